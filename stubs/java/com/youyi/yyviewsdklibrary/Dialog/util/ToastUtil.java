// Stand-in for com.youyi.yyviewsdklibrary's ToastUtil: info, success and warning toasts, shown
// on the main thread whatever thread calls.
package com.youyi.yyviewsdklibrary.Dialog.util;

import android.app.ActivityThread;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtil {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static void show(final String text) {
        MAIN.post(() -> Toast.makeText(ActivityThread.currentApplication(), text, Toast.LENGTH_SHORT).show());
    }

    public static void info(String text) {
        show(text);
    }

    public static void success(String text) {
        show(text);
    }

    public static void warning(String text) {
        show(text);
    }
}
