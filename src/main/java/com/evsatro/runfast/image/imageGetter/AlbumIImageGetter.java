/*
 * Lets the user pick photos from the device gallery, compresses them, and reports the compressed
 * file paths or an error message through an IGetImage callback. getImage first asks AndPermission
 * for the storage permission group. The gallery opens only after that permission is granted.
 * selectFromAlbum then opens GalleryFinal's multi-select with cropping off and the selection cap
 * set to maxSize. The chosen paths go through one Tiny batch compression, and its single outcome
 * decides which callback method runs.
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

public class AlbumIImageGetter implements IImageGetter {
    private final Context context;

    public AlbumIImageGetter(Context context) {
        this.context = context;
    }

    @Override
    public void getImage(IGetImage iGetImage) {
        // The one-argument form caps the selection at a single photo.
        getImage(1, iGetImage);
    }

    @Override
    public void getImage(int maxSize, IGetImage iGetImage) {
        // The gallery opens only from onGranted, so selection never starts without the storage
        // group.
        AndPermission.with(context).runtime().permission(Permission.Group.STORAGE)
                .onGranted(p -> {
                    selectFromAlbum(iGetImage, maxSize);
                })
                .start();
    }

    private void selectFromAlbum(IGetImage iGetImage, int maxSize) {
        GalleryFinal.openGalleryMuti(1, new FunctionConfig.Builder()
                        .setEnableCrop(false)
                        .setForceCrop(false)
                        .setMutiSelectMaxSize(maxSize)
                        .build(),
                new GalleryFinal.OnHanlderResultCallback() {
                    @Override
                    public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
                        // Copies the gallery paths, in the order GalleryFinal returned them, into
                        // the array form passed to Tiny's source.
                        final String[] photoPaths = new String[resultList.size()];
                        for (int i = 0; i < resultList.size(); i++) {
                            photoPaths[i] = resultList.get(i).getPhotoPath();
                        }
                        //完成触发
                        Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
                        options.size = 100f;//100KB
                        // The batch callback carries one success flag for the whole set, so the
                        // caller gets either every output path or only the fixed failure text,
                        // never a partial list.
                        Tiny.getInstance().source(photoPaths).batchAsFile().withOptions(options)
                                .batchCompress((isSuccess, outfile, t) -> {
                                    if (!isSuccess) {
                                        //压缩失败
                                        iGetImage.onFail("上传失败，请稍后重试…");
                                    } else {
                                        //压缩成功
                                        iGetImage.onSuccess(Arrays.asList(outfile));
                                    }
                                });
                    }

                    @Override
                    public void onHanlderFailure(int i, String s) {
                        // GalleryFinal's own failure message is forwarded unchanged to the caller.
                        iGetImage.onFail(s);
                    }
                });
    }
}
