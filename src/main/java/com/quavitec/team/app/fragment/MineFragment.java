/*
 * Builds the "mine" profile screen. It switches between a logged-in header and a logged-out
 * header, loads the user's baby list from the server, and routes taps on the menu rows to other
 * activities. initData reads login state from UserInfoSaver on every onStart and onResume; when
 * logged in it calls doFetch, whose worker thread stores the parsed reply in babyModel and then
 * messages handler, which applies it to the views on the main thread. babyModel is therefore
 * written by the worker and read by the handler, and it is valid only between the request and that
 * message.
 */
package com.quavitec.team.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.quavitec.team.app.activitys.Login.LoginActivity;
import com.quavitec.team.app.activitys.mine.MineAboutActivity;
import com.quavitec.team.app.activitys.mine.MineFileActivity;
import com.quavitec.team.app.activitys.mine.MineNewsActivity;
import com.quavitec.team.app.activitys.mine.MinePinglunActivity;
import com.quavitec.team.app.activitys.mine.TimelineActivity;
import com.quavitec.team.app.activitys.mine.VoucherFragmentActivity;
import com.quavitec.team.app.adapter.BabyAdapter;
import com.quavitec.team.app.application.MainApplication;
import com.quavitec.team.app.model.IndexModel;
import com.quavitec.team.app.util.Contact;
import com.quavitec.team.app.util.G;
import com.quavitec.team.app.util.MJsonUtils;
import com.quavitec.team.app.util.NetAide;
import com.quavitec.team.app.util.TDUtils;
import com.quavitec.team.app.util.UserInfoSaver;
import com.quavitec.team.app.web.BabyAddActivity;
import com.quavitec.team.app.web.MyLoveActivity;
import com.quavitec.team.app.widget.NoScrollListView;
import com.drabevex.quavitec.R;

import org.json.JSONObject;

public class MineFragment extends BaseFragment implements
        View.OnClickListener {
    @ViewInject(R.id.mine_head)
    private ImageView imgHead;
    @ViewInject(R.id.mine_login)
    private RelativeLayout relLogin;
    @ViewInject(R.id.mine_logout)
    private LinearLayout relLogout;
    @ViewInject(R.id.mine_phone)
    private TextView mPhone;
    @ViewInject(R.id.mine_collect)
    private TextView btnCollect;
    @ViewInject(R.id.mine_commen)
    private TextView btnCommen;
    @ViewInject(R.id.mine_note)
    private TextView btnNote;
    @ViewInject(R.id.mine_rel02)
    private RelativeLayout btnRel02;
    @ViewInject(R.id.mine_rel05)
    private RelativeLayout btnRel05;
    @ViewInject(R.id.mine_rel06)
    private RelativeLayout btnRel06;

    @ViewInject(R.id.btn_add_baby_box)
    private RelativeLayout btnAddBabyBox;

    @ViewInject(R.id.btn_add_baby)
    private Button btnAddBaby;

    @ViewInject(R.id.baby_list)
    private NoScrollListView babyList;

    private BabyAdapter mAdapter;
    private IndexModel babyModel;

    /**
     * Holds this fragment so the anonymous Handler can pass it to BabyAdapter; inside the Handler,
     * "this" would be the Handler itself.
     */
    private MineFragment mine;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, null);
        // Injection must happen before the listeners below are set; until then, every @ViewInject
        // field is null.
        ViewUtils.inject(this, view);
        hideFinish(view);
        setMTtile(view, "我的");
        relLogin.setOnClickListener(this);
        relLogout.setOnClickListener(this);
        btnCommen.setOnClickListener(this);
        btnCollect.setOnClickListener(this);
        btnNote.setOnClickListener(this);
        btnRel02.setOnClickListener(this);
        btnRel05.setOnClickListener(this);
        btnRel06.setOnClickListener(this);
        mine = this;
        return view;
    }

    /**
     * Both onStart and onResume call this, so a fresh start runs it twice and, when logged in,
     * sends two fetches. It must run after onCreateView has injected the views.
     */
    private void initData() {
        if(UserInfoSaver.isLogin()) {
            relLogin.setVisibility(View.VISIBLE);
            relLogout.setVisibility(View.GONE);
            // The nickname wins when present; otherwise the phone number is shown.
            if (!TextUtils.isEmpty(UserInfoSaver.getNickName())) {
                mPhone.setText(UserInfoSaver.getNickName());
            } else {
                mPhone.setText(UserInfoSaver.getPhone());
            }
            if (!TextUtils.isEmpty(UserInfoSaver.getHeadIcon())) {
                // The stored head icon is a path relative to Contact.API_URL, so the two are
                // joined to form the image address.
                NetAide.setAsyncImage(imgHead, Contact.API_URL+UserInfoSaver.getHeadIcon());
            }
            doFetch();
        }else{
            relLogin.setVisibility(View.GONE);
            relLogout.setVisibility(View.VISIBLE);
            // When logged out the list is hidden but not cleared, so its old adapter stays
            // attached until a later fetch replaces it.
            babyList.setVisibility(View.GONE);
        }
        // Setting the listener again on each call replaces the earlier one. Login is checked at
        // tap time, not when the listener is set.
        btnAddBaby.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!UserInfoSaver.isLogin()) {
                    showTost("您还没有登录，请登录");
                    Intent intent = new Intent(context,
                            LoginActivity.class);
                    startActivity(intent);
                }else {
                    startActivity(new Intent(getContext(), BabyAddActivity.class));
                }
            }
        });
    }

    private void doFetch() {
        // With no network, only a toast appears; babyModel and the views keep their previous
        // state.
        if (NetAide.isNetworkAvailable(context)) {
            G.showPd(context);
            TDUtils.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The request is built from two added values and a "from" parameter, and
                        // NetAide turns them into the call. The reply must be JSON that parses
                        // into an IndexModel.
                        NetAide.HttpArgs ha = new NetAide.HttpArgs("api");
                        ha.add("user");
                        ha.add("babys");
                        ha.put("from", "android");
                        JSONObject root = new JSONObject(
                                NetAide.postJSONByPara(ha));
                        if (root != null) {
                            babyModel = MJsonUtils.getJsonBean(IndexModel.class,
                                    root);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Resetting to null on any failure makes the handler report the error
                        // instead of showing data left over from an earlier fetch.
                        babyModel = null;
                    }
                    // Also sent after an exception, with babyModel null, so the dialog ends.
                    handler.sendEmptyMessage(0);
                }
            });
        } else {
            Toast
                    .makeText(context, "网络错误", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs on the main thread, so views may be touched here. Any error code other than "0" hides
     * the list; a failed request (null result) keeps it and tells the user.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Three outcomes: null means the request failed; error "0" with data fills the
                    // list; any other error hides it. An error of "0" with empty or null data
                    // changes nothing, so the list keeps its earlier visibility.
                    if (babyModel == null) {
                        G.toast(context, "加载失败，请稍后重试");
                    } else if(babyModel.getError().equals("0")){
                        if (babyModel.getData() != null && babyModel.getData().size() > 0) {
                            // A new adapter is built on every successful fetch. It receives this
                            // fragment through the mine field.
                            mAdapter = new BabyAdapter(context, babyModel.getData(),mine);
                            babyList.setAdapter(mAdapter);
                            // With exactly two entries, the add box is hidden; with one or three,
                            // it is shown. Only a count of 2 hides it.
                            if(babyModel.getData().size() == 2)
                                btnAddBabyBox.setVisibility(View.GONE);
                            else btnAddBabyBox.setVisibility(View.VISIBLE);
                            babyList.setVisibility(View.VISIBLE);
                        }
                    }else {
                        babyList.setVisibility(View.GONE);
                    }

                    G.dismissProgressDialog();
                    break;
            }
        }
    };

    /**
     * Public so code holding the fragment, such as the adapter that receives it, can show the add
     * box again.
     */
    public void showAdd(){
        btnAddBabyBox.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Every row except mine_rel05 needs a login. A logged-out tap shows a toast, opens
        // LoginActivity and returns before the switch.
        if (!UserInfoSaver.isLogin() && v.getId()!=R.id.mine_rel05) {
            showTost("您还没有登录，请登录");
            Intent intent = new Intent(context,
                    LoginActivity.class);
            startActivity(intent);
            return;
        }
        switch (v.getId()) {
            case R.id.mine_login:
                startActivity(new Intent(context, MineFileActivity.class));
                break;
            case R.id.mine_logout:
                // Because of the gate above, this case runs only while logged in.
                Intent intent = new Intent(context,
                        LoginActivity.class);
                startActivity(intent);
                break;
            case R.id.mine_commen:
                startActivity(new Intent(context, MinePinglunActivity.class));
                break;
            case R.id.mine_collect:
                startActivity(new Intent(context, MyLoveActivity.class));
                break;
            case R.id.mine_note:
                startActivity(new Intent(context, VoucherFragmentActivity.class));
                break;
            case R.id.mine_rel02:
                startActivity(new Intent(context, MineNewsActivity.class));
                break;
            case R.id.mine_rel06:
                startActivity(new Intent(context, TimelineActivity.class));
                break;
            case R.id.mine_rel05:
                startActivity(new Intent(context, MineAboutActivity.class));
                break;
            default:
                break;
        }
    }
    @Override
    public void onResume() {
        Log.i("__WEB", "MINE RESUME");
        super.onResume();
        initData();
        MobclickAgent.onPageStart("我的");
    }

    @Override
    public void onStart() {
        super.onStart();
        initData();
    }

    /**
     * 退出登录
     */
    @OnClick(R.id.btn_confirm)
    public void loginOut(View view) {
        // ViewUtils.inject binds this method to btn_confirm through @OnClick. Nothing happens
        // unless the user is logged in, and the logout work runs only if the dialog's confirm
        // callback fires.
        if (UserInfoSaver.isLogin(context)) {
            G.showCommenDialog(context, "确定", "确定要退出吗？", new Runnable() {

                @Override
                public void run() {
                    // Stored user data is cleared first and the application is notified, so
                    // isLogin() is false by the time the header views switch to the logged-out
                    // layout.
                    UserInfoSaver.clear();
                    MainApplication.getInstance().onLogout();
                    relLogin.setVisibility(View.GONE);
                    relLogout.setVisibility(View.VISIBLE);
                    babyList.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("我的");
    }
}
