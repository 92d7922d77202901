// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.BitmapDescriptor): names the image of a
// marker by its drawable resource id.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }
}
