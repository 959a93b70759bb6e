/*
 * Lets the user pick a color on an image, builds a new bitmap from that color with OpenCVUtils,
 * and shares or saves the result. init loads the image from the intent, either from a photo list
 * or from a stored record's path. The picker listener keeps colorHex current, and the extract
 * button, sometimes only after an ad, runs extrcatop on a background thread. extrcatop converts
 * colorHex to HSV, then to a category string, then to a ColorEnum, then to colorImgage. Share and
 * save both need a non-null colorImgage, and the flags isFirst and issave are only changed back on
 * the UI thread.
 */
package com.pelletro.transformavatars.Page.Avatars;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelletro.customview.picker.CustomFlag;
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
import com.skydoves.colorpickerview.ColorEnvelope;
import com.skydoves.colorpickerview.ColorPickerView;
import com.skydoves.colorpickerview.listeners.ColorEnvelopeListener;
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

import org.opencv.SDK.ColorEnum;
import org.opencv.SDK.OpenCVUtils;

public class Extract_pic extends BaseActivity implements View.OnClickListener, TitleBarView.onItemClickListener {
    /**
     * Source image shown in the palette and fed to the extraction; it is null when decoding fails,
     * which extrcatop checks before starting.
     */
    private Bitmap bitmap;
    private TitleBarView mExtractTitlebar;
    private String imgpath;
    private LinearLayout mExtractLin01;
    /**
     * Always "#RRGGBB" with 7 characters, because extrcatop parses fixed substrings; this default
     * is used until the picker reports a color.
     */
    private String colorHex = "#EDD9D2";
    /**
     * Result of the last extraction; null means there is nothing to share or save, and renewop
     * resets it to null.
     */
    private Bitmap colorImgage;
    private ImageView mExtractOld;
    private ColorPickerView mExtractOrigin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_extract_pic);
        init();
    }

    private Button mExtractRechoose;
    private Button mExtractExtract;
    private NamedData namedData;
    private Button mExtractShare;

    public void init() {
        mExtractTitlebar = findViewById(R.id.extract_titlebar);
        mExtractOrigin = findViewById(R.id.extract_origin);
        mExtractOld = findViewById(R.id.extract_old);
        mExtractLin01 = findViewById(R.id.extract_lin01);
        mExtractRechoose = findViewById(R.id.extract_rechoose);
        mExtractExtract = findViewById(R.id.extract_extract);
        mExtractRechoose.setOnClickListener(this);
        mExtractExtract.setOnClickListener(this);
        mExtractOrigin.setFlagView(new CustomFlag(this, com.pelletro.customview.R.layout.flagview));
        mExtractOrigin.setColorListener(new ColorEnvelopeListener() {
            @Override
            public void onColorSelected(ColorEnvelope envelope, boolean fromUser) {
                mExtractLin01.setBackgroundColor(envelope.getColor());
                // getHexCode gives eight hex digits with alpha first, so "FFEDD9D2" becomes
                // "#EDD9D2".
                colorHex = "#" + envelope.getHexCode().substring(2);  //RGB
                Log.d("测试", "测试在此qqq" + colorHex);
            }
        });
        // Callers pass either a photo list under "imgpath" or a record id under "imgid".
        List<Photo> photoList = getIntent().getParcelableArrayListExtra("imgpath");
        if (photoList == null) {
            Long id = getIntent().getLongExtra("imgid", 0);
            // An id of 0 means neither extra was usable, so the activity closes before decoding
            // anything.
            if (id == 0) {
                finish();
                return;
            }
            // The record is kept so save_op can reuse its file name; its data01 holds the image
            // path.
            namedData = TransformAvatarsApplication.getInstance().queryById(id);
            imgpath = namedData.getData01();
        } else if (photoList.size() != 0) {
            imgpath = photoList.get(0).path;
        }
        bitmap = BitmapFactory.decodeFile(imgpath);
        Drawable drawable = new BitmapDrawable(bitmap);
        mExtractOrigin.setPaletteDrawable(drawable);
        mExtractTitlebar.setOnItemClickListener(this); //标题栏监听
        mExtractShare = findViewById(R.id.extract_share);
        mExtractShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing needs a finished extraction result.
                if (colorImgage == null) {
                    ToastUtil.warning("请先进行提取操作");
                } else {
                    SVProgressHUD.showWithStatus(Extract_pic.this, "正在分享");
                    BackgroundExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            // The result is written under the fixed name "temp01" off the UI
                            // thread; the HUD is dismissed and the share opens back on the UI
                            // thread.
                            final String sharePath = TransformAvatarsApplication.getInstance().saveBitmpToAPPFile(colorImgage, "temp01");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    SVProgressHUD.dismiss();
                                    TransformAvatarsApplication.getInstance().Share_img(Extract_pic.this, sharePath);
                                }
                            });
                        }
                    });
                }
            }
        });


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.extract_rechoose:
                renewop();
                break;
            case R.id.extract_extract:
                // If mIsGDT is false, a fresh threshold from RandomUtil.getRandomNum(5, 30) is
                // drawn on every tap. With a "vip001" count of 12, a threshold of 9 shows the ad
                // first and a threshold of 20 extracts at once. The ad callback resets the counter
                // to 0 and extracts whatever isFinish is.
                if (!ADSDK.mIsGDT) {
                    int randomNum = RandomUtil.getRandomNum(5, 30);
                    if (HandleData.count("vip001") >= randomNum && !ADSDK.mIsGDT) {
                        ADSDK.getInstance().showAD(TransformAvatarsApplication.getContext(), false, new ADSDK.OnADFinishListener() {
                            @Override
                            public void result(boolean isFinish) {
                                ToastUtil.info("感谢支持！");
                                TransformAvatarsApplication.getInstance().setIntegerData("vip001", 0);
                                extrcatop();
                            }
                        });
                    } else {
                        extrcatop();
                    }
                } else {
                    extrcatop();
                }
                break;
        }
    }

    /**
     * Set while an extraction runs, so repeated taps start no second job; it is cleared on the UI
     * thread when the result is shown.
     */
    private boolean isFirst;

    private void extrcatop() {
        if (isFirst) {
            return;
        }
        if (bitmap == null) {
            ToastUtil.warning("图片无法读取！");
            return;
        }
        // Set only after the null check, so an unreadable image never leaves the button blocked.
        isFirst=true;
        SVProgressHUD.showWithStatus(this, "正在提取中");
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Hex pairs become 0–255 channels. The default "#EDD9D2" gives 237, 217, 210, then
                // HSV of about 15.6°, 0.114 and 0.929, which falls in the red hue band and maps to
                // ColorEnum.RED.
                double[] hsv = rgbToHsv(Integer.parseInt(colorHex.substring(1, 3), 16),
                        Integer.parseInt(colorHex.substring(3, 5), 16),
                        Integer.parseInt(colorHex.substring(5, 7), 16));
                String colorCategory = getColorCategory(hsv[0], hsv[1], hsv[2]);
                System.out.println(hsv[0] + "，" + hsv[1] + "," + hsv[2] + "颜色类别: " + colorCategory);

                ColorEnum colorEnum = classy(colorCategory);
                // Runs on the background thread; colorImgage is then read on the UI thread in the
                // posted runnable.
                colorImgage = OpenCVUtils.getColorImgage(bitmap, colorEnum);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        isFirst=false;
                        // A new result has not been saved, so back asks again.
                        issave=false;
                        SVProgressHUD.dismiss();
                        mExtractOld.setImageBitmap(colorImgage);
                    }
                });
            }
        });
    }

    /**
     * Maps each string getColorCategory can return to its ColorEnum; any other string falls back
     * to RED.
     */
    private ColorEnum classy(String colorCategory) {
        ColorEnum colorEnum = ColorEnum.RED;
        switch (colorCategory) {
            case "红色":
                colorEnum = ColorEnum.RED;
                break;
            case "橙色":
                colorEnum = ColorEnum.ORANGE;
                break;
            case "黄色":
                colorEnum = ColorEnum.YELLOW;
                break;
            case "绿色":
                colorEnum = ColorEnum.GREEN;
                break;
            case "青色":
                colorEnum = ColorEnum.CYAN;
                break;
            case "蓝色":
                colorEnum = ColorEnum.BLUE;
                break;
            case "紫色":
                colorEnum = ColorEnum.PURPLE;
                break;
            case "灰色":
                colorEnum = ColorEnum.GRAY;
                break;
            case "黑色":
                colorEnum = ColorEnum.BLACK;
                break;
            case "白色":
                colorEnum = ColorEnum.WHITE;
                break;
            default:
                colorEnum = ColorEnum.RED;
                break;
        }
        return colorEnum;
    }

    /**
     * Takes channels in 0–255 and returns hue in degrees in [0, 360), with saturation and value in
     * [0, 1]. Pure green (0, 255, 0) has max in g, so h is 0 + 2 = 2, then 2/6 × 360 = 120.
     */
    public static double[] rgbToHsv(int r, int g, int b) {
        double h, s, v;

        double rNorm = r / 255.0;
        double gNorm = g / 255.0;
        double bNorm = b / 255.0;

        double max = Math.max(rNorm, Math.max(gNorm, bNorm));
        double min = Math.min(rNorm, Math.min(gNorm, bNorm));
        double delta = max - min;

        // 计算亮度 (V)
        v = max;

        // 计算饱和度 (S)
        if (max == 0) {
            // Black input gives max 0, so saturation is set directly to avoid dividing by zero.
            s = 0;
        } else {
            s = delta / max;
        }

        // 计算色相 (H)
        if (max == min) {
            h = 0; // 没有饱和度时，色相无意义
        } else {
            if (max == rNorm) {
                // Adding 6 wraps a negative sector into range. For (255, 0, 128), -0.502 + 6 =
                // 5.498, then /6 × 360 ≈ 329.9°.
                h = (gNorm - bNorm) / delta + (gNorm < bNorm ? 6 : 0);
            } else if (max == gNorm) {
                h = (bNorm - rNorm) / delta + 2;
            } else {
                h = (rNorm - gNorm) / delta + 4;
            }
            h /= 6;
        }

        // 将色相转换为度数
        h *= 360;

        return new double[]{h, s, v};
    }

    /**
     * On a pick, swaps the bitmap and palette and clears namedData, so the next save creates a new
     * record with a time-based name. It clears colorImgage, so share and save need a new
     * extraction; an empty selection changes nothing.
     */
    private void renewop() {
        YYChoseSDK.getInstance(this).chosePic(false, 1, new YYChoseSDK.OnSelectListener() {
            @Override
            public void onResult(ArrayList<Photo> imgPath, boolean isOriginal) {
                if (imgPath.size() == 0) {
                    return;
                }
                bitmap = BitmapFactory.decodeFile(imgPath.get(0).path);
                Drawable drawable = new BitmapDrawable(bitmap);
                mExtractOrigin.setPaletteDrawable(drawable);
                namedData = null;
                colorImgage = null;
            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    public void onBackClick(View v) {
        // The title-bar back closes at once, without the save prompt that onBackPressed shows.
        finish();
    }

    @Override
    public void onMenuClick(View v) {
        save_op();
    }

    /**
     * With no record, the file is named after the current time. With a record that has a stored
     * path, its last path segment without ".png" is reused, so "…/abc.png" gives "abc", unless
     * "isb" is set: that copy is deleted after the export, so the record's file must stay.
     */
    private void save_op() {
        if (colorImgage == null) {
            ToastUtil.warning("没有需要保存的图片！");
            return;
        }
        SVProgressHUD.showWithStatus(Extract_pic.this, "请稍后，加载中...");
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String img_path = "";
                if (namedData == null) {
                    // A new record is created here so the insert branch below always has one when
                    // "isb" is off.
                    namedData = new NamedData();
                    img_path = TransformAvatarsApplication.getInstance().saveBitmpToAPPFile(colorImgage, TimeUtils.getCurrentTimeByDate(new Date()));
                } else if (namedData.getData01() != null && !TransformAvatarsApplication.getInstance().getBooleanData("isb")) {
                    int last = namedData.getData01().lastIndexOf("/");
                    String fileName = namedData.getData01().substring(last + 1);
                    img_path = TransformAvatarsApplication.getInstance().saveBitmpToAPPFile(colorImgage, fileName.replace(".png", ""));
                } else {
                    img_path = TransformAvatarsApplication.getInstance().saveBitmpToAPPFile(colorImgage, TimeUtils.getCurrentTimeByDate(new Date()));
                }
                // When "isb" is set, the file path goes to noticSystem, the app copy is deleted
                // 222 ms later, and no record is inserted.
                if (TransformAvatarsApplication.getInstance().getBooleanData("isb")) {
                    TransformAvatarsApplication.getInstance().noticSystem(img_path);
                    try {
                        Thread.sleep(222);
                        FileUtils.delete_File(img_path);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // The record gets the current time, a type label and the new file path before
                    // it is passed to insertData.
                    namedData.setTime(TimeUtils.getCurrentTimeByDate(new Date()));
                    namedData.setType("指定颜色提取");
                    namedData.setData01(img_path);
                    TransformAvatarsApplication.getInstance().insertData(namedData);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The success toast, the HUD dismissal and issave=true all run 168 ms
                        // after the background save finishes.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.success("保存成功！");
                                SVProgressHUD.dismiss(Extract_pic.this);
                                issave=true;
                            }
                        }, 168);
                    }
                });
            }
        });
    }

    @Override
    public void onTitleClick(View v) {

    }

    /**
     * Time of the last back press that was handled as a first press; EXIT_TIMEOUT is the 2000 ms
     * window for a second press.
     */
    private long backPressedTime;
    private static final int EXIT_TIMEOUT = 2000;

    /**
     * False at start and after every extraction, true only once a save has completed.
     */
    private boolean issave;

    @Override
    public void onBackPressed() {
        // A press more than 2 s after the last one exits if saved or shows the prompt; a press
        // within 2 s leaves directly. A press at t=0 shows the dialog and a press at t=1500 exits.
        if (System.currentTimeMillis() - backPressedTime > EXIT_TIMEOUT) {
            backPressedTime = System.currentTimeMillis();
            if (issave == true) {
                super.onBackPressed();
            } else {
                YYSDK.getInstance().showSure(this, "温馨提示", "是否保存此次编辑？", "取消", "确定", true, true, new OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // save_op only starts the background save, so finish is posted right away
                        // without waiting for it.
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

                    }
                });
            }

        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The floating banner loads on every resume, but only when mUploadVersion contains "YM"
        // and mIsGDT is false.
        if (ADSDK.mUploadVersion.contains("YM") && !ADSDK.mIsGDT) {
            TransformAvatarsApplication.getInstance().loadFloatingBannerAd(this, new UMUnionApi.AdCloseListener() {
                @Override
                public void onClosed(UMUnionApi.AdType adType) {
                    ToastUtil.success("感谢支持！！");
                }
            });
        }
    }

    /**
     * Expects h in degrees from rgbToHsv. Black, gray and white are only decided inside the red
     * hue band, where colors without saturation get h = 0. (0,0,0) gives black, (20,20,20) has v ≈
     * 0.078 and gives gray, and both (128,128,128) and (255,255,255) give white.
     */
    public static String getColorCategory(double h, double s, double v) {
        if ((h >= 330) || (h < 30)) { // 红色范围为330度到30度
            if (s == 0 && v == 0) { // 当饱和度和亮度皆为0时，被认为是黑色
                return "黑色";
            } else if (v < 0.1) { // 亮度很低时认为是灰色
                return "灰色";
            } else {
                if (s == 0 && h == 0 && v >= 0.1) { // 特殊情况：色相和饱和度为0且亮度不低时为白色
                    return "白色";
                } else {
                    return "红色";
                }
            }
        } else if (h < 60) { // 30度到60度为橙色或黄色
            if (h < 36) { // 介于30度和36度之间的被认为是橙色
                return "橙色";
            } else { // 介于36度和60度之间的被认为是黄色
                return "黄色";
            }
        } else if (h < 120) { // 绿色范围为60度到120度
            return "绿色";
        } else if (h < 180) { // 青色范围为120度到180度
            return "青色";
        } else if (h < 240) { // 蓝色范围为180度到240度
            return "蓝色";
        } else if (h < 300) { // 紫色范围为240度到300度
            return "紫色";
        } else { // 剩余的情况（即300度到330度）被认为是红色
            return "红色";
        }
    }
}
