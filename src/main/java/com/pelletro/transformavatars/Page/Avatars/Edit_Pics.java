/*
 * Shows one photo, opens an image editor on it, and lets the user re-pick, re-edit, share or save
 * the result. The photo comes either from a parcelable "imgpath" list or from a stored record
 * found by "imgid"; initview sets imgpath and namedData from it, and the first onResume opens the
 * editor. Each confirmed edit writes a file whose path goes into both imgpath and imgpathed.
 * save_op decodes that file on a background executor and writes it again. With "isb" set, the copy
 * is handed to the system and deleted; otherwise it is stored as a record.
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
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.pelletro.edit2.ImgEdit_UpdateSDK;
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
import com.umeng.union.api.UMUnionApi;
import com.youyi.yychosesdk.SDK.YYChoseSDK;
import com.youyi.yychosesdk.models.album.entity.Photo;
import com.youyi.yyviewsdklibrary.Dialog.interfaces.OnCancelListener;
import com.youyi.yyviewsdklibrary.Dialog.interfaces.OnConfirmListener;
import com.youyi.yyviewsdklibrary.Dialog.util.BackgroundExecutor;
import com.youyi.yyviewsdklibrary.Dialog.util.ToastUtil;
import com.youyi.yyviewsdklibrary.View.TitleBarView;
import com.youyi.yyviewsdklibrary.YYSDK;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;

public class Edit_Pics extends BaseActivity implements View.OnClickListener, TitleBarView.onItemClickListener {
    private TitleBarView mEditpicsTitlebar;
    private ImageView mEditpicsImg;
    private Button mEditpicsRechoose;
    private Button mEditpicsReedit;
    private Button mEditpicsShare;
    /**
     * Path of the file shown and handed to the editor; an empty photo list leaves it null.
     */
    private String imgpath;
    /**
     * Path of the last confirmed edit's file, null until an edit and again after a re-pick; share
     * and save prefer it over imgpath.
     */
    private String imgpathed=null;
    /**
     * Record loaded by id, or built inside save_op; a re-pick clears it so the next save makes a
     * new record.
     */
    private NamedData namedData=null;
    /**
     * False until the first onResume has opened the editor.
     */
    private boolean symbol;
    /**
     * Written on the background thread in save_op.
     */
    private Bitmap bitmapover;
    /**
     * Starts at 0, so the first back press is always past EXIT_TIMEOUT.
     */
    private long backPressedTime;
    private static final int EXIT_TIMEOUT = 2000; // 设置退出时间差为2秒

    /**
     * Set false by each confirmed edit and true only after a save's delayed success toast; it
     * decides whether back asks to save.
     */
    public boolean issave;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_pics);
        initview();

    }
    private void initview() {
        mEditpicsTitlebar = findViewById(R.id.editpics_titlebar);
        mEditpicsImg = findViewById(R.id.editpics_img);
        mEditpicsRechoose = findViewById(R.id.editpics_rechoose);
        mEditpicsReedit = findViewById(R.id.editpics_reedit);
        mEditpicsShare = findViewById(R.id.editpics_share);
        // A list in the intent wins and its first photo is used; with no list, the record id is
        // read instead.
        ArrayList<Photo> strings = getIntent().getParcelableArrayListExtra("imgpath");
        if(strings == null){
            Long imgid = getIntent().getLongExtra("imgid", 0l);
            // An id of 0, which is also the default, finishes the screen and returns before any
            // listener is attached.
            if(imgid==0){
                finish();
                return;
            }
            namedData = TransformAvatarsApplication.getInstance().queryById(imgid);
            imgpath = namedData.getData01();
        }else{
            if (strings.size() == 0) {
                imgpath = null;
            }else{
                imgpath = strings.get(0).path;
            }
        }
        // The file is decoded at full size on the UI thread.
        Bitmap bitmap = BitmapFactory.decodeFile(imgpath);
        mEditpicsImg.setImageBitmap(bitmap);
        mEditpicsRechoose.setOnClickListener(this);
        mEditpicsReedit.setOnClickListener(this);
        mEditpicsShare.setOnClickListener(this);
        mEditpicsTitlebar.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.editpics_rechoose:
                re_choose();
                break;
            case R.id.editpics_reedit:
                // With mIsGDT set, the editor opens at once and no ad is considered.
                if (ADSDK.mIsGDT){
                    edit_op(imgpath);
                    return;
                };
                // The ad gate draws a threshold from RandomUtil with bounds 5 and 30 and compares
                // it with the "vip002" count. For example, a count of 12 shows an ad when the
                // threshold is 9 and opens the editor directly when it is 20. After the ad, the
                // counter is reset to 0 and the editor opens whatever result comes back.
                int randomNum = RandomUtil.getRandomNum(5, 30);
                Integer count = HandleData.count("vip002");
                if(count>=randomNum&&!ADSDK.mIsGDT){
                    ADSDK.getInstance().showAD(TransformAvatarsApplication.getContext(), false, new ADSDK.OnADFinishListener() {
                        @Override
                        public void result(boolean result) {
                            ToastUtil.info("感谢支持！");
                            TransformAvatarsApplication.getInstance().setIntegerData("vip002",0);
                            edit_op(imgpath);
                        }
                    });
                }else{
                    edit_op(imgpath);
                }
                break;
            case R.id.editpics_share:
                // Shares the edited file when one exists, otherwise the original.
                if(imgpathed==null){
                    TransformAvatarsApplication.getInstance().Share_img(this,imgpath);
                }else{
                    TransformAvatarsApplication.getInstance().Share_img(this,imgpathed);
                }
                break;
        }
    }
    private void re_choose() {
        YYChoseSDK.getInstance(this).chosePic(false, 1, new YYChoseSDK.OnSelectListener() {
            @Override
            public void onResult(ArrayList<Photo> photos, boolean isReturn) {
                // An empty selection changes nothing. A non-empty one replaces the photo, drops
                // the edit path so sharing uses the new file, and drops the record so the next
                // save is time-named.
                if (photos.size() != 0) {
                    imgpath = photos.get(0).path;
                    imgpathed=null;
                    Bitmap bitmap = BitmapFactory.decodeFile(photos.get(0).path);
                    mEditpicsImg.setImageBitmap(bitmap);
                    namedData = null;
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The floating banner is requested on every resume when the upload version contains "YM"
        // and mIsGDT is off.
        if(ADSDK.mUploadVersion.contains("YM")&&!ADSDK.mIsGDT){
            TransformAvatarsApplication.getInstance().loadFloatingBannerAd(this, new UMUnionApi.AdCloseListener() {
                @Override
                public void onClosed(UMUnionApi.AdType adType) {
                    ToastUtil.success("感谢支持！！");
                }
            });
        }
        // Opens the editor only on the first resume, so coming back from the editor does not
        // reopen it.
        if (!symbol) {
            symbol = true;
            edit_op(imgpath);
        }
    }

    /**
     * On confirm, the bitmap is saved under the name "1" and both paths point to that file, so a
     * later edit starts from the edited image and back will prompt. On cancel, nothing changes.
     */
    private void edit_op(String path) {
        ImgEdit_UpdateSDK.Edit(this, path, new ImgEdit_UpdateSDK.OnEditCallback() {
            @Override
            public void result(boolean isSure, Bitmap bitmap2) {
                if (isSure) {
                    // 处理result为true时的情况
                    issave = false;
                    imgpathed = TransformAvatarsApplication.getInstance().saveBitmpToAPPFile(bitmap2,"1");
                    imgpath = imgpathed;
                    mEditpicsImg.setImageBitmap(bitmap2);
                    Log.d("测试", "测试在此222");
                } else {
                    // 处理result为false时的情况
                    Log.d("测试", "测试在此111");
                }
            }
        });
    }

    @Override
    public void onBackClick(View view) {
        finish();
    }

    @Override
    public void onTitleClick(View view) {

    }

    @Override
    public void onMenuClick(View view) {
        // The title bar menu item is the save action.
        save_op();
    }

    /**
     * The progress HUD is shown on the calling thread; decoding and writing run on
     * BackgroundExecutor.
     */
    private void save_op() {
        SVProgressHUD.showWithStatus(this, "请稍后，加载中...");
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (imgpathed == null) {
                    bitmapover = BitmapFactory.decodeFile(imgpath);
                } else {
                    bitmapover = BitmapFactory.decodeFile(imgpathed);
                }
                // A photo the decoder cannot read is neither written nor recorded.
                if (bitmapover == null) {
                    SVProgressHUD.dismiss();
                    ToastUtil.warning("图片无法读取！");
                    return;
                }
                String img_path="";
                // With no record, a new one is created and the file takes a name from TimeUtils
                // for the current time.
                if (namedData == null) {
                    namedData = new NamedData();
                    img_path = TransformAvatarsApplication.getInstance().saveBitmpToAPPFile(bitmapover, TimeUtils.getCurrentTimeByDate(new Date()));
                } else {
                    // A loaded record keeps its file's base name, e.g. "/a/b/pic.png" becomes
                    // "pic", so the save goes under the same name. With "isb" set the copy is
                    // deleted after the export, so it takes a new name and the record's file stays.
                    if (namedData.getData01() != null && !TransformAvatarsApplication.getInstance().getBooleanData("isb")) {
                        String recordPath = namedData.getData01();
                        int last = recordPath.lastIndexOf("/");
                        String fileName = recordPath.substring(last + 1);
                        img_path = TransformAvatarsApplication.getInstance().saveBitmpToAPPFile(bitmapover, fileName.replace(".png", ""));
                    } else {
                        img_path = TransformAvatarsApplication.getInstance().saveBitmpToAPPFile(bitmapover, TimeUtils.getCurrentTimeByDate(new Date()));
                    }
                }
                // With "isb" set, the application's noticSystem gets the file, and after a 222 ms
                // pause the app copy is deleted; no record is inserted. Otherwise the record is
                // stamped with the current time, type "编辑" and the new path, then passed to
                // insertData.
                if (TransformAvatarsApplication.getInstance().getBooleanData("isb")){
                    TransformAvatarsApplication.getInstance().noticSystem(img_path);
                    try {
                        Thread.sleep(222);
                        FileUtils.delete_File(img_path);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else{
                    namedData.setTime(TimeUtils.getCurrentTimeByDate(new Date()));
                    namedData.setType("编辑");
                    namedData.setData01(img_path);
                    TransformAvatarsApplication.getInstance().insertData(namedData);
                }


                // The success toast, HUD dismissal and issave = true happen 168 ms later on the UI
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.success("保存成功！");
                                SVProgressHUD.dismiss(Edit_Pics.this);
                                issave = true;
                            }
                        }, 168);
                    }
                });
            }
        });
    }
    /**
     * Inserts a MediaStore image row named "image.png" under Pictures and writes the decoded file
     * into it as PNG; PNG ignores the quality value 100. RELATIVE_PATH and VOLUME_EXTERNAL_PRIMARY
     * are API 29 platform fields. Any exception, including a null insert Uri or a failed decode,
     * is printed and swallowed.
     */
    public void noticSystem(String imagePath) {
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, "image.png");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");

            // 使用 MediaStore API 存储图像
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
            Uri collectionUri = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
            Uri imageUri = getContentResolver().insert(collectionUri, values);
            try (OutputStream outputStream = getContentResolver().openOutputStream(imageUri)) {
                Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onBackPressed() {
        // A press more than 2000 ms after the recorded one stores its time and, with an unsaved
        // edit, shows the save dialog; otherwise back acts normally. For example, presses at 10000
        // and 11500 ms: the second is only 1500 ms later, so it skips the dialog and leaves.
        long currentTime = System.currentTimeMillis();
        if (currentTime - backPressedTime > EXIT_TIMEOUT) {
            backPressedTime = currentTime;
            // 第一次按下返回键
           // The prompt only appears when an edit exists and has not been saved since.
           if(imgpathed!=null&&!issave){
               YYSDK.getInstance().showSure(Edit_Pics.this, "保存此次编辑", "是否保存此次编辑？", "取消", "确定", true, true, new OnConfirmListener() {
                   @Override
                   public void onConfirm() {
                       // save_op only queues the background work, so finish is posted right away
                       // rather than after the save completes; cancelling finishes without saving.
                       save_op();
                       runOnUiThread(new Runnable() {
                           @Override
                           public void run() {
                               finish();
                           }
                       });
                   }
               }, new OnCancelListener() {
                   @Override
                   public void onCancel() {
                       finish();
                   }
               });
           }else{
               super.onBackPressed();
           }
        } else {
            // 在规定时间内再次按下返回键,默认返回键的操作
            super.onBackPressed();
        }
    }
}
