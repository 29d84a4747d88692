/*
 * Takes a photo with the camera, compresses it, and delivers the result through IGetImage, in the
 * same way as the album getter. Two permissions are requested in sequence. The camera permission
 * must be granted before GalleryFinal opens the camera. The storage group is requested only after
 * a capture succeeds and before Tiny compresses the files. If storage is denied, the caller gets a
 * fixed message. maxSize has no effect on this path.
 */
package com.evsatro.runfast.image.imageGetter;

import android.content.Context;

import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;
import com.zxy.tiny.Tiny;

import java.util.Arrays;
import java.util.List;

public class CameraIImageGetter implements IImageGetter {
    /**
     * The context is kept so that both permission requests, the one before capture and the one
     * after, can be made from it.
     */
    private Context context;

    public CameraIImageGetter(Context context) {
        this.context = context;
    }

    @Override
    public void getImage(IGetImage iGetImage) {
        AndPermission.with(context).runtime().permission("android.permission.CAMERA").onGranted(p -> {
            takePhoto(iGetImage);
        }).start();
    }

    @Override
    public void getImage(int maxSize, IGetImage iGetImage) {
        // maxSize is ignored; both overloads take the same camera path.
        getImage(iGetImage);
    }

    private void takePhoto(IGetImage iGetImage) {
        GalleryFinal.openCamera(1, new FunctionConfig.Builder()
                        .setEnableCrop(false)
                        .setForceCrop(false)
                        .build(),
                new GalleryFinal.OnHanlderResultCallback() {
                    @Override
                    public void onHanlderSuccess(int requestCode, List<PhotoInfo> resultList) {
                        final String[] photoPaths = new String[resultList.size()];
                        for (int i = 0; i < resultList.size(); i++) {
                            photoPaths[i] = resultList.get(i).getPhotoPath();
                        }
                        //完成触发
                        Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
                        options.size = 100f;//100KB
                        // Storage permission is checked here, between capture and compression;
                        // denial reports a fixed prompt to the caller instead of paths.
                        AndPermission.with(CameraIImageGetter.this.context).runtime().permission(Permission.Group.STORAGE)
                                .onGranted(t -> {
                                    Tiny.getInstance().source(photoPaths).batchAsFile().withOptions(options)
                                            .batchCompress((isSuccess, outfile, t1) -> {
                                                if (!isSuccess) {
                                                    //压缩失败
                                                    iGetImage.onFail("上传失败，请稍后重试…");
                                                } else {
                                                    //压缩成功
                                                    iGetImage.onSuccess(Arrays.asList(outfile));
                                                }
                                            });
                                })
                                .onDenied(t -> iGetImage.onFail("请允许权限"))
                                .start();

                    }

                    @Override
                    public void onHanlderFailure(int i, String s) {
                        iGetImage.onFail(s);
                    }
                });
    }
}
