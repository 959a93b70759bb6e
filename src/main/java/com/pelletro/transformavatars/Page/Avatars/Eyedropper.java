/*
 * Displays an image from the intent in a ColorPickerView and turns the picked point's color into
 * text forms for copying. Each selection sets the strip's background and the fields colorHex and
 * colorHex2. The make button builds a dialog of five formats from those fields, and tapping one
 * copies that same string to the clipboard. Re-choosing only swaps the palette image, so the
 * stored colors stay until the next selection.
 */
package com.pelletro.transformavatars.Page.Avatars;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.pelletro.customview.picker.ColorUtils2;
import com.pelletro.customview.picker.CustomFlag;
import com.pelletro.transformavatars.R;
import com.pelletro.transformavatars.TransformAvatarsApplication;
import com.pelletro.transformavatars.Utils.BaseActivity;
import com.skydoves.colorpickerview.ColorEnvelope;
import com.skydoves.colorpickerview.ColorPickerView;
import com.skydoves.colorpickerview.listeners.ColorEnvelopeListener;
import com.youyi.yychosesdk.SDK.YYChoseSDK;
import com.youyi.yychosesdk.models.album.entity.Photo;
import com.youyi.yyviewsdklibrary.Dialog.util.ToastUtil;
import com.youyi.yyviewsdklibrary.View.TitleBarView;

import java.util.ArrayList;
import java.util.List;

/**
 * 调色板
 */
public class Eyedropper extends BaseActivity implements View.OnClickListener, TitleBarView.onItemClickListener {
    private Button mPickerMake;
    private ColorPickerView mColorPickerView1;
    private String imgpath;
    private TitleBarView mPickerTitlebar;
    private Button mPickerRechoose;
    private LinearLayout mEyedropper;
    /**
     * colorHex holds "#RRGGBB" and colorHex2 holds "#AARRGGBB"; both keep the placeholder text
     * until the listener first fires.
     */
    String colorHex = "未选择颜色", colorHex2 = "未选择颜色";
    int colorInt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eyedropper);
        initView();
    }

    private void initView() {
        mPickerTitlebar = findViewById(R.id.picker_titlebar);
        mColorPickerView1 = findViewById(R.id.ColorPickerView1);
        mEyedropper = findViewById(R.id.eyedropper);
        mColorPickerView1.setFlagView(new CustomFlag(this, com.pelletro.customview.R.layout.flagview));
        mColorPickerView1.setColorListener(new ColorEnvelopeListener() {
            @Override
            public void onColorSelected(ColorEnvelope envelope, boolean fromUser) {
                mEyedropper.setBackgroundColor(envelope.getColor());
                // For a hex code "FF3366CC", colorHex becomes "#3366CC" and colorHex2 becomes
                // "#FF3366CC".
                colorHex = "#" + envelope.getHexCode().substring(2);  //RGB
                colorHex2 = "#" + envelope.getHexCode();
                colorInt = envelope.getColor();
            }
        });
        // The intent must carry a non-empty list under "imgpath"; its first entry is read without
        // a size check.
        List<Photo> photoList = getIntent().getParcelableArrayListExtra("imgpath");
        imgpath = photoList.get(0).path;
        Bitmap bitmap = BitmapFactory.decodeFile(imgpath);
        Drawable drawable = new BitmapDrawable(bitmap);
        mColorPickerView1.setPaletteDrawable(drawable);
        mPickerRechoose = findViewById(R.id.picker_rechoose);
        mPickerMake = findViewById(R.id.picker_make);
        mPickerRechoose.setOnClickListener(this);
        mPickerMake.setOnClickListener(this);
        mPickerTitlebar.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.picker_rechoose:
                re_choose();
                break;
            case R.id.picker_make:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // The item order fixes the indices 0–4 used in the switch below, and each case
                // rebuilds the same string it showed. With colorHex2 "#FF3366CC", the last item is
                // "0xff3366cc".
                builder.setItems(new String[]{colorHex + "", colorHex2 + "", ColorUtils2.hex2Rgb(colorHex), ColorUtils2.hex2aRgb(colorHex2), "0x" + (colorHex2.replace("#", "")).toLowerCase()}, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                TransformAvatarsApplication.getInstance().CopyToClipboard(colorHex);
                                ToastUtil.success("复制成功！");
                                break;
                            case 1:
                                TransformAvatarsApplication.getInstance().CopyToClipboard(colorHex2);
                                ToastUtil.success("复制成功！");
                                break;
                            case 2:
                                TransformAvatarsApplication.getInstance().CopyToClipboard(ColorUtils2.hex2Rgb(colorHex));
                                ToastUtil.success("复制成功！");
                                break;
                            case 3:
                                TransformAvatarsApplication.getInstance().CopyToClipboard(ColorUtils2.hex2aRgb(colorHex2));
                                ToastUtil.success("复制成功！");
                                break;
                            case 4:
                                TransformAvatarsApplication.getInstance().CopyToClipboard("0x" + (colorHex2.replace("#", "")).toLowerCase());
                                ToastUtil.success("复制成功！");
                                break;
                        }
                    }
                });
                builder.show();
                break;
        }
    }

    /**
     * A picked image replaces only the palette drawable; an empty result is ignored, and the
     * cancel callback does nothing.
     */
    private void re_choose() {
        YYChoseSDK.getInstance(this).chosePic(false, 1, new YYChoseSDK.OnSelectListener() {
            @Override
            public void onResult(ArrayList<Photo> imgPath, boolean isOriginal) {
                Log.d("测试", "测试11在此" + isOriginal);
                if (imgPath.size() == 0) {
                    return;
                }
                Bitmap bitmap = BitmapFactory.decodeFile(imgPath.get(0).path);
                Drawable drawable = new BitmapDrawable(bitmap);
                mColorPickerView1.setPaletteDrawable(drawable);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    public void onTitleClick(View v) {

    }

    @Override
    public void onBackClick(View v) {
        // Back closes the screen at once with no confirmation.
        finish();
    }

    @Override
    public void onMenuClick(View v) {
        // The menu button only shows an info toast; it copies nothing.
        ToastUtil.info("到时候可以来个不间断复制！");
    }
}
