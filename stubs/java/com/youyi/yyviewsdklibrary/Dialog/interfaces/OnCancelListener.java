// Stand-in for com.youyi.yyviewsdklibrary's dialog cancel callback.
package com.youyi.yyviewsdklibrary.Dialog.interfaces;

public interface OnCancelListener {
    void onCancel();
}
