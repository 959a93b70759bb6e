package com.pelletro.transformavatars.AD;

import android.content.Context;

import com.pelletro.transformavatars.BuildConfig;

/**
 * The channel settings and the ad entry point. The ad service itself is not part of this build:
 * showAD shows no ad and reports it finished.
 */
public class ADSDK {
    /** The channel, whose prefix picks the permission flow (HW/HO, MI, other). */
    public static String nowCheckVersion = BuildConfig.FLAVOR;
    public static String mUploadVersion = BuildConfig.FLAVOR;
    public static String appFlag = "transformavatars";
    /** Where the privacy and service pages are served; set with -Dtransformavatars.host. */
    public static String HOST = System.getProperty("transformavatars.host", "http://localhost:8080");
    public static boolean mIsGDT = false;

    private static final ADSDK INSTANCE = new ADSDK();

    public interface OnADFinishListener {
        void result(boolean finished);
    }

    public static ADSDK getInstance() {
        return INSTANCE;
    }

    public void showAD(Context context, boolean isVertical, OnADFinishListener listener) {
        listener.result(true);
    }
}
