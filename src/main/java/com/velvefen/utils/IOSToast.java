package com.velvefen.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * A short notice in the middle of the screen, the way iOS shows one.
 */
public class IOSToast {
    public static void show(Context context, String msg) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
