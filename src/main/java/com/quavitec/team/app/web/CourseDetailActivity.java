/*
 * Shows a course's H5 detail page in the shared web view and adds a collect toggle and a share
 * button to the title bar. On create, the course_id and school_id extras become the page's query
 * string, and the share config is fetched on a worker thread. That reply fills shareModel for the
 * share button and also sets the collect button's first selected state. Tapping the collect button
 * posts a collect request off the main thread and passes the reply to the handler, which flips
 * isSelected and the button together.
 */
package com.quavitec.team.app.web;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.quavitec.team.app.activitys.BaseActivity;
import com.quavitec.team.app.activitys.Login.LoginActivity;
import com.quavitec.team.app.model.LoginModel;
import com.quavitec.team.app.model.ShareModel;
import com.quavitec.team.app.util.Contact;
import com.quavitec.team.app.util.G;
import com.quavitec.team.app.util.MJsonUtils;
import com.quavitec.team.app.util.NetAide;
import com.quavitec.team.app.util.TDUtils;
import com.quavitec.team.app.util.UserInfoSaver;
import com.drabevex.quavitec.R;

import org.json.JSONObject;

public class CourseDetailActivity extends BaseActivity {
    @ViewInject( R.id.webview )
    private YoujiaoWebView webView;

    @ViewInject( R.id.btn_top_second_right)
    private ImageButton btn_top_second_right;

    /**
     * Tracks the collect button's selected state. It starts false, is set from the share config
     * reply and is flipped after a successful collect reply, so it decides which toast is shown.
     */
    private boolean isSelected;//是收藏还是取消收藏

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.webview_common );
        // Injection has to follow setContentView, since the annotated fields are looked up in the
        // inflated layout and webView is used on the next line.
        ViewUtils.inject( this );

        // The string returned for the course_id and school_id extras is placed after '?' as the
        // page's query string.
        String params = webView.parseUrlParams( getIntent(), "course_id", "school_id");
        webView.loadUrl( Contact.API_URL + "/h5/course/detail?" + params );
        initViews();

    }

    /**
     * Also starts the share config request, which decides the collect button's first selected
     * state.
     */
    private void initViews(){
        setMTtile( "课程详情" );
        setTopRightImg(R.drawable.ico11);
        btn_top_second_right.setVisibility(View.VISIBLE);
        btn_top_second_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collecting needs a user id, so a guest gets a toast and is sent to the login
                // screen, and no request is made.
                if(UserInfoSaver.isLogin()){
                    collectionAction();
                }else{
                    Toast.makeText(CourseDetailActivity.this, "您还没有登录，请登录", Toast.LENGTH_SHORT).show();
                    //进入登录页面
                    Intent intent = new Intent(context,
                            LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        getShareConfig();
    }

    @OnClick( R.id.btn_top_right_img )
    public void shareTo( View v ) {
        // shareModel stays null until a config reply is parsed. A tap before that, or after a
        // failed fetch, falls through to the same not-supported toast as an error code other than
        // "0" or a success flag other than 1.
        if(shareModel!=null&&shareModel.getError().equals("0")){
            if(shareModel.getData().getSuccess()==1){
                webView.showShare(shareModel.getData());
            }else {
                Toast.makeText(context, "暂且不支持分享", Toast.LENGTH_SHORT).show();
            }

        }else {
            Toast.makeText(context, "暂且不支持分享", Toast.LENGTH_SHORT).show();
        }
    }

    private ShareModel shareModel;
    /**
     * 得到分享配置
     */
    protected void getShareConfig() {
        if (NetAide.isNetworkAvailable(context)) {
            G.showPd(context);
            TDUtils.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        NetAide.HttpArgs ha = new NetAide.HttpArgs("api");
                        ha.add("share");
                        ha.add("config");
                        ha.put("shareType", "course");
                        ha.put("user_id", UserInfoSaver.getUid());
                        ha.put("course_id",getIntent().getStringExtra("course_id"));
                        ha.put("school_id", getIntent().getStringExtra("school_id"));
                        String result = NetAide.postJSONByPara(ha);
                        JSONObject root = new JSONObject(result);
                        if (root != null) {
                            shareModel = MJsonUtils.getJsonBean(ShareModel.class, root);
                            if (shareModel.getError().equals("0")&&shareModel.getData()!=null){
                                // Views may change only on the main thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(shareModel.getData().isIs_collection()){
                                            btn_top_second_right.setSelected(true);
                                            isSelected=true;
                                        }else{
                                            btn_top_second_right.setSelected(false);
                                            isSelected=false;
                                        }
                                    }
                                });
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        G.dismissProgressDialog();
                    }
                }
            });
        } else {
            G.toast(context, R.string.noconnection);
        }
    }

    /**
     * Holds the last collect reply for the handler. It is written on the worker thread and set to
     * null when the request or parsing throws, and the handler reads null as a network failure.
     */
    protected LoginModel result_collect;//收藏课程
    /**
     * 课程的收藏与取消收藏
     */
    private void collectionAction() {
        if (NetAide.isNetworkAvailable(context)) {
            G.showPd(context);
            TDUtils.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        NetAide.HttpArgs ha = new NetAide.HttpArgs("api");
                        ha.add("course");
                        ha.add("collection");
                        ha.put("user_id", UserInfoSaver.getUid());
                        ha.put("course_id",getIntent().getStringExtra("course_id"));
                        ha.put("school_id", getIntent().getStringExtra("school_id"));
                        String result = NetAide.postJSONByPara(ha);
                        JSONObject root = new JSONObject(result);
                        if (root != null) {
                            result_collect = MJsonUtils.getJsonBean(LoginModel.class,root);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        result_collect = null;
                    }
                    // Hands the result (null after a failure) to the main thread, where the
                    // button, the flag and the progress dialog are updated.
                    handler.sendEmptyMessage(0);
                }
            });
        } else {
            G.toast(context, R.string.noconnection);
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if(result_collect != null){
                        if(result_collect.getError().equals("0")){
                            if(isSelected){
                                btn_top_second_right.setSelected(false);
                                isSelected=false;
                                G.toast(context, "取消关注成功");
                            }else{
                                btn_top_second_right.setSelected(true);
                                isSelected=true;
                                G.toast(context, "关注成功");
                            }
                        }
                    }else{
                        G.toast(context, "网络连接失败，请稍后重试");
                    }
                    G.dismissProgressDialog();
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    public void onResume() {
        super.onResume();
        // onPageStart here and onPageEnd in onPause use the same page name so analytics can pair
        // them.
        MobclickAgent.onPageStart("课程详情");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("课程详情");
        MobclickAgent.onPause(this);
    }
}
