/*
 * Full-screen photo of a post. launch puts the Publicacao in the "publicacao" extra and starts the
 * target screen with a shared-element transition. onCreate reads the post back and has Glide load
 * its Photo URL.
 */
package br.com.beltebex.project.Activity;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import br.com.beltebex.project.Classes.Publicacao;
import br.com.beltebex.project.R;
import br.com.beltebex.project.Utils.ImageUtils;

/**
 * Shows the photo of the Publicacao passed in "publicacao".
 */
public class ImagePostActivity extends Activity {

    /**
     * Opens the screen with a transition from the tapped view; the video screen opens the same way.
     */
    public static void launch(Activity activity, View view, Publicacao publicacao) {
        launch(activity, view, publicacao, ImagePostActivity.class);
    }

    /**
     * VideoPostActivity uses this too, so both screens get the post under the same key and the
     * same transition name.
     */
    static void launch(Activity activity, View view, Publicacao publicacao, Class<? extends Activity> screen) {
        Intent intent = new Intent(activity, screen);
        intent.putExtra("publicacao", publicacao);
        activity.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(activity, view, "imagem").toBundle());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_post);

        // The extra is required: without it the cast gives null and reading Photo throws.
        Publicacao publicacao = (Publicacao) getIntent().getSerializableExtra("publicacao");
        ImageUtils.LoadImageByUrl(this, publicacao.Photo, findViewById(R.id.img_publicacao));
    }
}
