/*
 * Runs one screen in two modes, chosen by the boolean extra "isReg": registering a new account, or
 * resetting a forgotten password. The user asks for a verification code (checkYanZhen), then
 * submits phone, code, password and sex (regiest). Each request is built on a Runnable given to
 * TDUtils.execute, which stores the parsed reply in yanzhen_result or reg_result and then posts
 * message 0 or 1 to handler, which reads that field and updates the UI. A location listener keeps
 * lat and lng current, and regiest sends them with the form.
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
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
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

public class RegiestActivity extends BaseActivity {
    @ViewInject(R.id.bt_top_right)
    private TextView btn_top_right;// 跳过
    @ViewInject(R.id.radioGroup_sex_id)
    private RadioGroup sexGroup;
    @ViewInject(R.id.register_phone)
    private EditText mPhone;
    @ViewInject(R.id.register_tv_code)
    private EditText mCode;   //验证码
    @ViewInject(R.id.register_btn_code)
    private Button btnCode;   //获取验证码按钮
    @ViewInject(R.id.register_et_pwd)
    private EditText mPwd;
    @ViewInject(R.id.register_check)
    private CheckBox mCheck;
    @ViewInject(R.id.register_btn_sure)
    private Button btnSure;  //注册 or 修改密码 button
    @ViewInject(R.id.reg_user_notification)
    private TextView tv_user_notification;

    /**
     * Written by the request Runnables and read by handler; each stays null until a reply has
     * parsed into a LoginModel.
     */
    private LoginModel yanzhen_result, reg_result;
    /**
     * Both stay 0 until the first location callback arrives, so a form submitted before a fix
     * sends "0.0" for each.
     */
    public double lat = 0;
    public double lng = 0;
    /**
     * Locks the code button for 60 seconds, ticking once per second; started only after a
     * successful code request.
     */
    private TimeCount m_timeCount;
    /**
     * 1 when the boy radio button is checked, 2 for any other checked id; defaults to 1 if the
     * user never touches the group.
     */
    private int sex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regiest);
        ViewUtils.inject(context);
        // Only registration mode gets the skip action; it opens MainActivity without finishing
        // this screen. Reset mode hides the agreement link and checkbox.
        if (isReg()) {
            setMTtile("注册");
            btn_top_right.setText("跳过");
            btn_top_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(RegiestActivity.this, MainActivity.class));
                }
            });
        } else {
            setMTtile("忘记密码");
            tv_user_notification.setVisibility(View.GONE);
            mCheck.setVisibility(View.GONE);
        }
        // Created once here, so each later start() restarts the same 60-second countdown.
        m_timeCount = new TimeCount(60000, 1000);
        initListeners();
    }

    /**
     * Reads the intent on every call; a missing extra means password-reset mode.
     */
    private boolean isReg() {
        return getIntent().getBooleanExtra("isReg", false); //是否是注册
    }

    private void initListeners() {
        // The listener is registered before the options are applied; its callbacks fill lat and
        // lng.
        BDLocationOptions.getInstance().settingLocation(this, new MyLocationListener());
        BDLocationOptions.getInstance().setBDLocationOptions();
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkValid()) {
                    regiest();
                }
            }
        });
        btnCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkYanZhenValid()) {
                    checkYanZhen();
                }
            }
        });
        tv_user_notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, RegNotifyActivity.class);//用户注册协议
                startActivity(intent);
            }
        });
        sexGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                if (checkedId == R.id.boy_id) {
                    sex = 1;
                } else {
                    sex = 2;
                }
            }
        });
    }

    protected boolean checkYanZhenValid() {
        String phone = mPhone.getText().toString();

        // An invalid number shows a toast and returns false, so no code request is sent.
        if (!NetAide.checkPhoneNumValide(phone)) {
            G.toast(context, "请输入正确的手机号");
            return false;
        }
        return true;
    }

    protected void checkYanZhen() {
        // Returns silently with no dialog when offline; handler is not messaged in that case.
        if (!NetAide.isNetworkAvailable(context))
            return;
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
                    // Tells the server which kind of code to send: "register" or "getpwd".
                    ha.put("type", isReg() ? "register" : "getpwd");
                    JSONObject object = new JSONObject(NetAide.postJSONByPara(ha));
                    if (object != null)
                        yanzhen_result = MJsonUtils.getJsonBean(LoginModel.class, object);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Sent after the try/catch, so handler runs and can dismiss the progress dialog
                // even when the request or parsing threw.
                handler.sendEmptyMessage(0);
            }
        });

    }

    protected void regiest() {
        if (!NetAide.isNetworkAvailable(context))
            return;
        G.showPd(context);
        final String phone = mPhone.getText().toString();
        final String code = mCode.getText().toString();  //验证码
        final String pwd = mPwd.getText().toString();
        TDUtils.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    NetAide.HttpArgs ha = new NetAide.HttpArgs("api");
                    ha.add("user");
                    // Both modes post the same parameters; only this second path segment differs
                    // ("registerios" or "findpassword").
                    ha.add(isReg() ? "registerios" : "findpassword");
                    ha.put("token", MainApplication.getInstance().getPhoneToken());
                    ha.put("phone", phone);
                    ha.put("code", code);
                    ha.put("password", pwd);
                    ha.put("lng", "" + lng);
                    ha.put("lat", "" + lat);
                    // Sent as a fixed value whatever the location says.
                    ha.put("city_id", "30010");
                    ha.put("sex", "" + sex);
                    JSONObject object = new JSONObject(NetAide.postJSONByPara(ha));
                    if (object != null)
                        reg_result = MJsonUtils.getJsonBean(LoginModel.class, object);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                handler.sendEmptyMessage(1);
            }
        });
    }

    /**
     * Keeps the code button disabled while counting down and restores it when the time runs out.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            btnCode.setText("获取验证码");
            btnCode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            btnCode.setClickable(false);
            // Integer division drops the fraction: 42500 ms left shows "42秒".
            btnCode.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    /**
     * Created with the activity, so it handles messages on the UI thread; what 0 means code reply,
     * what 1 means submit reply.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0://获取验证码
                    // A null result means the request or parsing failed; the dialog is dismissed
                    // with no message to the user.
                    if (yanzhen_result == null) {
                        G.dismissProgressDialog();
                        break;
                    }
                    // Error "0" means success and starts the countdown; any other value shows the
                    // server's message and leaves the button usable.
                    if (yanzhen_result.getError().equals("0")) {
                        m_timeCount.start();
                    } else {
                        G.toast(context, yanzhen_result.getMessage());
                    }
                    G.dismissProgressDialog();
                    break;

                case 1://注册 or 修改密码
                    if (reg_result == null) {
                        G.dismissProgressDialog();
                        break;
                    }
                    if (reg_result.getError().equals("0")) {
                        // In registration mode this screen is not finished. Returned user data is
                        // saved as the logged-in user, together with its token, before opening
                        // MainActivity at pos 3. With no data it still opens MainActivity but
                        // saves no login.
                        if (isReg()) {
                            LoginModel.Login model = reg_result.getData();
                            if (model != null) {
                                UserInfoSaver.saveUserInfo(model);
                                UserInfoSaver.setToken(model.getToken());
                                MainApplication.getInstance().onLogin();
                                startActivity(new Intent(context, MainActivity.class).putExtra("pos",3)); // 注册成功，跳转
                            } else {
                                startActivity(new Intent(context, MainActivity.class).putExtra("pos",3));
                            }
                        } else {
                            // Reached only in reset mode, so the toast always reads "修改密码成功"
                            // before the screen closes.
                            G.toast(context, isReg() ? "注册成功" : "修改密码成功");
                            finish();
                        }
                    } else {
                        G.toast(context, reg_result.getMessage());
                    }
                    G.dismissProgressDialog();

                    break;
                default:
                    break;
            }
        }

        ;
    };

    @Override
    public void onStop() {
        super.onStop();
        // Location is stopped in both onStop and onDestroy; the call is repeated when the activity
        // goes straight from stop to destroy.
        BDLocationOptions.getInstance().stopLocation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BDLocationOptions.getInstance().stopLocation();
    }

    /**
     * Checks run in order and stop at the first failure: phone, code and password must be
     * non-empty, then the password length must be 6 to 13 inclusive. In registration mode only,
     * the agreement box must also be checked. A 5- or 14-character password gets the length
     * message.
     */
    protected boolean checkValid() {

        String phone = mPhone.getText().toString();
        String code = mCode.getText().toString();
        String pwd = mPwd.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            G.toast(context, "请输入手机号");
            return false;
        } else if (TextUtils.isEmpty(code)) {
            G.toast(context, "请输入验证码");
            return false;
        } else if (TextUtils.isEmpty(pwd)) {
            G.toast(context, "请输入密码");
            return false;
        } else if (pwd.length() <= 13 && pwd.length() >= 6) {
            if (isReg() && !mCheck.isChecked()) {
                G.toast(context, "请签署用户协议");
                return false;
            }
        } else {
            G.toast(context, "密码的长度在6-13位");
            return false;
        }
        return true;
    }

    /**
     * Each fix updates this activity's lat and lng and also the static coordinates and address on
     * MainApplication.
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            //Receive Location
            lat = location.getLatitude();
            lng = location.getLongitude();
            MainApplication.lat = lat;
            MainApplication.lng = lng;
            MainApplication.address = location.getAddrStr();
            location.getAddrStr();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The analytics page name is "注册" in both modes.
        MobclickAgent.onPageStart("注册");
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("注册");
        MobclickAgent.onPause(this);

    }
}
