/*
 * Runs a pick-then-upload cycle for one host activity. getPic starts the system content picker,
 * and the activity forwards its results to onActivityResult. There the chosen image is decoded,
 * re-encoded as JPEG into a cache file and passed to upload, which posts it and then deletes it
 * whatever the outcome. A success is posted on EventBus rather than returned, so only registered
 * subscribers learn of the uploaded picture.
 */
package com.velvefen.pic;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.alibaba.fastjson.JSONObject;
import com.velvefen.http.JSONCallBack;
import com.velvefen.model.MessageEvent;
import com.velvefen.utils.CommonUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;

/**
 * Picks a picture from the gallery for an activity, uploads it to uploadUrl (form field type names
 * the kind of picture, e.g. "user") and announces the uploaded picture with
 * "PersonalInfoActivity.setAvatar" (s0 its URL, bitmap the picture). The activity starts the pick
 * with getPic() and hands its results to onActivityResult.
 */
public class ChoosePic {
    /**
     * This base is offset by flag so that several instances in one activity get distinct request
     * codes; for example, flag 1 gives 0x5101.
     */
    private static final int REQUEST_PICK = 0x5100;

    private final Activity activity;
    private final String uploadUrl;
    private final String type;
    private final int flag;

    public ChoosePic(Activity activity, String uploadUrl, String type, int flag) {
        this.activity = activity;
        this.uploadUrl = uploadUrl;
        this.type = type;
        this.flag = flag;
    }

    public void getPic() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // The result goes to the activity, which must pass it to onActivityResult on this same
        // instance so the request code matches.
        activity.startActivityForResult(intent, REQUEST_PICK + flag);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Anything for another request code, a cancelled pick, or a result without a URI returns
        // early. This lets the activity forward every result here safely.
        if (requestCode != REQUEST_PICK + flag || resultCode != Activity.RESULT_OK || data == null
                || data.getData() == null) {
            return;
        }
        Bitmap bitmap;
        // The timestamp keeps file names apart between picks; for example, type "user" gives
        // user_<millis>.jpg in the app's cache directory.
        File file = new File(activity.getCacheDir(), type + "_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = activity.getContentResolver().openInputStream(data.getData())) {
            bitmap = BitmapFactory.decodeStream(in);
            // decodeStream gives null for data it can't decode, so that case stops with a toast
            // before any file is written.
            if (bitmap == null) {
                CommonUtils.toast("无法读取该图片");
                return;
            }
            // compressed in memory first: a Bitmap is not written straight to a file stream
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            // Every pick is re-encoded as JPEG at quality 80, whatever its source format, which
            // matches the .jpg name.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, jpeg);
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(jpeg.toByteArray());
            }
        } catch (IOException | SecurityException e) {
            // A stream that can't be opened or read, or a denied read, ends with the same toast,
            // and upload is never reached.
            CommonUtils.toast("无法读取该图片");
            return;
        }
        upload(file, bitmap);
    }

    private void upload(File file, Bitmap bitmap) {
        // The request is tagged with the activity's class so it can be cancelled by that tag. The
        // multipart field "file" carries the JPEG, and "type" carries the picture kind.
        OkHttpUtils.post()
                .url(uploadUrl)
                .headers(CommonUtils.getHeader())
                .addParams("type", type)
                .addFile("file", file.getName(), file)
                .tag(activity.getClass())
                .build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The cache file exists only for this upload, so it is removed on failure
                        // too.
                        file.delete();
                        CommonUtils.toast("图片上传失败");
                    }

                    @Override
                    public void onResponse(JSONObject response, int id) {
                        file.delete();
                        // A null response means the body was not a JSON object and gets a generic
                        // toast. Any other code than 200 shows the server's own message.
                        if (response == null || response.getIntValue("code") != 200) {
                            CommonUtils.toast(response == null ? "图片上传失败" : response.getString("message"));
                            return;
                        }
                        // The decoded bitmap travels with the URL, so a subscriber can show the
                        // picture without downloading it again.
                        String url = response.getJSONObject("data").getString("url");
                        EventBus.getDefault().post(new MessageEvent("PersonalInfoActivity.setAvatar", url, bitmap));
                    }
                });
    }
}
