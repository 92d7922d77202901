// Stand-in for the Baidu map SDK (com.baidu.mapapi.SDKInitializer): the map renderer needs no
// set-up, so initialize has no effect.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private SDKInitializer() {
    }

    public static void initialize(Context context) {
    }
}
