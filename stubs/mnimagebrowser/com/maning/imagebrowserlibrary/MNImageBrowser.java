/*
 * Stand-in for the MNImageBrowser image viewer (not served here): a plain full-screen dialog showing the
 * chosen picture of the list through the given engine; a tap closes it, or goes to the caller's click
 * listener, which closes it with finishImageBrowser(). getCurrentActivity() and getCurrentPosition() name
 * the activity it shows on and the position of the picture it shows.
 */
package com.maning.imagebrowserlibrary;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.maning.imagebrowserlibrary.model.ImageBrowserConfig;

import java.util.ArrayList;

public class MNImageBrowser {
    private final Context context;
    private int position;
    private ImageEngine imageEngine;
    private ArrayList<String> images = new ArrayList<>();
    private OnClickListener onClickListener;
    /** The browser on screen, for finishImageBrowser(), the activity it shows on and its picture's position. */
    private static Dialog showing;
    private static Activity showingActivity;
    private static int showingPosition;

    public interface OnClickListener {
        void onClick(FragmentActivity activity, View view, int currentPosition, String imageUrl);
    }

    private MNImageBrowser(Context context) {
        this.context = context;
    }

    public static MNImageBrowser with(Context context) {
        return new MNImageBrowser(context);
    }

    public MNImageBrowser setCurrentPosition(int position) {
        this.position = position;
        return this;
    }

    public MNImageBrowser setImageEngine(ImageEngine imageEngine) {
        this.imageEngine = imageEngine;
        return this;
    }

    public MNImageBrowser setScreenOrientationType(ImageBrowserConfig.ScreenOrientationType type) {
        return this;
    }

    public MNImageBrowser setImageList(ArrayList<String> images) {
        this.images = images;
        return this;
    }

    public MNImageBrowser setImageUrl(String url) {
        images = new ArrayList<>();
        images.add(url);
        return this;
    }

    public MNImageBrowser setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    public static void finishImageBrowser() {
        if (showing != null) {
            showing.dismiss();
            showing = null;
        }
    }

    public static Activity getCurrentActivity() {
        return showing == null ? null : showingActivity;
    }

    public static int getCurrentPosition() {
        return showingPosition;
    }

    public void show(View view) {
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ImageView imageView = new ImageView(context);
        imageView.setBackgroundColor(Color.BLACK);
        imageView.setOnClickListener(v -> {
            if (onClickListener == null) {
                dialog.dismiss();
            } else {
                onClickListener.onClick(context instanceof FragmentActivity ? (FragmentActivity) context : null,
                        imageView, position, images.get(position));
            }
        });
        dialog.setContentView(imageView);
        imageEngine.loadImage(context, images.get(position), imageView);
        showing = dialog;
        showingActivity = context instanceof Activity ? (Activity) context : null;
        showingPosition = position;
        dialog.show();
    }
}
