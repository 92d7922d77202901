// Stand-in for the Baidu location SDK (com.baidu.location.LocationClient): a location device.
// After each start() and each requestLocation() it delivers one fix to its listeners on the main
// thread, unless it has been stopped by then. The fix comes from the system property
// "stub.location" = "lat,lng,city,address", default
// "31.230416,121.473701,上海市,上海市黄浦区人民大道200号"; its getLocType() is 161, a network fix.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
    private static final String DEFAULT_LOCATION = "31.230416,121.473701,上海市,上海市黄浦区人民大道200号";
    private static final int TYPE_NETWORK_LOCATION = 161;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<BDLocationListener>();
    private volatile boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
    }

    public void start() {
        started = true;
        deliverFix();
    }

    public void stop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    public void requestLocation() {
        deliverFix();
    }

    private void deliverFix() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                BDLocation location = readFix();
                for (BDLocationListener listener : listeners) {
                    if (!started) {
                        return;
                    }
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    private static BDLocation readFix() {
        String[] parts = System.getProperty("stub.location", DEFAULT_LOCATION).split(",", 4);
        return new BDLocation(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()),
                parts[2].trim(), parts[3].trim(), TYPE_NETWORK_LOCATION);
    }
}
