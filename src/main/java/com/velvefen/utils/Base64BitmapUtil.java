/*
 * Decodes Base64 text to bytes and then to a Bitmap. Malformed Base64 throws from Base64.decode,
 * while bytes that aren't an image make the method return null.
 */
package com.velvefen.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

/**
 * Base64 (without the data-URI prefix) to Bitmap.
 */
public class Base64BitmapUtil {
    public static Bitmap base64ToBitmap(String base64Data) {
        byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
