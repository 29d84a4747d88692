/*
 * Adapts the image browser's ImageEngine callback to Glide, loading each requested url straight
 * into the given ImageView.
 */
package com.velvefen.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.maning.imagebrowserlibrary.ImageEngine;

/**
 * The image browser's pictures, loaded with Glide.
 */
public class GlideImageEngine implements ImageEngine {
    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }
}
