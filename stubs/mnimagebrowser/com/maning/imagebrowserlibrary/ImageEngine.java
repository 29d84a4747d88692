/*
 * Stand-in for the MNImageBrowser image viewer's loading hook (not served here): how the viewer loads a
 * picture into its view.
 */
package com.maning.imagebrowserlibrary;

import android.content.Context;
import android.widget.ImageView;

public interface ImageEngine {
    void loadImage(Context context, String url, ImageView imageView);
}
