package com.pelletro.transformavatars.Handle;

import android.content.Context;

import com.pelletro.transformavatars.TransformAvatarsApplication;

public class HandleData {

    public static int dp(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Adds one use to the counter stored under key and returns the new count.
     */
    public static int count(String key) {
        TransformAvatarsApplication app = TransformAvatarsApplication.getInstance();
        int count = app.getIntegerData(key) + 1;
        app.setIntegerData(key, count);
        return count;
    }
}
