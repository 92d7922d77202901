/*
 * Opens the course-pack poster H5 page, with the type, suit_id and school_id extras as its query
 * string, and records the page in analytics while the activity is resumed.
 */
package com.quavitec.team.app.web;

import android.os.Bundle;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.quavitec.team.app.activitys.BaseActivity;
import com.quavitec.team.app.util.Contact;
import com.drabevex.quavitec.R;

public class PosterActivity extends BaseActivity {

    @ViewInject( R.id.webview )
    private YoujiaoWebView webView;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.webview_common );
        ViewUtils.inject( this );

        // Only these three keys are requested from parseUrlParams, and its result follows '?'.
        String params = webView.parseUrlParams( getIntent(), "type","suit_id","school_id" );
        webView.loadUrl( Contact.API_URL + "/h5/poster/index?" + params );
        initViews();
    }

    private void initViews() {
        setMTtile("课包海报");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("课包海报");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("课包海报");
        MobclickAgent.onPause(this);
    }
}
