// Stand-in for com.youyi.yypermissionlibrary's result callback: all granted, and the denied ones.
package com.youyi.yypermissionlibrary.SDK;

public interface OnPerListener {
    void result(boolean isall, String deniedlist);
}
