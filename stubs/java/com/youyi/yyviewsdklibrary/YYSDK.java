// Stand-in for com.youyi.yyviewsdklibrary's YYSDK: its two-button confirmation dialog.
package com.youyi.yyviewsdklibrary;

import android.app.AlertDialog;
import android.content.Context;

import com.youyi.yyviewsdklibrary.Dialog.interfaces.OnCancelListener;
import com.youyi.yyviewsdklibrary.Dialog.interfaces.OnConfirmListener;

public class YYSDK {
    private static final YYSDK INSTANCE = new YYSDK();

    public static YYSDK getInstance() {
        return INSTANCE;
    }

    public void showSure(Context context, String title, String message, String cancelText, String sureText,
                         boolean cancelable, boolean cancelOnTouchOutside,
                         final OnConfirmListener confirm, final OnCancelListener cancel) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(cancelText, (d, w) -> cancel.onCancel())
                .setPositiveButton(sureText, (d, w) -> confirm.onConfirm())
                .setCancelable(cancelable)
                .create();
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        dialog.show();
    }
}
