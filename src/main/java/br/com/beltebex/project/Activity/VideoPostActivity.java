/*
 * Video screen of a post. launch reuses ImagePostActivity's package-level launch, and onCreate
 * reads the Publicacao back from the "publicacao" extra and plays its Video URL.
 */
package br.com.beltebex.project.Activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.VideoView;

import br.com.beltebex.project.Classes.Publicacao;
import br.com.beltebex.project.R;

/**
 * Plays the video of the Publicacao passed in "publicacao".
 */
public class VideoPostActivity extends Activity {

    /**
     * Opens the screen with a transition from the tapped view.
     */
    public static void launch(Activity activity, View view, Publicacao publicacao) {
        ImagePostActivity.launch(activity, view, publicacao, VideoPostActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_post);

        Publicacao publicacao = (Publicacao) getIntent().getSerializableExtra("publicacao");
        VideoView video = findViewById(R.id.video);
        video.setVideoURI(Uri.parse(publicacao.Video));
        // Playback begins as soon as the screen is created, using whatever string the server gave
        // in Video.
        video.start();
    }
}
