/*
 * One Glide call loads any image URL into a view, with the nopicture drawable shown both while
 * loading and when loading fails.
 */
package br.com.beltebex.project.Utils;

import android.content.Context;
import android.widget.ImageView;

import br.com.beltebex.project.R;

import com.bumptech.glide.Glide;

public class ImageUtils {

    public static void LoadImageByUrl(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url)
                .placeholder(R.drawable.nopicture)
                .error(R.drawable.nopicture)
                .into(imageView);
    }
}
