// Stand-in for com.youyi.yychosesdk's photo picker: a dialog listing the image files of the
// shared Pictures folder, of which the user ticks at most `max`.
package com.youyi.yychosesdk.SDK;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Environment;

import com.youyi.yychosesdk.models.album.entity.Photo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class YYChoseSDK {

    public interface OnSelectListener {
        void onResult(ArrayList<Photo> photos, boolean isOriginal);

        void onCancel();
    }

    private final Context context;

    private YYChoseSDK(Context context) {
        this.context = context;
    }

    public static YYChoseSDK getInstance(Context context) {
        return new YYChoseSDK(context);
    }

    public void chosePic(final boolean isOriginal, final int max, final OnSelectListener listener) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        final File[] files = dir.listFiles((d, name) -> name.toLowerCase().matches(".*\\.(png|jpe?g|webp|bmp|gif)"));
        final File[] images = files == null ? new File[0] : files;
        Arrays.sort(images);
        String[] names = new String[images.length];
        for (int i = 0; i < images.length; i++) names[i] = images[i].getName();
        final boolean[] checked = new boolean[images.length];
        new AlertDialog.Builder(context)
                .setTitle("选择图片（最多" + max + "张）")
                .setMultiChoiceItems(names, checked, (dialog, which, isChecked) -> {
                    int count = 0;
                    for (boolean c : checked) if (c) count++;
                    if (count > max) {
                        checked[which] = false;
                        ((AlertDialog) dialog).getListView().setItemChecked(which, false);
                    }
                })
                .setPositiveButton("确定", (dialog, w) -> {
                    ArrayList<Photo> photos = new ArrayList<>();
                    for (int i = 0; i < images.length; i++) {
                        if (checked[i]) photos.add(new Photo(images[i].getAbsolutePath()));
                    }
                    listener.onResult(photos, isOriginal);
                })
                .setNegativeButton("取消", (dialog, w) -> listener.onCancel())
                .setOnCancelListener(dialog -> listener.onCancel())
                .show();
    }
}
