/*
 * Logs in with a phone number and password. The request runs on a TDUtils worker thread, which
 * stores the parsed LoginModel and sends message 0 to a main-thread handler. On success, the
 * handler writes the banned status to SharedConfig, saves the user info and token, calls the
 * application's onLogin, and finishes. The screen also opens RegiestActivity in two ways, for
 * registration or for password recovery, and can send a WeChat auth request through the IWXAPI.
 */
package com.quavitec.team.app.activitys.Login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.quavitec.team.app.SharedConfig;
import com.quavitec.team.app.activitys.BaseActivity;
import com.quavitec.team.app.application.MainApplication;
import com.quavitec.team.app.model.LoginModel;
import com.quavitec.team.app.util.G;
import com.quavitec.team.app.util.MJsonUtils;
import com.quavitec.team.app.util.NetAide;
import com.quavitec.team.app.util.TDUtils;
import com.quavitec.team.app.util.UserInfoSaver;
import com.drabevex.quavitec.R;

import org.json.JSONObject;

/***
 * 登录
 *
 */
public class LoginActivity extends BaseActivity {
    // 手机号码
    @ViewInject(R.id.login_phone)
    private EditText et_phone;
    // 密码
    @ViewInject(R.id.login_pwd)
    private EditText et_pwd;
    // 登录按钮
    @ViewInject(R.id.login_login)
    private Button btn_login;
    // 注册按钮
    @ViewInject(R.id.login_register)
    private Button btn_inter_reg;
    // 忘记密码按钮
    @ViewInject(R.id.login_forgetpwd)
    private Button btn_inter_forgetpwd;

    /**
     * Written by the worker thread before message 0 is sent; read only in handleMessage.
     */
    protected LoginModel login_result;
    @ViewInject(R.id.wechat_login)
    private LinearLayout wechatLogin;

    /**
     * Created during construction, before onCreate. onCreate registers the same id string before
     * any sendReq.
     */
    private final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ViewUtils.inject(this);
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        initListener();
    }

    /**
     * 初始化监听器
     */
    private void initListener() {
        // 登录
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (checkValid()) {
                    login();
                }
            }
        });
        // 注册账户按钮
        btn_inter_reg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(context, RegiestActivity.class);
                // The isReg extra set to true marks registration. The forgot-password path opens
                // the same activity without it.
                intent.putExtra("isReg", true);
                startActivity(intent);
            }
        });
        // 忘记密码
        btn_inter_forgetpwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(context, RegiestActivity.class);
                startActivity(intent);
            }
        });


        // 微信登录
        wechatLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The check for an installed WeChat app comes first, so no request is sent when it
                // is absent.
                if (!msgApi.isWXAppInstalled()) {
                    G.toast(context, "尚未安装微信");
                    return;
                }

                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                // WeChat returns this state value with its auth response. sendReq only reports
                // whether the request was dispatched; the auth code does not arrive in this
                // activity's handler.
                req.state = "WECHAT_LOGIN";
                boolean result = msgApi.sendReq(req);
                if (!result) {
                    G.toast(context, "发起失败");
                }
            }
        });
    }

    /***
     * 登录方法
     */
    protected void login() {
        // Both fields are read on the UI thread before the worker starts.
        final String phone = et_phone.getText().toString();
        final String pwd = et_pwd.getText().toString();
        // Without a network, nothing happens: there is no dialog and no toast.
        if (NetAide.isNetworkAvailable(context)) {
            G.showPd(context);
            TDUtils.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        NetAide.HttpArgs ha = new NetAide.HttpArgs("api");
                        ha.add("user");
                        ha.add("loginios");
                        ha.put("phone", phone);
                        ha.put("password", pwd);
                        // If the request or the parse throws, the catch logs it, and login_result
                        // keeps any earlier value.
                        JSONObject root = new JSONObject(NetAide.postJSONByPara(ha));
                        if (root != null) {
                            login_result = MJsonUtils.getJsonBean(LoginModel.class, root);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // This is sent after the catch, so the progress dialog is always dismissed.
                    handler.sendEmptyMessage(0);
                }
            });
        }
    }

    /**
     * Created during construction on the main thread, so handleMessage runs on the UI thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (login_result != null) {
                        if (login_result.getError().equals("0")) {
                            // 登录成功
                            LoginModel.Login model = login_result.getData();
                            // A success response with no data shows no message; only the dialog is
                            // dismissed.
                            if (model != null) {
                                SharedPreferences shared = new SharedConfig(LoginActivity.this).GetConfig();
                                SharedPreferences.Editor editor = shared.edit();
                                // The banned status is stored under the key "status". commit
                                // writes it synchronously before the user info is saved.
                                editor.putString("status", model.getBanned_status());
                                editor.commit();
                                UserInfoSaver.saveUserInfo(model);
                                UserInfoSaver.setToken(model.getToken());
                                MainApplication.getInstance().onLogin();
                                // finish goes through BaseActivity, which also removes this
                                // activity from ScreenManager.
                                finish();
                            }

                        } else {
                            G.toast(context, login_result.getMessage());
                        }
                    } else {
                        G.toast(context, "登陆失败，请稍后重试");
                    }

                    G.dismissProgressDialog();

                    break;

                default:
                    break;
            }
        }

    };

    /***
     * 判断数据是否输入正确
     *
     * @return
     */
    protected boolean checkValid() {
        // Only emptiness is checked here; the phone format is not validated.
        boolean ret = false;
        String phone = et_phone.getText().toString();
        String pwd = et_pwd.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            G.toast(context, "请输入您的手机号码");
        } else if (TextUtils.isEmpty(pwd)) {
            G.toast(context, "请输入您的密码");
        } else {
            ret = true;
        }

        return ret;
    }

    /**
     * 返回按钮点击事件
     */
    @OnClick(R.id.titlebar_back) public void back(View v) {
        // xUtils binds this method to titlebar_back when ViewUtils.inject runs in onCreate.
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The Umeng page name "登陆" is paired with onPageEnd in onPause.
        MobclickAgent.onPageStart("登陆");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("登陆");
        MobclickAgent.onPause(this);
    }
}
