/*
 * Stand-in for the GalleryFinal photo picker's screen (not served here): asks the system's picture picker
 * (album) or camera for photos, copies each into the app's cache and hands the files to GalleryFinal's
 * callback. Under Robolectric a test answers the request it starts: a picture's Uri (or several in the
 * ClipData) for the album, a thumbnail Bitmap in the extra "data" for the camera.
 */
package cn.finalteam.galleryfinal;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class PhotoPickActivity extends Activity {
    private static final int PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent pick = getIntent().getBooleanExtra("camera", false) ? new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    : new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getIntExtra("max", 1) > 1);
            startActivityForResult(pick, PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        finish();
        if (resultCode != RESULT_OK || data == null) {
            GalleryFinal.deliver(null, "已取消");
            return;
        }
        List<PhotoInfo> photos = new ArrayList<>();
        try {
            // The camera is asked without EXTRA_OUTPUT, so it hands back only a small thumbnail in
            // "data"; that thumbnail, re-encoded as JPEG at quality 90, is the saved photo.
            if (data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
                ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
                ((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
                photos.add(new PhotoInfo(save(jpeg.toByteArray())));
            } else {
                List<Uri> uris = new ArrayList<>();
                if (data.getClipData() != null) {
                    for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                        uris.add(data.getClipData().getItemAt(i).getUri());
                    }
                } else if (data.getData() != null) {
                    uris.add(data.getData());
                }
                // Photos beyond "max" are dropped here, because the system picker cannot cap a
                // multiple selection.
                for (Uri uri : uris.subList(0, Math.min(uris.size(), getIntent().getIntExtra("max", 1)))) {
                    try (InputStream in = "file".equals(uri.getScheme()) ? new FileInputStream(uri.getPath())
                            : getContentResolver().openInputStream(uri)) {
                        photos.add(new PhotoInfo(save(in.readAllBytes())));
                    }
                }
            }
        } catch (IOException e) {
            GalleryFinal.deliver(null, "图片读取失败");
            return;
        }
        GalleryFinal.deliver(photos, photos.isEmpty() ? "未选择图片" : null);
    }

    private String save(byte[] bytes) throws IOException {
        File dir = new File(getCacheDir(), "galleryfinal");
        dir.mkdirs();
        File file = File.createTempFile("photo", ".jpg", dir);
        Files.write(file.toPath(), bytes);
        return file.getPath();
    }
}
