/*
 * Shows an institution's detail page in the web view and lets the user share it. onCreate first
 * copies the id into school_id if needed, then builds the URL. It sets the title and share button
 * and fetches the share config on a worker thread. shareTo uses the model that fetch stores and
 * shows a toast otherwise. Analytics page start and end are reported in onResume and onPause.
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

public class WebDetailSchoolActivity extends BaseActivity {
    @ViewInject(R.id.webview)
    private YoujiaoWebView webView;
    private ShareModel shareModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_common);
        ViewUtils.inject(this);
        String id = getIntent().getStringExtra("school_id");
        // Callers may supply only "id"; copying it into the intent lets the next line send it,
        // e.g. id=12 with no school_id yields "&school_id=12".
        if (id == null) {
            getIntent().putExtra("school_id", getIntent().getStringExtra("id"));
        }
        String param = webView.parseUrlParams(getIntent(), "school_id");
        webView.loadUrl(Contact.API_URL + "/h5/shop/detail?" + param);
        initViews();
    }

    private void initViews() {
        setMTtile("机构详情");
        setTopRightImg(R.drawable.ico11);
        getShareConfig();
    }

    @OnClick(R.id.btn_top_right_img)
    public void shareTo(View view) {
        // Sharing needs a parsed response with error "0" and success 1; before the background
        // fetch finishes, shareModel is still null and the toast is shown.
        if (shareModel != null && shareModel.getError().equals("0") && shareModel.getData().getSuccess() == 1) {
            webView.showShare(shareModel.getData());
        } else {
            Toast.makeText(context, "暂且不支持分享", Toast.LENGTH_SHORT).show();
        }
    }

    protected void getShareConfig() {

        // With no network only a toast is shown and shareModel stays null.
        if (NetAide.isNetworkAvailable(context)) {
            G.showPd(context);
            TDUtils.execute(new Runnable() {

                @Override
                public void run() {
                    try {
                        NetAide.HttpArgs httpArgs = new NetAide.HttpArgs("api");
                        httpArgs.add("share");
                        httpArgs.add("config");
                        httpArgs.put("shareType", "shop");
                        // When the intent holds both extras, "id" is sent here even though the
                        // page URL used school_id, so the two requests can name different ids.
                        if (getIntent().getStringExtra("id") != null) {
                            httpArgs.put("id", getIntent().getStringExtra("id"));
                        } else {
                            httpArgs.put("id", getIntent().getStringExtra("school_id"));
                        }
                        JSONObject jsonObject = new JSONObject(NetAide.postJSONByPara(httpArgs));
                        if (jsonObject != null) {
                            shareModel = MJsonUtils.getJsonBean(ShareModel.class, jsonObject);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // In finally, so the progress dialog closes on success and on any
                        // exception.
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
