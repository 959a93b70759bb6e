// Stand-in for the ad service's UMUnionApi: the callback types the app names. No ads here.
package com.umeng.union.api;

public class UMUnionApi {
    public enum AdType {}

    public interface AdCloseListener {
        void onClosed(AdType adType);
    }
}
