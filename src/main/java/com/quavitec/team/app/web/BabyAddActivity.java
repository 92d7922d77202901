/*
 * Shows the add-baby web page in a YoujiaoWebView. onCreate builds the query with parseUrlParams
 * from the intent alone, with no key, loads API_URL + "/h5/mine/baby_add?" + query, then sets the
 * title. onResume and onPause pass the same page name to MobclickAgent, so the page's start and
 * end match.
 */
package com.quavitec.team.app.web;

import android.os.Bundle;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.quavitec.team.app.activitys.BaseActivity;
import com.quavitec.team.app.util.Contact;
import com.drabevex.quavitec.R;

/**
 * Opens the page that adds a baby to the user's profile ("/h5/mine/baby_add").
 */
public class BabyAddActivity extends BaseActivity {
    @ViewInject( R.id.webview )
    private YoujiaoWebView webView;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.webview_common );
        // inject must follow setContentView, because webView is looked up in that layout.
        ViewUtils.inject( this );

        String params = webView.parseUrlParams( getIntent() );
        webView.loadUrl( Contact.API_URL + "/h5/mine/baby_add?" + params );
        initViews();
    }

    private void initViews() {
        setMTtile( "添加宝宝" );
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("添加宝宝");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("添加宝宝");
        MobclickAgent.onPause(this);
    }
}
