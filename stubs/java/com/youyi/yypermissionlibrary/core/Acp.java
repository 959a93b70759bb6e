// Stand-in for com.youyi.yypermissionlibrary's Acp: a runtime permission request made through
// the calling activity's result registry; the system's answer goes to the listener.
package com.youyi.yypermissionlibrary.core;

import android.content.Context;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class Acp {
    private static final AtomicInteger NEXT = new AtomicInteger();
    private final ComponentActivity activity;

    private Acp(Context context) {
        this.activity = (ComponentActivity) context;
    }

    public static Acp getInstance(Context context) {
        return new Acp(context);
    }

    public void request(final AcpOptions options, final AcpListener listener) {
        final ActivityResultLauncher<String[]>[] launcher = new ActivityResultLauncher[1];
        launcher[0] = activity.getActivityResultRegistry().register("acp" + NEXT.incrementAndGet(),
                new ActivityResultContracts.RequestMultiplePermissions(), (Map<String, Boolean> result) -> {
                    launcher[0].unregister();
                    List<String> denied = new ArrayList<>();
                    for (Map.Entry<String, Boolean> e : result.entrySet()) {
                        if (!e.getValue()) denied.add(e.getKey());
                    }
                    // An interrupted request comes back empty: nothing was granted.
                    if (result.isEmpty()) denied.addAll(java.util.Arrays.asList(options.getPermissions()));
                    if (denied.isEmpty()) listener.onGranted();
                    else listener.onDenied(denied);
                });
        launcher[0].launch(options.getPermissions());
    }
}
