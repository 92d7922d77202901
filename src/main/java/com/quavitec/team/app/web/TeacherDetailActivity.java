/*
 * Shows a teacher's profile as an H5 page in the shared web view, passing the intent's teacher_id
 * and id extras with the token and city. It reports the page to analytics on resume and pause.
 */
package com.quavitec.team.app.web;

import android.os.Bundle;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.quavitec.team.app.activitys.BaseActivity;
import com.quavitec.team.app.util.Contact;
import com.drabevex.quavitec.R;

public class TeacherDetailActivity extends BaseActivity {
    @ViewInject(R.id.webview)
    private YoujiaoWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_common);
        ViewUtils.inject(this);
        // Each named extra that is missing is sent with an empty value, e.g. only teacher_id=7
        // gives "YW=1&token=…&city_id=…&teacher_id=7&id=".
        String param = webView.parseUrlParams(getIntent(), "teacher_id", "id");
        webView.loadUrl(Contact.API_URL + "/h5/shop/teacher?" + param);
        initViews();
    }

    private void initViews() {
        setMTtile("教师详情");
    }

    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("教师详情"); //统计页面
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("教师详情");
        MobclickAgent.onPause(this);
    }
}
