/*
 * Static navigation helpers that each build an Intent and start it from the given context.
 * feedback and go_new go through start, which turns a missing handler into a warning toast instead
 * of a crash. Jump_Common and Jump_web start the app's own pages directly. Web_Page reads back the
 * "title" and "url" extras that Jump_web puts on its Intent.
 */
package com.pelletro.transformavatars.Handle;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.pelletro.transformavatars.BuildConfig;
import com.pelletro.transformavatars.Page.Web_Page;
import com.pelletro.transformavatars.R;
import com.youyi.yyviewsdklibrary.Dialog.util.ToastUtil;

public class HandleFunction01 {

    public static void Jump_Common(Context context, Class<?> cls) {
        context.startActivity(new Intent(context, cls));
    }

    /**
     * Opens the user's mail app to write feedback.
     */
    public static void feedback(Context context) {
        // ACTION_SENDTO with a bare mailto: URI offers only apps that handle mail. No recipient is
        // set, so the user fills it in.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name) + " " + BuildConfig.VERSION_NAME + " 意见反馈");
        start(context, intent);
    }

    /**
     * Opens the app's page in the app store.
     */
    public static void go_new(Context context) {
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
    }

    private static void start(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.warning("没有可以打开的应用");
        }
    }

    public static void Jump_web(Activity activity, String title, String url) {
        Intent intent = new Intent(activity, Web_Page.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }
}
