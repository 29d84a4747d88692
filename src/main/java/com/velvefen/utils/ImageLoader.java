package com.velvefen.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads a picture from the web into an ImageView, showing placeholderRes until it arrives (and when
 * there is none). Glide refuses a destroyed activity with IllegalArgumentException.
 */
public class ImageLoader {
    public static void loadImageFromHttp(Context context, String url, int placeholderRes, ImageView imageView) {
        Glide.with(context).load(url).placeholder(placeholderRes).error(placeholderRes).into(imageView);
    }
}
