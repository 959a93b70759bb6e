// Stand-in for com.pelletro.mylibrary's SVProgressHUD: a modal progress dialog with a status
// text. Calls may come from any thread; they run on the main thread in order.
package com.pelletro.mylibrary.CustomView.svprogresshud;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SVProgressHUD {
    public enum SVProgressHUDMaskType {None, Clear, Black}

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static ProgressDialog dialog;

    public static void showWithStatus(Context context, String status) {
        showWithStatus(context, status, SVProgressHUDMaskType.Clear);
    }

    public static void showWithStatus(final Context context, final String status, final SVProgressHUDMaskType maskType) {
        MAIN.post(() -> {
            if (dialog != null) dialog.dismiss();
            dialog = new ProgressDialog(context);
            dialog.setMessage(status);
            dialog.setCancelable(false);
            dialog.show();
            if (maskType != SVProgressHUDMaskType.Black) dialog.getWindow().setDimAmount(0f);
        });
    }

    public static void dismiss() {
        MAIN.post(() -> {
            if (dialog != null) dialog.dismiss();
            dialog = null;
        });
    }

    public static void dismiss(Context context) {
        dismiss();
    }
}
