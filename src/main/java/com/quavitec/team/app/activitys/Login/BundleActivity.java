/*
 * Binds a phone number to a WeChat login. The user first requests an SMS code, then submits the
 * phone, the code and a wechat_code. Each request runs on a TDUtils worker thread and stores its
 * parsed LoginModel in a field. The worker then sends a message code (0 for the code request, 1
 * for the bind, 2 for a missing WeChat code) to a main-thread handler. The handler starts the
 * resend countdown, or saves the login and opens MainActivity, or sends the user back to
 * LoginActivity.
 */
package com.quavitec.team.app.activitys.Login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.quavitec.team.app.MainActivity;
import com.quavitec.team.app.activitys.BaseActivity;
import com.quavitec.team.app.application.MainApplication;
import com.quavitec.team.app.model.LoginModel;
import com.quavitec.team.app.util.BDLocationOptions;
import com.quavitec.team.app.util.G;
import com.quavitec.team.app.util.MJsonUtils;
import com.quavitec.team.app.util.NetAide;
import com.quavitec.team.app.util.TDUtils;
import com.quavitec.team.app.util.UserInfoSaver;
import com.drabevex.quavitec.R;

import org.json.JSONObject;

/***
 * 微信绑定手机号码
 */
public class BundleActivity extends BaseActivity {
    @ViewInject(R.id.reg_user_notification)
    private TextView tv_user_notification;// 用户协议
    // 手机号
    @ViewInject(R.id.register_phone)
    private EditText mPhone;
    // 验证码
    @ViewInject(R.id.register_tv_code)
    private EditText mCode;

    // 验证码按钮
    @ViewInject(R.id.register_btn_code)
    private Button btnCode;
    // 确定按钮
    @ViewInject(R.id.register_btn_sure)
    private Button btnSure;

    /**
     * Each result is written on a worker thread before its message is sent, and read only in
     * handleMessage.
     */
    private LoginModel yanzhen_result, reg_result;
    private TimeCount m_timeCount;

    // 用户协议按钮
    @ViewInject(R.id.register_check)
    private CheckBox mCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bundle);
        // This must follow setContentView so the annotated views exist, and precede initListeners,
        // which dereferences them.
        ViewUtils.inject(context);
        setMTtile("绑定手机号");
        // The countdown runs for 60000 ms in 1000 ms steps. It is started only after a successful
        // code request.
        m_timeCount = new TimeCount(60000, 1000);
        initListeners();
    }

    private void initListeners() {
        // 确定绑定
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (checkValid()) {
                    regiest();
                }
            }
        });

        // 获取验证码
        btnCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (checkYanZhenValid()) {
                    checkYanZhen();
                }
            }
        });


        // 用户协议
        tv_user_notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(context, RegNotifyActivity.class);
                startActivity(intent);
            }
        });
    }

    protected boolean checkYanZhenValid() {
        boolean ret = true;
        String phone = mPhone.getText().toString();
        // This checks the number's format through NetAide, while checkValid only checks that the
        // fields are non-empty.
        if (!NetAide.checkPhoneNumValide(phone)) {
            G.toast(context, "请输入正确的手机号");
            ret = false;
        }
        return ret;
    }

    protected void checkYanZhen() {
        // Without a network, nothing happens: there is no progress dialog and no toast.
        if (NetAide.isNetworkAvailable(context)) {
            G.showPd(context);
            final String phone = mPhone.getText().toString();
            TDUtils.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        NetAide.HttpArgs ha = new NetAide.HttpArgs("api");
                        ha.add("vertifycode");
                        ha.put("token", MainApplication.getInstance().getPhoneToken());
                        ha.put("phone", phone);
                        ha.put("type", "register");
                        // If the request or the JSON parse throws, the catch logs it,
                        // yanzhen_result keeps its earlier value, and message 0 is still sent.
                        JSONObject root = new JSONObject(NetAide.postJSONByPara(ha));
                        if (root != null) {
                            yanzhen_result = MJsonUtils.getJsonBean(LoginModel.class, root);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // This is sent after the try block, so the progress dialog shown earlier is
                    // always dismissed.
                    handler.sendEmptyMessage(0);
                }
            });
        }
    }

    /***
     * 绑定方法
     */
    protected void regiest() {
        if (NetAide.isNetworkAvailable(context)) {
            G.showPd(context);
            // Both fields are read on the UI thread before the worker starts.
            final String phone = mPhone.getText().toString();
            final String code = mCode.getText().toString();

            TDUtils.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        NetAide.HttpArgs ha = new NetAide.HttpArgs("api");
                        ha.add("default");
                        ha.add("bundle");
                        ha.put("phone", phone);
                        ha.put("code", code);
                        // The intent extra wins. If it is absent, the code stored in UserInfoSaver
                        // is used instead.
                        String wechat = getIntent().getStringExtra("wechat_code");
                        if (wechat == null) {
                            wechat = UserInfoSaver.getWechatCode();
                        }
                        // With no usable WeChat code, message 2 is sent and the method returns
                        // before any request, so message 1 is never sent.
                        if (TextUtils.isEmpty(wechat)) {
                            handler.sendEmptyMessage(2);
                            return;
                        }
                        ha.put("wechat_code", wechat);

                        JSONObject root = new JSONObject(NetAide.postJSONByPara(ha));
                        if (root != null) {
                            reg_result = MJsonUtils.getJsonBean(LoginModel.class, root);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    handler.sendEmptyMessage(1);
                }
            });
        }
    }

    /**
     * Created while the activity is being constructed on the main thread, so messages from the
     * workers are handled on the UI thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (yanzhen_result == null) {
                        G.toast(context, "获取验证码失败，请稍后重试");
                    } else if (yanzhen_result.getError().equals("0")) {
                        // 获取验证码成功
                        m_timeCount.start();
                    } else {
                        G.toast(context, yanzhen_result.getMessage());
                    }
                    G.dismissProgressDialog();
                    break;
                case 1:
                    // 绑定结果
                    if (reg_result == null) {
                        G.toast(context, "绑定失败，请稍后重试");
                    } else if (reg_result.getError().equals("0")) {
                        // A success response that carries no data is still reported to the user as
                        // a failed bind.
                        LoginModel.Login model = reg_result.getData();
                        if (model != null) {
                            UserInfoSaver.saveUserInfo(model);
                            UserInfoSaver.setToken(model.getToken());
                            MainApplication.getInstance().onLogin();
                            G.toast(context, "绑定成功");
                            // The extra pos is set to 3. This activity is not finished, so it
                            // stays in the back stack.
                            startActivity(new Intent(context, MainActivity.class).putExtra("pos", 3));
                        } else {
                            G.toast(context, "绑定失败，请稍后重试");
                        }
                    } else {
                        G.toast(context, reg_result.getMessage());
                    }
                    G.dismissProgressDialog();
                    break;
                case 2:
                    // Case 2 dismisses the dialog first, because the worker returned before any
                    // request.
                    G.dismissProgressDialog();
                    G.toast(context, "请重新使用微信登陆");
                    startActivity(new Intent(context, LoginActivity.class));
                    break;
            }
        }

    };

    @Override
    public void onStop() {
        super.onStop();
        // This stops the BDLocationOptions singleton's location updates, both here and again in
        // onDestroy.
        BDLocationOptions.getInstance().stopLocation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BDLocationOptions.getInstance().stopLocation();
    }

    /***
     * 验证方法
     *
     * @return
     */
    protected boolean checkValid() {
        // The checks run in order: phone non-empty, code non-empty, agreement box ticked. The
        // first failure shows a toast and the method returns false.
        boolean ret = false;
        String phone = mPhone.getText().toString();
        String code = mCode.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            G.toast(context, "请输入手机号");
        } else if (TextUtils.isEmpty(code)) {
            G.toast(context, "请输入验证码");
        } else if (!mCheck.isChecked()) {
            G.toast(context, "请签署用户协议");
        } else {
            ret = true;
        }
        return ret;
    }

    /***
     * 验证码倒计时60秒
     *
     */
    class TimeCount extends CountDownTimer {
        /**
         * In the TimeCount constructor, the two arguments go straight to CountDownTimer: the total
         * duration and the tick interval, both in milliseconds.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        /**
         * When the countdown ends, the button's label is restored and it can be tapped again.
         */
        @Override
        public void onFinish() {// 计时完毕时触发
            btnCode.setText("获取验证码");
            btnCode.setClickable(true);
        }

        /**
         * Integer division drops the fraction; for example, 45500 ms remaining shows "45秒". The
         * button stays unclickable for the whole countdown.
         */
        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            btnCode.setClickable(false);
            btnCode.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The Umeng page name "绑定" is opened here and closed under the same name in onPause.
        MobclickAgent.onPageStart("绑定");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("绑定");
        MobclickAgent.onPause(this);
    }
}
