/*
 * Shows a gift's detail page in the web view, built from the intent's id extra with the token and
 * city. It reports the page to analytics on resume and pause.
 */
package com.quavitec.team.app.web;

import android.os.Bundle;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.quavitec.team.app.activitys.BaseActivity;
import com.quavitec.team.app.util.Contact;
import com.drabevex.quavitec.R;

public class ZengpinDetailActivity extends BaseActivity {
    @ViewInject(R.id.webview)
    private YoujiaoWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_common);
        ViewUtils.inject(this);
        // Only "id" is forwarded, e.g. id=3 gives
        // ".../h5/course/zengpin?YW=1&token=…&city_id=…&id=3", and a missing id gives "&id=".
        String param = webView.parseUrlParams(getIntent(), "id");
        webView.loadUrl(Contact.API_URL + "/h5/course/zengpin?" + param);
        initViews();
    }

    private void initViews() {
        setMTtile("赠品详情");
    }

    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("机构详情"); //统计页面
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("机构详情");
        MobclickAgent.onPause(this);
    }
}
