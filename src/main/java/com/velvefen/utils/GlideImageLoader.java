/*
 * Adapts the photo picker's ImageLoader callback to Glide, which shows defaultDrawable in the
 * ImageView until the picture at path arrives.
 */
package com.velvefen.utils;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import cn.finalteam.galleryfinal.ImageLoader;

/**
 * The photo picker's thumbnails, loaded with Glide.
 */
public class GlideImageLoader implements ImageLoader {
    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, Drawable defaultDrawable, int width, int height) {
        // Because of override, Glide decodes at the width and height the picker asks for, not at
        // the view's measured size.
        Glide.with(activity).load(path).placeholder(defaultDrawable).override(width, height).into(imageView);
    }
}
