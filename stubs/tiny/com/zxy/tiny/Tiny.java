/*
 * Stand-in for the Tiny image-compression library (not served here): keeps its compress directory under
 * the app's cache, and compresses pictures there as JPEG, lowering the quality until each file is no
 * larger than the size asked for, on a background thread with the answer on the main thread.
 */
package com.zxy.tiny;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Compresses a batch of picture files as JPEG on a new thread: each file is decoded, encoded at
 * quality 90, then re-encoded 10 lower while it exceeds options.size KB, stopping at quality 20,
 * and written to a temp file in the cache's tiny directory. The output paths, or the first
 * IOException, are posted to the callback on the main looper. init must run before compressing.
 */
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

    /** The pictures of one batch. */
    public BatchCompress source(String[] paths) {
        return new BatchCompress(paths);
    }

    public static class FileCompressOptions {
        /** The largest size of each compressed file, in KB. */
        public float size;
    }

    public interface FileBatchCallback {
        void callback(boolean isSuccess, String[] outfile, Throwable t);
    }

    public class BatchCompress {
        private final String[] paths;
        private FileCompressOptions options = new FileCompressOptions();

        BatchCompress(String[] paths) {
            this.paths = paths;
        }

        public BatchCompress batchAsFile() {
            return this;
        }

        public BatchCompress withOptions(FileCompressOptions options) {
            this.options = options;
            return this;
        }

        public void batchCompress(FileBatchCallback callback) {
            Handler main = new Handler(Looper.getMainLooper());
            new Thread(() -> {
                try {
                    String[] out = new String[paths.length];
                    for (int i = 0; i < paths.length; i++) {
                        out[i] = compress(paths[i]);
                    }
                    main.post(() -> callback.callback(true, out, null));
                } catch (IOException e) {
                    main.post(() -> callback.callback(false, null, e));
                }
            }).start();
        }

        private String compress(String path) throws IOException {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (bitmap == null) {
                throw new IOException("not a picture: " + path);
            }
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            for (int quality = 90; quality == 90 || (jpeg.size() > options.size * 1024 && quality > 10); quality -= 10) {
                jpeg.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, jpeg);
            }
            File file = File.createTempFile("tiny", ".jpg", getCompressDirectory());
            Files.write(file.toPath(), jpeg.toByteArray());
            return file.getPath();
        }
    }
}
