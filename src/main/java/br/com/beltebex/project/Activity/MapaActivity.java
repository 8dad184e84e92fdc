/*
 * Full-screen image screen: onCreate loads the URL from the "imageUrl" extra into img_mapa through
 * Glide, which shows the nopicture drawable while loading or on failure.
 */
package br.com.beltebex.project.Activity;

import android.app.Activity;
import android.os.Bundle;

import br.com.beltebex.project.R;
import br.com.beltebex.project.Utils.ImageUtils;

/**
 * Shows the image whose URL comes in the "imageUrl" extra.
 */
public class MapaActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mapa);

        ImageUtils.LoadImageByUrl(this, getIntent().getStringExtra("imageUrl"), findViewById(R.id.img_mapa));
    }
}
