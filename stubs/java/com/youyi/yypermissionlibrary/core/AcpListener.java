// Stand-in for com.youyi.yypermissionlibrary's request callback.
package com.youyi.yypermissionlibrary.core;

import java.util.List;

public interface AcpListener {
    void onGranted();

    void onDenied(List<String> permissions);
}
