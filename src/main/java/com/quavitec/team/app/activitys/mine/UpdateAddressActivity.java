/*
 * Lets the user edit their address and send it to the server. Tapping the confirm button first
 * runs checkSure, then updateAddress, which posts on a background thread through TDUtils. The
 * parsed reply is left in the shared result field, and message 0 goes to the handler. On the main
 * thread the handler reads result, stores the address locally, reports RESULT_OK and closes the
 * screen.
 */
package com.quavitec.team.app.activitys.mine;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import com.quavitec.team.app.model.ProCityDiModel;
import com.quavitec.team.app.util.G;
import com.quavitec.team.app.util.MJsonUtils;
import com.quavitec.team.app.util.NetAide;
import com.quavitec.team.app.util.TDUtils;
import com.quavitec.team.app.util.UserInfoSaver;
import com.drabevex.quavitec.R;

import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class UpdateAddressActivity extends BaseActivity {
	@ViewInject(R.id.updateaddress_btn_sure)
	private Button mUpdateAdd;
	@ViewInject(R.id.updatepwd_old)
	private EditText mAddress;
	/**
	 * Written by the background task and read by the handler after message 0; null means the
	 * request or its parsing threw.
	 */
	protected LoginModel result;
	protected String province_id;
	protected String city_id;
	protected String district_id;
	protected String province_name;
	protected String city_name;
	protected String district_name;
	protected ProCityDiModel resultModel;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upaddress);

		ViewUtils.inject(context);
		initView();
	}
	private void initView() {
		setMTtile("常住址");
		// Starts from the locally saved address, so the user edits the current value rather than
		// typing it fresh.
		mAddress.setText(UserInfoSaver.getAddress());
		mUpdateAdd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (checkSure()) {
					updateAddress();
				}
			}
				
		});
		
	}
	/**
	 * Returns true only for a non-empty address; an empty field shows a prompt and returns false,
	 * so no request is sent.
	 */
	protected boolean checkSure(){
		if ((TextUtils.isEmpty(mAddress.getText().toString()))) {
			G.toast(context, "请输入地址");
		}else {
			return true;
		}
		return false;
		
	}
	protected void updateAddress(){
		// Without a network no dialog is shown and no task is started, so the handler never runs
		// for this attempt.
		if (NetAide.isNetworkAvailable(context)) {
			G.showPd(context);
			TDUtils.execute(new Runnable() {
				
				@Override
				public void run() {
					try {
						// Builds the request for api/user/modaddress with the token, user id,
						// address text and the current lng/lat from MainApplication.
						NetAide.HttpArgs ha = new NetAide.HttpArgs("api");
						ha.add("user");
						ha.add("modaddress");
						ha.put("token", MainApplication.getInstance().getPhoneToken());
						ha.put("user_id", UserInfoSaver.getUid());
						ha.put("user_address", mAddress.getText().toString());
						ha.put("lng", ""+MainApplication.lng);
						ha.put("lat", ""+MainApplication.lat);
						
						JSONObject root = new JSONObject(NetAide.postJSONByPara(ha));
						if (root != null) {
							result = MJsonUtils.getJsonBean(LoginModel.class, root);
							UserInfoSaver.saveAddress(mAddress.getText().toString());
						}
					} catch (Exception e) {
						// Any parse or network failure is turned into a null result, which the
						// handler reports as no connection.
						e.printStackTrace();
						result = null;
					}
					// Sent on every path, so the handler always runs and dismisses the progress
					// dialog opened above.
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
				// Error "0" means success; any other code shows the server's message instead, and a
				// failed request (null result) the no-connection text.
				if (result == null) {
					G.toast(context, R.string.noconnection);
				} else if (result.getError().equals("0")) {
					G.toast(context, "修改成功");
					UserInfoSaver.saveAddress(mAddress.getText().toString());
					// Reports RESULT_OK to whichever activity started this one for a result.
					setResult(RESULT_OK, new Intent(context,MineFileActivity.class));
					finish();
				}else{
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
		MobclickAgent.onPageStart("更新地址"); 
		MobclickAgent.onResume(this);
		
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("更新地址"); 
		MobclickAgent.onPause(this);
	}
}
