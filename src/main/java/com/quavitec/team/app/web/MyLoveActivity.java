/*
 * Shows the user's followed list as an H5 page and, once a location fix arrives, calls the page's
 * loadDataInApp script with the coordinates. onCreate loads the page and then starts location
 * through BDLocationOptions with a MyLocationListener. Only the first fix is passed to the page,
 * which first guards.
 */
package com.quavitec.team.app.web;

import android.os.Bundle;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.quavitec.team.app.activitys.BaseActivity;
import com.quavitec.team.app.util.BDLocationOptions;
import com.quavitec.team.app.util.Contact;
import com.drabevex.quavitec.R;

public class MyLoveActivity extends BaseActivity {
    @ViewInject( R.id.webview )
    private YoujiaoWebView webView;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.webview_common );
        ViewUtils.inject( this );

        String params = webView.parseUrlParams( getIntent());
        webView.loadUrl( Contact.API_URL + "/h5/mine/love?" + params );
        initViews();
        initLocation();
    }
    private void initLocation() {
        BDLocationOptions.getInstance().settingLocation(MyLoveActivity.this, new MyLocationListener());
        BDLocationOptions.getInstance().setBDLocationOptions();
    }

    private void initViews(){
        setMTtile("我的关注");
    }

    /**
     * The coordinates stay 0.0 until the first fix. Each later fix updates them but, with first
     * now false, is not sent to the page.
     */
    public double lat = 0.0;
    public double lng = 0.0;
    public boolean first = true;
    /**
     * 百度地图监听器
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            lat = location.getLatitude();
            lng = location.getLongitude();
            Log.i("__WEB", "lat:" + lat + ";lng:" + lng);
            if (first) {
                Log.i("__WEB", "loadDataInApp");
                // If the page has not finished loading, the call is also stored in the view's
                // loadScript field; the loadUrl below runs either way. Example: lat 31.2 and lng
                // 121.5 give javascript:loadDataInApp(1,'31.2','121.5').
                if (!webView.loaded) {
                    webView.loadScript = "javascript:loadDataInApp(1,'" + lat + "','" + lng + "')";
                }
                webView.loadUrl("javascript:loadDataInApp(1,'" + lat + "','" + lng + "')");
                first = false;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("机构详情");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("机构详情");
        MobclickAgent.onPause(this);
    }
}
