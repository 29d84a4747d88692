/*
 * Hands out one image getter per ImageGetterType, created lazily and cached in a static map. Later
 * calls return the cached instance, so the Context passed on those calls is ignored.
 */
package com.evsatro.runfast.image.imageGetter;

import android.content.Context;

import java.util.HashMap;

public class ImageGetterFactory {
    public enum ImageGetterType {
        CAMERA,
        ALBUM
    }

    /**
     * Static cache keyed by type. Each getter keeps the Context it was first built with for as
     * long as this class is loaded.
     */
    private static HashMap<ImageGetterType, IImageGetter> map = new HashMap<>();

    public static IImageGetter getImageGetter(ImageGetterType type, Context context){
        if (!map.containsKey(type)){
            IImageGetter getter;
            switch (type){
                case ALBUM:
                    getter = new AlbumIImageGetter(context);
                    break;
                case CAMERA:
                    getter = new CameraIImageGetter(context);
                    break;
                default:
                    // Reached only if a constant is added to ImageGetterType without a matching
                    // case here.
                    throw new IllegalStateException("Unexpected value: " + type);
            }
            map.put(type, getter);
        }
        return map.get(type);
    }
}
