/*
 * Inflates a shared web-view layout with a title, injects its WebView and ProgressBar, and reports
 * page start and end to analytics as the fragment resumes and pauses. initData and onClick have
 * empty bodies, so nothing is loaded into the WebView here.
 */
package com.quavitec.team.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.drabevex.quavitec.R;

public class OrderFragment extends BaseFragment implements View.OnClickListener {


    @ViewInject(R.id.webview)
    private WebView webView;

    @ViewInject(R.id.progressbar)
    private ProgressBar progressBar;
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.webview_common, null);
        // Injection fills webView and progressBar from this freshly inflated layout on each
        // onCreateView call.
        ViewUtils.inject(this, view);
        hideFinish(view);
        setMTtile(view, "我的");
        initData();
        return view;
    }

    private void initData() {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onResume() {
        super.onResume();
        initData();
        // Page start here and page end in onPause are paired under the same page name, so the time
        // on screen is measured between them.
        MobclickAgent.onPageStart("订单");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("订单");
    }
}
