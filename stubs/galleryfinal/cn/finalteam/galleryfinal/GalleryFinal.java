/*
 * Stand-in for the GalleryFinal photo picker (not served here): holds the settings the app starts it with,
 * and picks or takes photos through its screen PhotoPickActivity, which asks the system's picture picker
 * or camera for them and hands the photos' files to the caller's callback.
 */
package cn.finalteam.galleryfinal;

import android.content.Intent;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import java.util.List;

public class GalleryFinal {
    private static CoreConfig coreConfig;
    private static int requestCode;
    private static OnHanlderResultCallback callback;

    public static void init(CoreConfig config) {
        coreConfig = config;
    }

    /** Picks up to the config's multi-select size of photos from the album. */
    public static void openGalleryMuti(int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
        open(requestCode, config, callback, false);
    }

    /** Takes one photo with the camera. */
    public static void openCamera(int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
        open(requestCode, config, callback, true);
    }

    private static void open(int requestCode, FunctionConfig config, OnHanlderResultCallback callback, boolean camera) {
        GalleryFinal.requestCode = requestCode;
        GalleryFinal.callback = callback;
        coreConfig.getContext().startActivity(new Intent(coreConfig.getContext(), PhotoPickActivity.class)
                .putExtra("camera", camera).putExtra("max", camera ? 1 : config.getMutiSelectMaxSize())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    static void deliver(List<PhotoInfo> photos, String error) {
        if (error == null) {
            callback.onHanlderSuccess(requestCode, photos);
        } else {
            callback.onHanlderFailure(requestCode, error);
        }
    }

    public interface OnHanlderResultCallback {
        void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList);

        void onHanlderFailure(int requestCode, String errorMsg);
    }
}
