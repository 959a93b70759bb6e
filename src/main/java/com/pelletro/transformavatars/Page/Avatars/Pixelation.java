/*
 * Turns a picked photo into a text-block image and lets the user save or share it. onCreate reads
 * the first photo of the "imgpath" extra. redraw rebuilds result from source and the current text
 * whenever either one changes, and clears issave. The title bar's menu button and the back
 * confirmation both call save_op, which writes on a background thread and sets issave back on the
 * UI thread. onBackPressed asks before leaving only while issave is false. Share writes result
 * under one fixed file name, so each share overwrites the previous one.
 */
package com.pelletro.transformavatars.Page.Avatars;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.pelletro.mylibrary.CustomView.svprogresshud.SVProgressHUD;
import com.pelletro.mylibrary.Utils01.TimeUtils;
import com.pelletro.mylibrary.tools.FileUtils;
import com.pelletro.transformavatars.Enity.NamedData;
import com.pelletro.transformavatars.R;
import com.pelletro.transformavatars.TransformAvatarsApplication;
import com.pelletro.transformavatars.Utils.BaseActivity;
import com.youyi.yychosesdk.SDK.YYChoseSDK;
import com.youyi.yychosesdk.models.album.entity.Photo;
import com.youyi.yyviewsdklibrary.Dialog.util.BackgroundExecutor;
import com.youyi.yyviewsdklibrary.Dialog.util.ToastUtil;
import com.youyi.yyviewsdklibrary.View.TitleBarView;
import com.youyi.yyviewsdklibrary.YYSDK;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Text-block image: the photo cut into square blocks, each drawn on white as the next character
 * of the typed text, in that block's average colour.
 */
public class Pixelation extends BaseActivity implements View.OnClickListener, TitleBarView.onItemClickListener {
    private EditText mPixelText;
    private ImageView mPixelImg;
    private Bitmap source;
    private Bitmap result;
    private boolean issave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pixelation);
        List<Photo> photos = getIntent().getParcelableArrayListExtra("imgpath");
        // With no photo passed there is nothing to draw, so the page closes here and the return
        // skips the redraw below.
        if (photos == null || photos.isEmpty()) {
            finish();
            return;
        }
        mPixelText = findViewById(R.id.pixel_text);
        mPixelImg = findViewById(R.id.pixel_img);
        ((TitleBarView) findViewById(R.id.pixel_titlebar)).setOnItemClickListener(this);
        findViewById(R.id.pixel_rechoose).setOnClickListener(this);
        findViewById(R.id.pixel_share).setOnClickListener(this);
        source = BitmapFactory.decodeFile(photos.get(0).path);
        // decodeFile returns null for a missing or undecodable file, and closing here means
        // textBlocks is never handed a null bitmap.
        if (source == null) {
            ToastUtil.warning("图片无法读取！");
            finish();
            return;
        }
        mPixelText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                redraw();
            }
        });
        // Draws once with the initial text, because the watcher fires only on later edits.
        redraw();
    }

    private void redraw() {
        result = textBlocks(source, mPixelText.getText().toString());
        mPixelImg.setImageBitmap(result);
        issave = false;
    }

    /**
     * Blocks are a hundredth of the longer side, 16 px at the least; the last row and column may
     * be cut short by the photo's edge.
     */
    public static Bitmap textBlocks(Bitmap src, String text) {
        int w = src.getWidth(), h = src.getHeight();
        // Example: a 3000x2000 photo gives 3000/100 = 30 px blocks. An 800x600 photo gives 8,
        // which is raised to the 16 px floor.
        int block = Math.max(16, Math.max(w, h) / 100);
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawColor(Color.WHITE);
        // With empty text there is no character to draw, and the modulo below would divide by
        // zero, so the image stays plain white.
        if (text.isEmpty()) return out;
        int[] pixels = new int[w * h];
        src.getPixels(pixels, 0, w, 0, 0, w, h);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(block);
        paint.setTextAlign(Paint.Align.CENTER);
        // Ascent is negative and descent positive, so subtracting half their sum below moves the
        // baseline down and centres the glyph vertically on the block's midpoint.
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Working on code points keeps a character outside the Basic Multilingual Plane, such as
        // an emoji, from being split into two surrogate halves.
        int[] codePoints = text.codePoints().toArray();
        int index = 0;
        for (int y0 = 0; y0 < h; y0 += block) {
            for (int x0 = 0; x0 < w; x0 += block) {
                // n counts only pixels that lie inside the photo, so the clipped blocks at the
                // right and bottom edges are averaged over their real size.
                long r = 0, g = 0, b = 0, n = 0;
                for (int y = y0; y < Math.min(y0 + block, h); y++) {
                    for (int x = x0; x < Math.min(x0 + block, w); x++) {
                        int p = pixels[y * w + x];
                        r += Color.red(p);
                        g += Color.green(p);
                        b += Color.blue(p);
                        n++;
                    }
                }
                // Every block starts inside the photo, so n is at least 1 and the averages never
                // divide by zero.
                paint.setColor(Color.rgb((int) (r / n), (int) (g / n), (int) (b / n)));
                // index keeps running across rows, so the text wraps to its start after its last
                // character. With "AB" and 3 blocks per row, row one reads A B A and row two
                // begins with B.
                String c = new String(codePoints, index++ % codePoints.length, 1);
                canvas.drawText(c, x0 + block / 2f, y0 + block / 2f - (fm.ascent + fm.descent) / 2, paint);
            }
        }
        return out;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pixel_rechoose:
                YYChoseSDK.getInstance(this).chosePic(false, 1, new YYChoseSDK.OnSelectListener() {
                    @Override
                    public void onResult(ArrayList<Photo> photos, boolean isOriginal) {
                        if (photos.size() == 0) {
                            return;
                        }
                        // The new photo replaces source only if it decodes, so a bad pick leaves
                        // the current image in place.
                        Bitmap picked = BitmapFactory.decodeFile(photos.get(0).path);
                        if (picked == null) {
                            ToastUtil.warning("图片无法读取！");
                            return;
                        }
                        source = picked;
                        redraw();
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                break;
            case R.id.pixel_share:
                TransformAvatarsApplication.getInstance().Share_img(this, TransformAvatarsApplication.getInstance().saveBitmpToAPPFile(result, "pixel_share"));
                break;
        }
    }

    @Override
    public void onTitleClick(View view) {
    }

    @Override
    public void onBackClick(View view) {
        finish();
    }

    @Override
    public void onMenuClick(View view) {
        save_op();
    }

    /**
     * With "isb" set the image is exported and the app copy deleted; otherwise it is recorded as
     * a "文字块" history entry.
     */
    private void save_op() {
        // The bitmap is captured before the background job starts, so a redraw during the save
        // does not change what is written.
        final Bitmap bitmap = result;
        SVProgressHUD.showWithStatus(this, "请稍后，保存中...");
        BackgroundExecutor.execute(() -> {
            TransformAvatarsApplication app = TransformAvatarsApplication.getInstance();
            // The file is named after the current time, unlike the fixed name used for sharing.
            String imgpath = app.saveBitmpToAPPFile(bitmap, TimeUtils.getCurrentTimeByDate(new Date()));
            if (app.getBooleanData("isb")) {
                app.noticSystem(imgpath);
                FileUtils.delete_File(imgpath);
            } else {
                NamedData data = new NamedData();
                data.setTime(TimeUtils.getCurrentTimeByDate(new Date()));
                data.setType("文字块");
                data.setData01(imgpath);
                app.insertData(data);
            }
            // The toast, the HUD dismissal and the issave flag touch the UI and the activity's
            // state, so they run back on the main thread.
            runOnUiThread(() -> {
                ToastUtil.success("保存成功！");
                SVProgressHUD.dismiss(Pixelation.this);
                issave = true;
            });
        });
    }

    @Override
    public void onBackPressed() {
        if (issave) {
            super.onBackPressed();
            return;
        }
        // One callback saves and then closes the page; the other closes without saving.
        YYSDK.getInstance().showSure(this, "保存此次编辑", "是否保存此次编辑？", "取消", "确定", true, true,
                () -> {
                    save_op();
                    finish();
                }, this::finish);
    }
}
