// Stand-in for the Baidu location SDK (com.baidu.location.BDLocation): one position fix, made by
// LocationClient.
package com.baidu.location;

/**
 * Keeps only five values, set once by LocationClient; the SDK class has many more fields and
 * getters.
 */
public class BDLocation {
    private final double latitude;
    private final double longitude;
    private final String city;
    private final String addrStr;
    private final int locType;

    BDLocation(double latitude, double longitude, String city, String addrStr, int locType) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.city = city;
        this.addrStr = addrStr;
        this.locType = locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCity() {
        return city;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public int getLocType() {
        return locType;
    }
}
