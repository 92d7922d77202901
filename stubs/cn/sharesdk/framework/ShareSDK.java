// Stand-in for ShareSDK (cn.sharesdk.framework.ShareSDK): the share service needs no set-up, so
// initSDK has no effect.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    private ShareSDK() {
    }

    public static void initSDK(Context context) {
    }
}
