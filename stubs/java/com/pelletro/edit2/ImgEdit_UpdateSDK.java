// Stand-in for com.pelletro.edit2's image editor: a dialog on the photo that rotates it 90° and
// flips it; 确定 hands the edited bitmap back, 取消 hands back nothing.
package com.pelletro.edit2;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class ImgEdit_UpdateSDK {

    public interface OnEditCallback {
        void result(boolean isSure, Bitmap bitmap);
    }

    public static void Edit(Activity activity, String path, final OnEditCallback callback) {
        final Bitmap[] current = {BitmapFactory.decodeFile(path)};
        final ImageView image = new ImageView(activity);
        image.setImageBitmap(current[0]);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout tools = new LinearLayout(activity);
        layout.addView(tools);
        String[] names = {"旋转", "翻转"};
        for (int i = 0; i < names.length; i++) {
            final Matrix matrix = new Matrix();
            if (i == 0) matrix.postRotate(90);
            else matrix.postScale(-1, 1);
            Button button = new Button(activity);
            button.setText(names[i]);
            button.setOnClickListener(v -> {
                if (current[0] == null) return;
                current[0] = Bitmap.createBitmap(current[0], 0, 0, current[0].getWidth(), current[0].getHeight(), matrix, true);
                image.setImageBitmap(current[0]);
            });
            tools.addView(button);
        }
        new AlertDialog.Builder(activity)
                .setView(layout)
                .setPositiveButton("确定", (d, w) -> callback.result(current[0] != null, current[0]))
                .setNegativeButton("取消", (d, w) -> callback.result(false, null))
                .setCancelable(false)
                .show();
    }
}
