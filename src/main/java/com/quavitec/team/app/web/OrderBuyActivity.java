/*
 * Opens the course-pack purchase H5 page, with the suit_id, school_id, group and flag extras as
 * its query string, and records the page in analytics from onResume to onPause.
 */
package com.quavitec.team.app.web;

import android.os.Bundle;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.quavitec.team.app.activitys.BaseActivity;
import com.quavitec.team.app.util.Contact;
import com.drabevex.quavitec.R;

public class OrderBuyActivity extends BaseActivity {
    @ViewInject( R.id.webview )
    private YoujiaoWebView webView;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.webview_common );
        ViewUtils.inject( this );

        // Only the four named extras are given to parseUrlParams, and the string it returns
        // follows '?' in the URL.
        String params = webView.parseUrlParams( getIntent(), "suit_id", "school_id", "group", "flag" );
        webView.loadUrl( Contact.API_URL + "/h5/order/buy?" + params );
        initViews();
    }

    private void initViews() {
        setMTtile("课包购买");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("课包购买");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("课包购买");
        MobclickAgent.onPause(this);
    }
}
