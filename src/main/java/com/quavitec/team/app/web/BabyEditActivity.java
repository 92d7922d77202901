/*
 * Shows the edit-baby web page in a YoujiaoWebView. onCreate builds the query with parseUrlParams
 * from the intent and the key "id", loads API_URL + "/h5/mine/baby_edit?" + query, then sets the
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
 * Opens the page that edits one baby ("/h5/mine/baby_edit"; BabyAdapter passes the "id" extra).
 */
public class BabyEditActivity extends BaseActivity {
    @ViewInject( R.id.webview )
    private YoujiaoWebView webView;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.webview_common );
        // inject must follow setContentView, because webView is looked up in that layout.
        ViewUtils.inject( this );

        String params = webView.parseUrlParams( getIntent(), "id" );
        webView.loadUrl( Contact.API_URL + "/h5/mine/baby_edit?" + params );
        initViews();
    }

    private void initViews() {
        setMTtile( "编辑宝宝" );
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("编辑宝宝");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("编辑宝宝");
        MobclickAgent.onPause(this);
    }
}
