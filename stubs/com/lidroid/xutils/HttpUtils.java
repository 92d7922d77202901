// Stand-in for the xUtils 2 HTTP client (com.lidroid.xutils.HttpUtils): keeps its settings; the
// app sends its requests through NetAide, not through this class.
package com.lidroid.xutils;

public class HttpUtils {
    private final int connTimeout;
    private long currentHttpCacheExpiry;
    private long defaultHttpCacheExpiry;
    private int httpCacheSize;

    public HttpUtils(int connTimeout) {
        this.connTimeout = connTimeout;
    }

    public void configCurrentHttpCacheExpiry(long expiry) {
        this.currentHttpCacheExpiry = expiry;
    }

    public void configDefaultHttpCacheExpiry(long expiry) {
        this.defaultHttpCacheExpiry = expiry;
    }

    public void configHttpCacheSize(int size) {
        this.httpCacheSize = size;
    }
}
