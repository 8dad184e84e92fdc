package br.com.beltebex.project.Activity;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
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
        Intent intent = new Intent(activity, VideoPostActivity.class);
        intent.putExtra("publicacao", publicacao);
        activity.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(activity, view, "imagem").toBundle());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_post);

        Publicacao publicacao = (Publicacao) getIntent().getSerializableExtra("publicacao");
        VideoView video = (VideoView) findViewById(R.id.video);
        video.setVideoURI(Uri.parse(publicacao.Video));
        video.start();
    }
}
