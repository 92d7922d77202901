/*
 * Shows a course-package page in the app's web view and lets the user share it. onCreate loads the
 * H5 buy page with the token, city and the intent's school_id and suit_id. It then sets the title
 * and top-right button and starts a background fetch of the share config. shareTo reads the model
 * that fetch stores, so a tap before the fetch ends, or after it failed, shows the not-supported
 * toast. onResume and onPause report page start and end to the analytics agent.
 */
package com.quavitec.team.app.web;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.quavitec.team.app.activitys.BaseActivity;
import com.quavitec.team.app.model.ShareModel;
import com.quavitec.team.app.util.Contact;
import com.quavitec.team.app.util.G;
import com.quavitec.team.app.util.MJsonUtils;
import com.quavitec.team.app.util.NetAide;
import com.quavitec.team.app.util.TDUtils;
import com.drabevex.quavitec.R;

import org.json.JSONObject;

public class SuitDetailActivity extends BaseActivity{
    @ViewInject(R.id.webview)
    private YoujiaoWebView webView;
    private ShareModel shareModel;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_common);
        ViewUtils.inject(this);
        // Missing extras are still added, with empty values, so the URL always carries both keys,
        // e.g. only suit_id=9 gives "...&school_id=&suit_id=9".
        String param = webView.parseUrlParams(getIntent(), "school_id", "suit_id");
        webView.loadUrl(Contact.API_URL + "/h5/course/buy?" + param);
        initViews();
    }

    private void initViews() {
        setMTtile("课包详情");
        setTopRightImg(R.drawable.ico11);
        getShareConfig();
    }
    @OnClick(R.id.btn_top_right_img)
    public void shareTo(View view){
        // The checks run left to right, so getError and getData are reached only once shareModel
        // is non-null, and sharing needs error "0" and success 1 together.
        if (shareModel != null && shareModel.getError().equals("0") && shareModel.getData().getSuccess() == 1) {
            webView.showShare(shareModel.getData());
        } else {
            Toast.makeText(context, "暂且不支持分享", Toast.LENGTH_SHORT).show();
        }
    }
    protected void getShareConfig() {
        // With no network the fetch is skipped, so shareModel stays null and every share tap shows
        // the toast.
        if (NetAide.isNetworkAvailable(context)) {
            G.showPd(context);
            // The request runs off the UI thread, and its result is seen only through the
            // shareModel field read by shareTo.
            TDUtils.execute(new Runnable() {

                @Override
                public void run() {
                    try {
                        NetAide.HttpArgs httpArgs = new NetAide.HttpArgs("api");
                        httpArgs.add("share");
                        httpArgs.add("config");
                        httpArgs.put("shareType", "suit");
                        // suit_id and school_id are sent as read from the intent, so either may be
                        // null.
                        httpArgs.put("suit_id", getIntent().getStringExtra("suit_id"));
                        httpArgs.put("school_id", getIntent().getStringExtra("school_id"));
                        JSONObject jsonObject = new JSONObject(NetAide.postJSONByPara(httpArgs));
                        if (jsonObject != null) {
                            shareModel = MJsonUtils.getJsonBean(ShareModel.class, jsonObject);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // In finally, so the dialog shown before the request closes whether the
                        // request succeeds or throws.
                        G.dismissProgressDialog();

                    }
                }
            });
        } else {
            G.toast(context, R.string.noconnection);
        }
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
