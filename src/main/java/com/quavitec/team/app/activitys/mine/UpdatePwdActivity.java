/*
 * Changes the account password on the server. Confirm runs checkSure, which requires all three
 * fields and a matching new password twice before updatePwd is called. updatePwd posts on a
 * background thread through TDUtils, stores the parsed reply in result and sends message 0. On the
 * main thread the handler reports success and closes, shows the server's message, or shows no
 * connection when result is null.
 */
package com.quavitec.team.app.activitys.mine;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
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

public class UpdatePwdActivity extends BaseActivity {
	@ViewInject(R.id.updatepwd_btn_sure)
	private Button btnSure;
	@ViewInject(R.id.updatepwd_new)
	private EditText mNewPwd;
	@ViewInject(R.id.updatepwd_newa)
	private EditText mNewPwdA;
	@ViewInject(R.id.updatepwd_old)
	private EditText mOldPwd;
	/**
	 * Shared between the background task, which writes it, and the handler, which reads it after
	 * message 0.
	 */
	protected LoginModel result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_updatepwd);
		ViewUtils.inject(context);
		setMTtile("修改密码");
		btnSure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (checkSure()) {
					updatePwd();
				}
			}

		});

	}

	/**
	 * Checks run in order and stop at the first failure, so only one prompt shows: old password
	 * empty, new empty, repeat empty, then mismatch.
	 */
	protected boolean checkSure() {
		if ((TextUtils.isEmpty(mOldPwd.getText().toString()))) {
			G.toast(context, "请输入原密码");
		} else if ((TextUtils.isEmpty(mNewPwd.getText().toString()))) {
			G.toast(context, "请输入新密码");
		} else if ((TextUtils.isEmpty(mNewPwdA.getText().toString()))) {
			G.toast(context, "请再次输入新密码");
		} else if (!mNewPwdA.getText().toString()
				.equals(mNewPwd.getText().toString())) {
			G.toast(context, "两次输入密码不一致");
		} else {
			return true;
		}
		return false;
	}

	protected void updatePwd() {
		if (NetAide.isNetworkAvailable(context)) {
			G.showPd(context);
			TDUtils.execute(new Runnable() {

				@Override
				public void run() {
					try {
						// Sends the old password, the new one and its repeat to
						// api/user/modpassword with the token and user id.
						NetAide.HttpArgs ha = new NetAide.HttpArgs("api");
						ha.add("user");
						ha.add("modpassword");
						ha.put("token", MainApplication.getInstance()
								.getPhoneToken());
						ha.put("user_id", UserInfoSaver.getUid());
						ha.put("old_pwd", mOldPwd.getText().toString());
						ha.put("new_pwd", mNewPwd.getText().toString());
						ha.put("new_pwd_2", mNewPwdA.getText().toString());
						
						JSONObject root = new JSONObject(
								NetAide.postJSONByPara(ha));
						if (root != null) {
							result = MJsonUtils.getJsonBean(LoginModel.class,
									root);
						}
					} catch (Exception e) {
						e.printStackTrace();
						// A thrown exception clears result, so the handler shows no connection
						// instead of a stale earlier reply.
						result = null;
					}
					// Sent on every path, so the progress dialog is always dismissed.
					handler.sendEmptyMessage(0);
				}
			});
		} else {
			G.toast(context, R.string.noconnection);
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case (0):
				// Error "0" is success and closes the screen; any other code shows the server's
				// message and keeps the screen open so the user can retry.
				if (result == null) {
					G.toast(context, R.string.noconnection);
				} else if (result.getError().equals("0")) {
					G.toast(context, "修改成功");
					finish();
				}else {
					G.toast(context, result.getMessage());
				}
				G.dismissProgressDialog();
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("修改密码"); 
		MobclickAgent.onResume(this);
		
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("修改密码"); 
		MobclickAgent.onPause(this);
	}

}
