/*
 * Stand-in for the Tiny image-compression library (not served here): keeps its compress directory under
 * the app's cache.
 */
package com.zxy.tiny;

import android.app.Application;

import java.io.File;

public class Tiny {
    private static final Tiny instance = new Tiny();
    private Application application;

    public static Tiny getInstance() {
        return instance;
    }

    public void init(Application application) {
        this.application = application;
    }

    public File getCompressDirectory() {
        File dir = new File(application.getCacheDir(), "tiny");
        dir.mkdirs();
        return dir;
    }

    public boolean clearCompressDirectory() {
        File[] files = getCompressDirectory().listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        return true;
    }
}
