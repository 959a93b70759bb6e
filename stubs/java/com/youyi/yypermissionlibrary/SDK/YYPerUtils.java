// Stand-in for com.youyi.yypermissionlibrary's YYPerUtils: permission checks against the
// application, and the storage request through Acp.
package com.youyi.yypermissionlibrary.SDK;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityThread;
import android.content.pm.PackageManager;

import com.youyi.yypermissionlibrary.core.Acp;
import com.youyi.yypermissionlibrary.core.AcpListener;
import com.youyi.yypermissionlibrary.core.AcpOptions;

import java.util.List;

public class YYPerUtils {

    public static boolean checkHasPermission(String permission) {
        return ActivityThread.currentApplication().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasSD() {
        return checkHasPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Asks for storage access; `reason` is the text the caller shows for it.
     */
    public static void sdMI(Activity activity, String reason, final OnPerListener listener) {
        Acp.getInstance(activity).request(new AcpOptions.Builder().setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE).build(), new AcpListener() {
            @Override
            public void onGranted() {
                listener.result(true, "");
            }

            @Override
            public void onDenied(List<String> permissions) {
                listener.result(false, String.join(",", permissions));
            }
        });
    }
}
