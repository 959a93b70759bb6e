/*
 * Runs the home screen: a two-column grid of six tool tiles, a title bar, and a left drawer whose
 * menu views are built by ViewAnimator02. Tapping a tile plays a circular reveal from that tile.
 * After a short delay it runs a storage-permission flow, which differs by the prefix of
 * ADSDK.nowCheckVersion, and then opens the tool, in most cases only after the user picks photos
 * that travel in the "imgpath" extra. The drawer menu is built once the drawer slides past 60%
 * open and is removed when it closes. onResume restores the saved switch state and, after the
 * first visit, plays a return reveal from the last tapped view.
 */
package com.pelletro.transformavatars;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelletro.mylibrary.CustomView.MySwitchView;
import com.pelletro.mylibrary.Enity.Chu_Recyle01;
import com.pelletro.mylibrary.Utils01.DefaultItemDecoration;
import com.pelletro.transformavatars.AD.ADSDK;
import com.pelletro.transformavatars.Enity.Custom_Enums;
import com.pelletro.transformavatars.Handle.HandleData;
import com.pelletro.transformavatars.Handle.HandleFunction01;
import com.pelletro.transformavatars.Page.Avatars.Edit_Pics;
import com.pelletro.transformavatars.Page.Avatars.Extract_pic;
import com.pelletro.transformavatars.Page.Avatars.Eyedropper;
import com.pelletro.transformavatars.Page.Avatars.ImageComposite;
import com.pelletro.transformavatars.Page.Avatars.Make_Avatar;
import com.pelletro.transformavatars.Page.Avatars.Pixelation;
import com.pelletro.transformavatars.Page.History;
import com.pelletro.transformavatars.Page.Set_Page.Set_main;
import com.pelletro.transformavatars.Tools.Chu_Recyle_Adapter01;
import com.pelletro.transformavatars.Tools.ContentFragment;
import com.pelletro.transformavatars.Tools.powermenu.CircularRevealView;
import com.pelletro.transformavatars.Tools.sidemenu.interfaces.Resourceble;
import com.pelletro.transformavatars.Tools.sidemenu.interfaces.ScreenShotable;
import com.pelletro.transformavatars.Tools.sidemenu.model.SlideMenuItem;
import com.pelletro.transformavatars.Tools.sidemenu.util.ViewAnimator02;
import com.pelletro.transformavatars.Utils.BaseActivity;
import com.umeng.union.api.UMUnionApi;
import com.youyi.yychosesdk.SDK.YYChoseSDK;
import com.youyi.yychosesdk.models.album.entity.Photo;
import com.youyi.yypermissionlibrary.SDK.OnPerListener;
import com.youyi.yypermissionlibrary.SDK.YYPerUtils;
import com.youyi.yypermissionlibrary.core.Acp;
import com.youyi.yypermissionlibrary.core.AcpListener;
import com.youyi.yypermissionlibrary.core.AcpOptions;
import com.youyi.yyviewsdklibrary.Dialog.interfaces.OnCancelListener;
import com.youyi.yyviewsdklibrary.Dialog.interfaces.OnConfirmListener;
import com.youyi.yyviewsdklibrary.Dialog.util.ToastUtil;
import com.youyi.yyviewsdklibrary.View.TitleBarView;
import com.youyi.yyviewsdklibrary.YYSDK;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as both the title bar's click listener and the ViewAnimator02 listener, so the animator's
 * callbacks for switching items, closing the drawer and adding views all land in this class.
 */
public class MainActivity extends BaseActivity implements TitleBarView.onItemClickListener, ViewAnimator02.ViewAnimatorListener {

    //标题栏
    private TitleBarView mAvatarsTitlebar;
    //左侧抽屉容器
    private LinearLayout mLeftDrawer;
    //主要控制遮罩的最上层
    private DrawerLayout mMainDrawerLayout;

    //控制RecyclePage
    private RecyclerView mAvatarCustom;
    //切换块圈
    private MySwitchView mAvatarSw1;
    //list集合
    private List<SlideMenuItem> list = new ArrayList<>();
    /**
     * Created in onCreate before init runs, because init hands it to the ViewAnimator02
     * constructor.
     */
    private ContentFragment contentFragment;
    //主要实现动画效果
    private ViewAnimator02 viewAnimator;
    //揭露动画
    private CircularRevealView revealView;
    //揭露点
    private Point revealPoint;
    //选中的View
    private View selectedView;
    //延迟跳转
    private Handler handler;
    //标志位，首次进入首页时不执行揭露动画
    private boolean symbol;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set and contentFragment created before init, since init looks up
        // views by id and passes contentFragment to the animator.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        contentFragment = ContentFragment.newInstance(com.pelletro.mylibrary.R.drawable.common);
        init();
    }

    public void init() {
        mAvatarsTitlebar = findViewById(R.id.avatars_titlebar);
        mAvatarsTitlebar.setOnItemClickListener(this);

        mLeftDrawer = findViewById(R.id.left_drawer);
        mMainDrawerLayout = findViewById(R.id.main_drawer_layout);
        mAvatarCustom = findViewById(R.id.avatar_custom);

        // A transparent scrim keeps the home screen undimmed while the drawer is open.
        mMainDrawerLayout.setScrimColor(Color.TRANSPARENT);

        //设置揭露
        revealView = findViewById(R.id.avatar_reveal);
        //控制块圈
        mAvatarSw1 = findViewById(R.id.avatar_sw1);

        //设置左布局拖动状态监听，拖动关闭清除数据
        setdrawlistner();

        // The side-menu list is filled first because the animator built next receives this same
        // list object.
        createMenuList();

        viewAnimator = new ViewAnimator02<>(this, list, contentFragment, mMainDrawerLayout, this);

        // Two columns, so the six tiles form three rows.
        GridLayoutManager manager = new GridLayoutManager(this, 2);
        mAvatarCustom.setLayoutManager(manager);
        //设置分割线，需要传入背景，分割线宽，分割线高，item的位置
        DefaultItemDecoration itemDecoration = new DefaultItemDecoration(getResources().getColor(com.youyi.yyviewsdklibrary.R.color.white_60), HandleData.dp(this, 10), HandleData.dp(this, 10), 99);
        mAvatarCustom.addItemDecoration(itemDecoration);

        // This local list shadows the side-menu field. Tile order matters because the click
        // handler maps positions 0 to 5 to tools in exactly this order.
        final List<Chu_Recyle01> list = new ArrayList<>();
        list.add(new Chu_Recyle01(R.drawable.funt01, "透明头像", ""));
        list.add(new Chu_Recyle01(R.drawable.funt02, "文字块图像制作", ""));
        list.add(new Chu_Recyle01(R.drawable.funt03, "编辑图片", ""));
        list.add(new Chu_Recyle01(R.drawable.funt04, "图片取色器", ""));
        list.add(new Chu_Recyle01(R.drawable.funt05, "普通图像合成", ""));
        list.add(new Chu_Recyle01(R.drawable.funt06, "指定提取", ""));

        final Chu_Recyle_Adapter01 mAdapter = new Chu_Recyle_Adapter01(this, list, true, R.drawable.bianhua01);
        mAvatarCustom.setAdapter(mAdapter);
        mAdapter.set_linsize(90);

        mAdapter.setClick(new Chu_Recyle_Adapter01.onChu_Recyle01Listner02() {
            @Override
            public void click(final int position, View view) {
                // The reveal starts at the tapped tile's centre, measured relative to revealView,
                // with half the tile's height and 440 passed as further arguments.
                int colorFrom = Color.parseColor("#9A1913");
                revealPoint = getLocationInView(revealView, view);
                revealView.reveal(revealPoint.x, revealPoint.y, colorFrom, view.getHeight() / 2, 440, null);
                // Remembered so that onResume can play the return reveal from this tile when the
                // user comes back.
                selectedView = view;
                //发送消息延迟跳转
                handler = new Handler();
                // The 25 ms delay lets the reveal start before the permission dialogs or
                // navigation take over the screen.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Only position 0 goes through Make, which opens its page without picking
                        // photos. The other positions pick photos first, and image composition at
                        // position 4 asks for two instead of one.
                        switch (position) {
                            case 0:
                                //制作透明头像
                                Make(Make_Avatar.class, "制作透明头像");
                                break;
                            case 1:
                                //文字块图像制作
                                choose_grallery(Pixelation.class, 1, "文字块图像制作");
                                break;
                            case 2:
                                //编辑图片
                                choose_grallery(Edit_Pics.class, 1, "编辑图片");
                                break;
                            case 3:
                                //图片取色器
                                choose_grallery(Eyedropper.class, 1, "图片取色器");
                                break;
                            case 4:
                                //图片合成
                                choose_grallery(ImageComposite.class, 2, "图像合成");
                                break;
                            case 5:
                                //指定提取
                                choose_grallery(Extract_pic.class, 1, "指定提取");
                                break;
                        }
                    }
                }, 25);
            }

            @Override
            public void longclick(View view) {
                // A long press reloads the adapter with the same six tiles and both flags set to
                // false.
                mAdapter.setData(list, false, false);
            }

            @Override
            public void checkclick(boolean flag, int position, View selectedView) {

            }
        });

        //保存开关状态
        mAvatarSw1.setOnItemClickListener(new MySwitchView.onItemClickListener() {
            @Override
            public void onChecked(boolean oper_flag) {
                // Saved under the key "isb". onResume reads the same key back, so the switch keeps
                // its state after leaving and returning to this screen.
                TransformAvatarsApplication.getInstance().setBooleanData("isb", oper_flag);
            }

            @Override
            public void onItemClick(View view) {

            }
        });
    }

    /**
     * 获取View组件在RevealView中的显示位置
     */
    private Point getLocationInView(View src, View target) {
        // Example: if src sits at screen position (0, 200) and a 300×100 target sits at (40, 500),
        // the result is (40 − 0 + 150, 500 − 200 + 50) = (190, 350). That is the target's centre
        // in src's own coordinates.
        final int[] l0 = new int[2];
        src.getLocationOnScreen(l0);

        final int[] l1 = new int[2];
        target.getLocationOnScreen(l1);

        l1[0] = l1[0] - l0[0] + target.getWidth() / 2;
        l1[1] = l1[1] - l0[1] + target.getHeight() / 2;

        return new Point(l1[0], l1[1]);
    }

    private void setdrawlistner() {
        mMainDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // The child-count check means menu views are built once per opening, not on every
                // slide event past 0.6. Emptying the container in onDrawerClosed lets the next
                // opening build them again.
                if (slideOffset > 0.6 && mLeftDrawer.getChildCount() == 0)
                    viewAnimator.showMenuContent();
            }

            @Override
            public void onDrawerOpened(View drawerView) {

            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // Removing the views here is what allows onDrawerSlide to rebuild the menu the
                // next time the drawer is dragged open.
                mLeftDrawer.removeAllViews();
                mLeftDrawer.invalidate();
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
    }

    //侧边菜单数据源
    private void createMenuList() {
        // Insertion order sets the menu order. onSwitch dispatches on each item's name, so
        // reordering these lines does not change what an item does.
        SlideMenuItem out1 = new SlideMenuItem(Custom_Enums.Set_Enity.Set_Enity1);
        SlideMenuItem out2 = new SlideMenuItem(Custom_Enums.Set_Enity.Set_Enity2);
        SlideMenuItem out3 = new SlideMenuItem(Custom_Enums.Set_Enity.Set_Enity3);
        SlideMenuItem out4 = new SlideMenuItem(Custom_Enums.Set_Enity.Set_Enity4);
        SlideMenuItem out6 = new SlideMenuItem(Custom_Enums.Set_Enity.Set_Enity6);

        list.add(out1);
        list.add(out2);
        list.add(out3);
        list.add(out4);
        list.add(out6);
    }

    /**
     * 相册权限并筛选地址
     *
     * @param cls 指定类型
     * @param <T> 模板类型
     * @param num 可选数量
     */
    private <T> void choose_grallery(final Class<T> cls, final int num, final String title) {
        // There are three branches, chosen by the prefix of ADSDK.nowCheckVersion. For HW or HO, a
        // missing READ_EXTERNAL_STORAGE grant first shows a confirm dialog whose confirm goes
        // straight to the photo picker. For MI, YYPerUtils.sdMI handles the request, and only an
        // all-granted result opens the picker. Any other prefix uses hasSD to decide whether the
        // dialog is shown first.
        if (ADSDK.nowCheckVersion.startsWith("HW") || ADSDK.nowCheckVersion.startsWith("HO")) {
            if (!YYPerUtils.checkHasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                YYSDK.getInstance().showSure(MainActivity.this, "是否允许我们获取存储权限", "为了正常使用" + title + "功能，我们需要获取存储权限", "取消", "确定", true, true, new OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // The (int, Class) overload is the picker itself. The argument order
                        // selects it, so this call does not run the permission check again.
                        choose_grallery(num, cls);
                    }
                }, new OnCancelListener() {
                    @Override
                    public void onCancel() {
                        // Cancelling only shows a toast; nothing is opened.
                        ToastUtil.info("好吧");
                    }
                });
            } else {
                choose_grallery(num, cls);
            }
        } else if (ADSDK.nowCheckVersion.startsWith("MI")) {
            //小米手机
            YYPerUtils.sdMI(MainActivity.this, "为了正常使用" + title + "功能，我们需要获取存储权限", new OnPerListener() {
                @Override
                public void result(boolean isall, String deniedlist) {
                    if (isall) {
                        choose_grallery(num, cls);
                    } else {
                        ToastUtil.warning("没有权限无法正常使用此功能");
                    }
                }
            });
        } else {
            if (!YYPerUtils.hasSD()) {
                YYSDK.getInstance().showSure(MainActivity.this, "是否允许我们获取存储权限", "为了正常使用" + title + "功能，我们需要获取存储权限", "取消", "确定", true, true, new OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        choose_grallery(num, cls);
                    }
                }, new OnCancelListener() {
                    @Override
                    public void onCancel() {
                        ToastUtil.info("好吧");
                    }
                });
            } else {
                choose_grallery(num, cls);
            }
        }

    }

    /**
     * 权限并进入制作透明头像
     *
     * @param cls 指定类型
     * @param <T> 模板类型
     */
    private <T> void Make(final Class<T> cls, final String title) {
        // Uses the same prefix branching as the photo flow, but the destination opens without
        // picking photos. On confirm, READ_EXTERNAL_STORAGE is requested explicitly through Acp,
        // and the page opens only in onGranted.
        if (ADSDK.nowCheckVersion.startsWith("HW") || ADSDK.nowCheckVersion.startsWith("HO")) {
            if (!YYPerUtils.checkHasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                YYSDK.getInstance().showSure(MainActivity.this, "是否允许我们获取存储权限", "为了正常使用" + title + "功能", "取消", "确定", true, true, new OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        Acp.getInstance(MainActivity.this).request(new AcpOptions.Builder().setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE).build(), new AcpListener() {

                            @Override
                            public void onGranted() {
                                HandleFunction01.Jump_Common(MainActivity.this, cls);
                            }

                            @Override
                            public void onDenied(List<String> permissions) {
                                ToastUtil.warning("没有权限无法正常使用此功能");
                            }
                        });
                    }
                }, new OnCancelListener() {
                    @Override
                    public void onCancel() {
                    }
                });

            } else {
                HandleFunction01.Jump_Common(MainActivity.this, cls);
            }
        } else if (ADSDK.nowCheckVersion.startsWith("MI")) {
            //小米手机
            YYPerUtils.sdMI(MainActivity.this, "为了正常使用" + title + "功能，我们需要获取存储权限", new OnPerListener() {
                @Override
                public void result(boolean isall, String deniedlist) {
                    if (isall) {
                        HandleFunction01.Jump_Common(MainActivity.this, cls);
                    } else {
                        ToastUtil.warning("没有权限无法正常使用此功能");
                    }
                }
            });
        } else {
            if (!YYPerUtils.hasSD()) {
                YYSDK.getInstance().showSure(MainActivity.this, "是否允许我们获取存储权限", "为了正常使用" + title + "功能，我们需要获取存储权限", "取消", "确定", true, true, new OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        Acp.getInstance(MainActivity.this).request(new AcpOptions.Builder().setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE).build(), new AcpListener() {

                            @Override
                            public void onGranted() {
                                HandleFunction01.Jump_Common(MainActivity.this, cls);
                            }

                            @Override
                            public void onDenied(List<String> permissions) {
                                ToastUtil.warning("没有权限无法正常使用此功能");
                            }
                        });
                    }
                }, new OnCancelListener() {
                    @Override
                    public void onCancel() {
                        ToastUtil.info("好吧");
                    }
                });
            } else {
                HandleFunction01.Jump_Common(MainActivity.this, cls);
            }
        }

    }

    /**
     * @param sum    选择数量
     * @param cls    指定的泛型
     */
    private <T> void choose_grallery(final int sum, final Class<T> cls) {
        //数量 ， 拿到的数据
        YYChoseSDK.getInstance(this).chosePic(false, sum, new YYChoseSDK.OnSelectListener() {

            // sum is passed to the picker as the selection count, with false as the first
            // argument.
            @Override
            public void onResult(ArrayList<Photo> photos, boolean isreal) {
                Log.d("测试", "测试11在此" + isreal);
                // An empty selection starts nothing. Otherwise the whole photo list is sent to the
                // chosen activity as the "imgpath" extra.
                if (photos.size() != 0) {
                    Intent intent = new Intent(MainActivity.this, cls);
                    intent.putExtra("imgpath", photos);
                    startActivity(intent);
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }


    @Override
    public void onTitleClick(View view) {

    }

    //点击左布局按钮
    @Override
    public void onBackClick(View selectedView) {
        //左布局按钮
        mMainDrawerLayout.openDrawer(Gravity.START);
    }

    //点击右布局
    @Override
    public void onMenuClick(final View selectedView) {
        // Uses the same reveal as a tile tap, but waits 22 ms and then opens History. selectedView
        // is saved so onResume can play the return reveal from this button.
        int colorFrom = Color.parseColor("#9A1913");
        revealPoint = getLocationInView(revealView, selectedView);
        revealView.reveal(revealPoint.x, revealPoint.y, colorFrom,
                selectedView.getHeight() / 2, 440, null);
        this.selectedView = selectedView;
        //发送消息延迟跳转
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                HandleFunction01.Jump_Common(MainActivity.this, History.class);
            }
        }, 22);
    }

    //item被选中返回 ScreenShotable
    @Override
    public ScreenShotable onSwitch(Resourceble slideMenuItem, ScreenShotable screenShotable, int position) {
        //获取当前操作的Item
        String item_name = slideMenuItem.getName();

        //用来处理Item操作
        switch (item_name) {
            // Cases match the name each menu item reports, so they must stay equal to those names.
            // Each case opens a page or performs an action, and none of them closes the drawer.
            case "Set_Enity1":
                HandleFunction01.feedback(this);
                //意见反馈
                break;
            case "Set_Enity2":
                //去新版本
                HandleFunction01.go_new(this);
                break;
            case "Set_Enity3":
                // Both legal pages share the base ADSDK.HOST followed by ADSDK.appFlag, and differ
                // only in the final file name.
                HandleFunction01.Jump_web(this, "《隐私政策》", ADSDK.HOST + "/" + ADSDK.appFlag + "/private.html");
                break;
            case "Set_Enity4":
                HandleFunction01.Jump_web(this, "《服务协议》", ADSDK.HOST + "/" + ADSDK.appFlag + "/server.html");
                break;
            case "Set_Enity5":
                //设置页
                HandleFunction01.Jump_Common(this, Set_main.class);
                break;
            case "Set_Enity6":
                //退出当前应用程序
                TransformAvatarsApplication.getInstance().exit();
                break;
        }
        return null;
    }

    @Override
    public void disableHomeButton() {

    }

    @Override
    public void enableHomeButton() {
        // Closing the drawer here also triggers onDrawerClosed, which removes the menu views from
        // mLeftDrawer.
        mMainDrawerLayout.closeDrawers();
    }

    @Override
    public void addViewToContainer(View view) {
        // Each menu view from the animator is added here. onDrawerSlide tests the child count of
        // this container to decide whether a build is needed.
        mLeftDrawer.addView(view);
    }

    @Override
    public void onResume() {
        super.onResume();


        // 悬浮广告入口广告初始化
        if (ADSDK.mUploadVersion.contains("YM") && !ADSDK.mIsGDT) {
            // App进入后台再回到前台会调用onResume方法，重新启动悬浮广告
            TransformAvatarsApplication.getInstance().loadFloatingBannerAd(MainActivity.this, new UMUnionApi.AdCloseListener() {
                @Override
                public void onClosed(UMUnionApi.AdType adType) {
                    // adType 悬浮广告关闭时回调对应的广告类型
                    ToastUtil.success("感谢支持！！");

                }
            });
        }

        //恢复开关状态
        mAvatarSw1.setChecked(TransformAvatarsApplication.getInstance().getBooleanData("isb"));

        //首次进入首页不执行揭露动画，从其它页面返回时执行过渡动画
        if (!symbol) {
            symbol = true;
            return;
        }

        // The return reveal uses a light colour, where leaving used the dark red.
        final int colorFrom = Color.parseColor("#f2f2f5");
        // selectedView stays null until a tile or the title bar's menu button has been tapped.
        // revealPoint is set in the same handlers, so a non-null selectedView means a point to
        // reveal from exists.
        if (selectedView == null) {
            return;
        } else {
            revealView.reveal(revealPoint.x, revealPoint.y, colorFrom,
                    selectedView.getHeight() / 2, 440, null);
        }
    }


}
