/*
 * Shows the About screen: the site address, WeChat name, service phone and email fetched from the
 * server, plus the installed version name. onCreate injects the annotated views and sets them up
 * in initView, then calls initData. initData's request fills basic_result, and the handler then
 * writes the texts and closes the dialog. Once data has arrived, tapping the site line opens it in
 * a browser and tapping the phone line dials. A long press on the version row clears the badge
 * count, and doClick leads to MechCompleteActivity or the login screen.
 */
package com.quavitec.team.app.activitys.mine;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.quavitec.team.app.activitys.BaseActivity;
import com.quavitec.team.app.activitys.Login.LoginActivity;
import com.quavitec.team.app.application.MainApplication;
import com.quavitec.team.app.jpush.PushNumber;
import com.quavitec.team.app.model.Coupon;
import com.quavitec.team.app.util.G;
import com.quavitec.team.app.util.MJsonUtils;
import com.quavitec.team.app.util.NetAide;
import com.quavitec.team.app.util.TDUtils;
import com.quavitec.team.app.util.UserInfoSaver;
import com.drabevex.quavitec.MechCompleteActivity;
import com.drabevex.quavitec.R;

import org.json.JSONObject;

public class MineAboutActivity extends BaseActivity {

	/**
	 * Injected by ViewUtils.inject in onCreate; initView uses it right after.
	 */
	@ViewInject(R.id.activity_about_line01)
	TextView tvTest01;

	@ViewInject(R.id.activity_about_line02)
	TextView tvTest02;

	@ViewInject(R.id.activity_about_line03)
	TextView tvTest03;

	@ViewInject(R.id.activity_about_line04)
	TextView tvTest04;

	@ViewInject(R.id.activity_about_line05)
	TextView tvTest05;

	@ViewInject(R.id.tv_version)
	TextView tv_version;
	
	@ViewInject(R.id.tv_version_box)
	RelativeLayout tv_version_box;
	
	/**
	 * The server's reply. It stays null when there was no network or the request threw, and both
	 * the handler and the click listeners check for that.
	 */
	private Coupon basic_result;

	// 网络请求结果的handler
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// 获取存储回来的信息
				if (basic_result == null) {
					G.toast(context, "请检查你的网络情况");
				} else if (basic_result.getError().equals("0")) {

					Coupon data  = basic_result.getData();
					
					tvTest01.setText("http://"+data.getSite_url());	
					tvTest02.setText("http://"+data.getWeibo_url());	
					tvTest03.setText(data.getWechat_name());	
					tvTest04.setText(data.getCustomer_service_phone());	
					tvTest05.setText(data.getCustomer_service_email());	
					
					tvTest02.setText(data.getWeibo_url());	

				}
				// The dialog is dismissed whatever the error code is, and when the request threw.
				G.dismissProgressDialog();
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		// Injection must run before initView, which uses the injected views at once.
		ViewUtils.inject(context);
		initView();
		initData();
	}

	private void initData() {
		// With no network, no request is made and basic_result stays null, so the site and phone
		// taps do nothing.
		if (NetAide.isNetworkAvailable(context)) {
			G.showPd(context);
			TDUtils.execute(new Runnable() {
				@Override
				public void run() {
					try {
						getBasicModel();
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Sent after a failure as well, so the dialog opened above is closed either
					// way.
					handler.sendEmptyMessage(0);
				}
			});
		} else {
			G.toast(context, "请检查你的网络情况");
		}
	}

	/**
	 * 关于我们的信息
	 * 
	 * @throws Exception
	 */

	protected void getBasicModel() throws Exception {
		// Posts to api/default/aboutus0 with the phone token and parses the JSON reply into
		// basic_result.
		NetAide.HttpArgs ha = new NetAide.HttpArgs("api");
		ha.add("default");
		ha.add("aboutus0");
		ha.put("token", MainApplication.getInstance().getPhoneToken());
		JSONObject root = new JSONObject(NetAide.postJSONByPara(ha));
		if (root != null) {
			basic_result = MJsonUtils.getJsonBean(Coupon.class, root);
		}
	}

	private void initView() {
		setMTtile("关于我们");

		// The site, Weibo, phone and email lines are underlined; the WeChat name line stays plain.
		tvTest01.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tvTest01.getPaint().setAntiAlias(true);

		tvTest02.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tvTest02.getPaint().setAntiAlias(true);

		tvTest04.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tvTest04.getPaint().setAntiAlias(true);

		tvTest05.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tvTest05.getPaint().setAntiAlias(true);

		tv_version_box.setOnLongClickListener(new View.OnLongClickListener() {
			           @Override
			           public boolean onLongClick(View view) {
			    		   //清除应用图标数字
			    		   PushNumber.setBadge(0);
			    		   // Clears the launcher badge and the stored badge counts. Returning true
			    		   // uses up the long press.
			    		   UserInfoSaver.clearAllBadge();
			    		   Toast.makeText(MineAboutActivity.this,
			    				   "已消除应用图标数字",Toast.LENGTH_LONG).show();
			        	   return true;
			           }
			      }
		   );

		tvTest01.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (basic_result == null || basic_result.getData() == null) {
					return; // not loaded, or the load failed
				}
				Uri uri = Uri.parse("http://"+basic_result.getData().getSite_url());
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);

			}
		});
		tvTest04.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (basic_result == null || basic_result.getData() == null) {
					return; // not loaded, or the load failed
				}
				// ACTION_CALL places the call directly, without opening the dialer, and needs the
				// CALL_PHONE permission.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + basic_result.getData().getCustomer_service_phone()));
				startActivity(intent);
			}

		});
		try {  
		    String pkName =this.getPackageName();
		            
		    // The version name is read from the installed package's info. If the lookup throws,
		    // the text keeps its layout value.
		    String versionName = this.getPackageManager().getPackageInfo( pkName, 0).versionName;     
		    //获得版本名
		            tv_version.setText(versionName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only rel_mech is handled. Signed-in users go to MechCompleteActivity; others see a prompt
	 * and are sent to LoginActivity.
	 */
	public void doClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.rel_mech:

			if (UserInfoSaver.isLogin()) {
				intent = new Intent(context, MechCompleteActivity.class);
				startActivity(intent); // 登录后跳转
			} else {
				Toast.makeText(this, "您还没有登录，请登录", Toast.LENGTH_SHORT).show();
				intent = new Intent(context, LoginActivity.class);
				startActivity(intent);
			}
			break;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("关于我们");
		// Session timing is started alongside page timing and closed in onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("关于我们");
		MobclickAgent.onPause(this);
	}

}
