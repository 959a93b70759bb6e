/*
 * Blends two chosen photos into one image and lets the user share or save it. The two paths come
 * from the launching intent and are kept in paths. he_op multiplies the second photo over the
 * first and shows the result in the ImageView. Share and save both capture what the ImageView
 * displays, write it on a background thread, and finish on the UI thread. issave and
 * backPressedTime decide whether back leaves at once or first offers to save.
 */
package com.pelletro.transformavatars.Page.Avatars;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.pelletro.mylibrary.CustomView.svprogresshud.SVProgressHUD;
import com.pelletro.mylibrary.Utils01.TimeUtils;
import com.pelletro.mylibrary.tools.FileUtils;
import com.pelletro.transformavatars.AD.ADSDK;
import com.pelletro.transformavatars.Enity.NamedData;
import com.pelletro.transformavatars.R;
import com.pelletro.transformavatars.TransformAvatarsApplication;
import com.pelletro.transformavatars.Utils.BaseActivity;
import com.umeng.union.api.UMUnionApi;
import com.youyi.yychosesdk.SDK.YYChoseSDK;
import com.youyi.yychosesdk.models.album.entity.Photo;
import com.youyi.yyviewsdklibrary.Dialog.interfaces.OnCancelListener;
import com.youyi.yyviewsdklibrary.Dialog.interfaces.OnConfirmListener;
import com.youyi.yyviewsdklibrary.Dialog.util.BackgroundExecutor;
import com.youyi.yyviewsdklibrary.Dialog.util.ToastUtil;
import com.youyi.yyviewsdklibrary.View.TitleBarView;
import com.youyi.yyviewsdklibrary.YYSDK;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

public class ImageComposite extends BaseActivity implements View.OnClickListener, TitleBarView.onItemClickListener {
    private TitleBarView mCompositeTitlebar;
    private ImageView mCompositeImg;
    private Button mCompositeRechoose;
    private Button mCompositeShare;
    /**
     * File paths of the two photos. Index 0 is the base, whose size and config the composite
     * takes; index 1 is blended over it.
     */
    private List<String> paths;
    /**
     * Time of the last back press that went through the save check. It starts at 0, so the first
     * press always goes through that check.
     */
    private long backPressedTime;
    private static final int EXIT_TIMEOUT = 2000;
    /**
     * Set only when a save's delayed finish step runs, and cleared when new photos are picked.
     * onBackPressed reads it to skip the save prompt.
     */
    private boolean issave;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_composite);
        initView();
    }

    private void initView() {
        List<Photo> paths0 = getIntent().getParcelableArrayListExtra("imgpath");
        // Exactly two photos are needed; with any other count the page closes before any view is
        // bound.
        if (paths0.size() != 2) {
            ToastUtil.warning("没选够两张图片！");
            finish();
            return;
        }
        paths = paths0.stream().map(p -> p.path).collect(Collectors.toList());//java8
        mCompositeTitlebar = findViewById(R.id.composite_titlebar);
        mCompositeImg = findViewById(R.id.composite_img);
        mCompositeRechoose = findViewById(R.id.composite_rechoose);
        mCompositeShare = findViewById(R.id.composite_share);
        he_op();
        mCompositeRechoose.setOnClickListener(this);
        mCompositeShare.setOnClickListener(this);
        mCompositeTitlebar.setOnItemClickListener(this);
    }


    private void he_op() {
        Bitmap bm = BitmapFactory.decodeFile(paths.get(0));
        Bitmap bm1 = BitmapFactory.decodeFile(paths.get(1));
        // A photo the decoder cannot read leaves the current image as it is.
        if (bm == null || bm1 == null) {
            ToastUtil.warning("图片无法读取！");
            return;
        }
        // The canvas takes the first photo's size. A larger second photo is clipped at the right
        // and bottom edges, and a smaller one only covers the top-left area.
        Bitmap result = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), bm.getConfig());
        Canvas canvas = new Canvas(result);//画布
        Paint mPaint = new Paint();//画笔
        canvas.drawBitmap(bm, 0f, 0f, mPaint);
        // The mode is set after the first draw, so the base is copied unchanged and only the
        // second draw multiplies. For opaque photos each channel becomes (a*b)/255: 255 over 128
        // stays 128, and 128 over 128 gives about 64. The overlap is therefore never lighter than
        // either photo.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));//混色
        canvas.drawBitmap(bm1, 0f, 0f, mPaint);
        mCompositeImg.setImageBitmap(result);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.composite_rechoose:
                re_choose();
                break;
            case R.id.composite_share:
                SVProgressHUD.showWithStatus(this, "正在处理中...", SVProgressHUD.SVProgressHUDMaskType.Black);
                // The displayed image is captured here, before the task starts; the background
                // thread only writes the bitmap.
                Bitmap shown = convertImageViewToBitmap(mCompositeImg);
                BackgroundExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // The file name passed here is always "001", whereas save_op passes a name
                        // built from the current time.
                        String imgpath = TransformAvatarsApplication.getInstance().saveBitmpToAPPFile(shown, "001");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                SVProgressHUD.dismiss();
                                TransformAvatarsApplication.getInstance().Share_img(ImageComposite.this, imgpath);
                            }
                        });
                    }
                });
                break;
            default:
                break;
        }
    }

    private void re_choose() {
        // Only a result of exactly two photos replaces the pair and clears issave. Anything else
        // leaves the shown composite and the saved flag as they were.
        YYChoseSDK.getInstance(this).chosePic(false, 2, new YYChoseSDK.OnSelectListener() {
            @Override
            public void onResult(ArrayList<Photo> imgs, boolean original) {
                if (imgs.size() == 2) {
                    issave = false;
                    paths = imgs.stream().map(p -> p.path).collect(Collectors.toList());//java8
                    he_op();
                } else ToastUtil.warning("没有选够两张照片！");
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Draws the ImageView itself, so the bitmap has the view's on-screen size and shows the image
     * as the view scales it, not at the photos' full size. The view must already be laid out,
     * since its width and height size the bitmap.
     */
    public Bitmap convertImageViewToBitmap(ImageView imageView) {
        Bitmap bitmap = Bitmap.createBitmap(imageView.getWidth(), imageView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);//用view的大小定义一个画布
        canvas.drawColor(Color.TRANSPARENT);//画布的背景色
        imageView.draw(canvas);//ImageView组件的图像画在画布上
        return bitmap;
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

    private void save_op() {
        SVProgressHUD.showWithStatus(ImageComposite.this, "请稍后，保存中...");
        // The view is drawn here, on the UI thread; only the writing goes to the background.
        Bitmap shown = convertImageViewToBitmap(mCompositeImg);
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String imgpath = TransformAvatarsApplication.getInstance().saveBitmpToAPPFile(shown, TimeUtils.getCurrentTimeByDate(new Date()));
                // With the "isb" flag, the image goes to the application's noticSystem and the
                // file is deleted after a 222 ms pause. Otherwise the file is kept and recorded as
                // a composite entry.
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
                    data.setType("合成");
                    data.setData01(imgpath);
                    TransformAvatarsApplication.getInstance().insertData(data);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The finish step runs 268 ms later. issave is set only then, so a back
                        // press in that gap still sees the edit as unsaved.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                ToastUtil.success("保存成功！");
                                SVProgressHUD.dismiss(ImageComposite.this);
                                issave = true;
                            }
                        }, 268);
                    }
                });
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Example: a press more than 2000 ms after the last checked one goes through the save
        // check. A second press within 2000 ms, say at 1500 ms, leaves directly.
        if (System.currentTimeMillis() - backPressedTime > EXIT_TIMEOUT) {
            backPressedTime = System.currentTimeMillis();
            // An edit that is already saved leaves at once. Otherwise a dialog asks: confirm
            // starts save_op and calls finish at once, so the writing goes on in the background,
            // while cancel leaves without saving.
            if (issave) {
                super.onBackPressed();
            } else
                YYSDK.getInstance().showSure(ImageComposite.this, "保存此次编辑", "是否保存此次编辑？", "取消", "确定", true, true,
                        new OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                save_op();
                                finish();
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
        // The floating banner is requested on every resume, but only when mUploadVersion contains
        // "YM" and mIsGDT is false.
        if(ADSDK.mUploadVersion.contains("YM")){
            if (!ADSDK.mIsGDT)
                TransformAvatarsApplication.getInstance().loadFloatingBannerAd(ImageComposite.this, new UMUnionApi.AdCloseListener() {
                    @Override
                    public void onClosed(UMUnionApi.AdType adType) {
                        ToastUtil.success("感谢支持！！");
                    }
                });
        }

    }
}
