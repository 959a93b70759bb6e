// Stand-in for com.youyi.yyviewsdklibrary's dialog confirm callback.
package com.youyi.yyviewsdklibrary.Dialog.interfaces;

public interface OnConfirmListener {
    void onConfirm();
}
