/*
 * Hosts a drawing board fragment and saves what is drawn on it as a PNG. The title bar menu writes
 * the board into the app's files directory, exports a copy to the shared Pictures collection, and
 * passes the path to save_op. save_op may show an ad before save__op records or removes the file.
 * System back asks whether to save. Confirming writes the board to a folder under external
 * Pictures instead, goes through the same export and save_op steps, and closes the page.
 * backPressedTime, shared by both paths, lets a back press soon after a prompt or a save leave
 * without asking.
 */
package com.pelletro.transformavatars.Page.Avatars;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;

import com.pelletro.mylibrary.CustomView.svprogresshud.SVProgressHUD;
import com.pelletro.mylibrary.Utils01.TimeUtils;
import com.pelletro.mylibrary.tools.FileUtils;
import com.pelletro.transformavatars.AD.ADSDK;
import com.pelletro.transformavatars.Enity.NamedData;
import com.pelletro.transformavatars.Handle.HandleData;
import com.pelletro.transformavatars.R;
import com.pelletro.transformavatars.TransformAvatarsApplication;
import com.pelletro.transformavatars.Utils.BaseActivity;
import com.pelletro.transformavatars.Utils.RandomUtil;
import com.pelletro.whiteboard.fragment.WhiteBoardFragment;
import com.umeng.union.api.UMUnionApi;
import com.youyi.yyviewsdklibrary.Dialog.interfaces.OnCancelListener;
import com.youyi.yyviewsdklibrary.Dialog.interfaces.OnConfirmListener;
import com.youyi.yyviewsdklibrary.Dialog.util.BackgroundExecutor;
import com.youyi.yyviewsdklibrary.Dialog.util.ToastUtil;
import com.youyi.yyviewsdklibrary.View.TitleBarView;
import com.youyi.yyviewsdklibrary.YYSDK;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;

public class Make_Avatar extends BaseActivity implements TitleBarView.onItemClickListener {
    private TitleBarView mNakeTitlebar;
    /**
     * Attached in initView; every save reads the drawing through its getResultBitmap.
     */
    private WhiteBoardFragment whiteBoardFragment;
    private FrameLayout mMakeMain;
    /**
     * Time of the last prompt, confirmation or finished save. It starts at 0, so the first back
     * always prompts.
     */
    private long backPressedTime;
    /**
     * Ten-second window. After the save prompt appears or a save finishes, back within this time
     * closes without prompting; a failed save on back clears it.
     */
    private static final int EXIT_TIMEOUT = 10000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make_avatar);
        initView();
    }

    private void initView() {
        mNakeTitlebar = findViewById(R.id.nake_titlebar);
        mMakeMain = findViewById(R.id.make_main);
        whiteBoardFragment = WhiteBoardFragment.newInstance();
        // The fragment is added into the make_main container under the tag "wb".
        getSupportFragmentManager().beginTransaction().add(R.id.make_main, whiteBoardFragment, "wb").commit();
        mNakeTitlebar.setOnItemClickListener(this);
    }

    @Override
    public void onTitleClick(View view) {
    }

    @Override
    public void onBackClick(View view) {
        // The title bar back button closes directly, without the save prompt that system back
        // shows.
        finish();
    }

    @Override
    public void onMenuClick(View view) {
        SVProgressHUD.showWithStatus(Make_Avatar.this, "请稍后，保存中...");
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The file name comes from the current time. A null path means the write threw,
                // and the flow stops with a warning.
                String imgpath = saveBitmpToAPPFile(TimeUtils.getCurrentTimeByDate(new Date()));
                if (imgpath == null) {
                    SVProgressHUD.dismiss();
                    ToastUtil.warning("s");
                    return;
                }
                noticSystem(imgpath);
                save_op(imgpath);

            }
        });
    }

    /**
     * Copies the PNG at imgpath into the shared images collection on the primary external volume.
     * It goes under Pictures with the fixed display name image.png. The file is decoded and
     * encoded again as PNG, and PNG ignores the quality value 100. RELATIVE_PATH and
     * VOLUME_EXTERNAL_PRIMARY date from Android 10 (API 29). Any failure, whether in the insert,
     * the stream or the decode, is only printed, so the save flow carries on without the export.
     */
    public void noticSystem(String imgpath) {
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, "image.png");
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
            Uri external = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
            Uri insertUri = getContentResolver().insert(external, values);
            try (OutputStream os = getContentResolver().openOutputStream(insertUri)) {
                BitmapFactory.decodeFile(imgpath).compress(Bitmap.CompressFormat.PNG, 100, os);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void save_op(String imgpath) {
        if (!ADSDK.mIsGDT) {
            // A new threshold is drawn with the bounds 5 and 30 on each save, and the ad shows
            // once the "vip003" count reaches it. Example: a count of 12 shows the ad if 8 is
            // drawn and skips it if 20 is drawn.
            int randomNum = RandomUtil.getRandomNum(5, 30);
            if (HandleData.count("vip003") >= randomNum && !ADSDK.mIsGDT) {
                ADSDK.getInstance().showAD(TransformAvatarsApplication.getContext(), false, new ADSDK.OnADFinishListener() {
                    @Override
                    public void result(boolean finished) {
                        ToastUtil.info("感谢支持！");
                        TransformAvatarsApplication.getInstance().setIntegerData("vip003", 0);
                        save__op(imgpath);
                    }
                });
            } else save__op(imgpath);
        } else save__op(imgpath);

    }

    /**
     * Finishes a save for a file that is already written. With the "isb" flag, the file goes to
     * the application's noticSystem and is deleted 222 ms later. Otherwise it is kept and recorded
     * as an avatar entry. The pause runs on the caller's thread; only the toast and dismiss are
     * posted to the UI thread.
     */
    private void save__op(String imgpath) {

        if (TransformAvatarsApplication.getInstance().getBooleanData("isb")) {
            TransformAvatarsApplication.getInstance().noticSystem(imgpath);
            try {
                Thread.sleep(222);
                FileUtils.delete_File(imgpath);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            NamedData data = new NamedData();
            data.setTime(TimeUtils.getCurrentTimeByDate(new Date()));
            data.setType("头像");
            data.setData01(imgpath);
            TransformAvatarsApplication.getInstance().insertData(data);
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        ToastUtil.success("保存成功！");
                        SVProgressHUD.dismiss(Make_Avatar.this);
                        // This resets the back window, so a back press within the next 10 seconds
                        // leaves without a prompt.
                        backPressedTime = System.currentTimeMillis();
                    }
                }, 1000);
            }
        });
    }

    /**
     * Root of primary external storage, read once when the class loads; getOutputFile builds its
     * folder under it.
     */
    private static final String SDCARD = Environment.getExternalStorageDirectory().getAbsolutePath();

    /**
     * Writes the board bitmap to count.png in the app's files directory and returns the absolute
     * path, or null if any step throws. For example, "A" gives A.png there. The PNG is compressed
     * into memory first and then written in one call. Both streams are closed in finally on every
     * path.
     */
    public String saveBitmpToAPPFile(String count) {
        Bitmap resultBitmap = whiteBoardFragment.getResultBitmap();
        File f = new File(TransformAvatarsApplication.getContext().getFilesDir(), count + ".png");
        // A failure to create the parent or the empty file is only printed, and the write below is
        // still tried.
        if (!f.exists()) {
            File p = new File(f.getParent());
            p.mkdirs();
            try {
                f.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        FileOutputStream os = null;
        ByteArrayOutputStream baos = null;
        try {
            os = new FileOutputStream(f);
            baos = new ByteArrayOutputStream();
            resultBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] bytes = baos.toByteArray();
            os.write(bytes, 0, bytes.length);
            os.flush();
            return f.getAbsolutePath();

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * 构建输出文件
     */
    private File getOutputFile(String name) {
        // The result is root/Pictures/LuoyePic/name. Null comes back only when the folder is
        // missing and cannot be made; the file itself is not created here.
        File directory = new File(
                SDCARD + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "LuoyePic");
        if (!directory.exists()) {
            if (!directory.mkdirs()) {
                return null;
            }
        }
        return new File(directory, name);
    }

    /**
     * 将画板图像写入文件
     */
    private byte[] convert(File output) {
        // Same write as saveBitmpToAPPFile, but into the given file. It returns the PNG bytes, or
        // null if any step throws, and its caller only tests for null.
        Bitmap resultBitmap = whiteBoardFragment.getResultBitmap();
        FileOutputStream os = null;
        ByteArrayOutputStream baos = null;

        try {
            os = new FileOutputStream(output);
            baos = new ByteArrayOutputStream();
            resultBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] bytes = baos.toByteArray();
            os.write(bytes, 0, bytes.length);
            os.flush();
            return bytes;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Example: the first back, or one more than 10000 ms after the last prompt or save, shows
        // the prompt. A back within 10000 ms leaves directly.
        if (System.currentTimeMillis() - backPressedTime > EXIT_TIMEOUT) {
            backPressedTime = System.currentTimeMillis();
            YYSDK.getInstance().showSure(Make_Avatar.this, "保存此次编辑", "是否保存此次编辑？", "取消", "确定", true, true,
                    new OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // Confirming restarts the window, so a back press while the save runs
                            // leaves without prompting again.
                            backPressedTime = System.currentTimeMillis();
                            SVProgressHUD.showWithStatus(Make_Avatar.this, "请稍后，保存中...");
                            BackgroundExecutor.execute(new Runnable() {
                                @Override
                                public void run() {
                                    // Unlike the menu save, this writes to the external LuoyePic
                                    // folder, under a name built from the current time.
                                    File output = getOutputFile(TimeUtils.getCurrentTimeByDate(new Date()) + ".png");
                                    // Without the folder or the written file nothing is exported or
                                    // recorded; the page stays open and the next back asks again.
                                    if (output == null || convert(output) == null) {
                                        backPressedTime = 0;
                                        SVProgressHUD.dismiss();
                                        ToastUtil.warning("保存失败！");
                                        return;
                                    }
                                    noticSystem(output.getAbsolutePath());
                                    save_op(output.getAbsolutePath());
                                    // finish is posted once save_op returns. When an ad shows,
                                    // that can happen before the ad callback has run save__op.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            finish();
                                        }
                                    });
                                }
                            });
                        }
                    }, new OnCancelListener() {
                        @Override
                        public void onCancel() {
                            finish();
                        }
                    });
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The same banner check as on every resume: it needs "YM" in mUploadVersion and mIsGDT
        // false.
        if(ADSDK.mUploadVersion.contains("YM")){
            if (!ADSDK.mIsGDT)
                TransformAvatarsApplication.getInstance().loadFloatingBannerAd(Make_Avatar.this, new UMUnionApi.AdCloseListener() {
                    @Override
                    public void onClosed(UMUnionApi.AdType adType) {
                        ToastUtil.success("感谢支持！！");
                    }
                });
        }

    }
}
