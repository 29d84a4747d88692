/*
 * Stand-in for the GalleryFinal photo picker's image-loader hook (not served here).
 */
package cn.finalteam.galleryfinal;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public interface ImageLoader {
    void displayImage(Activity activity, String path, ImageView imageView, Drawable defaultDrawable, int width, int height);
}
