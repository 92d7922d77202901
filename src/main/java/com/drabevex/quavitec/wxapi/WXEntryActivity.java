/*
 * Handles WeChat SDK callbacks, fed through IWXAPI.handleIntent from onCreate and onNewIntent, and
 * routes each response by type in onResp. A type 5 response toasts its error string, passes
 * errCode to wx_handler for a status toast, opens MainActivity with pos 2 on errCode 0, and
 * closes. A type 1 response with ERR_OK hands the auth code to doWechatLogin, which posts it to
 * api/default/login_wechat on a worker and stores the parsed LoginModel. handler then either saves
 * the session and opens MainActivity with pos 3, or forwards the returned code to BundleActivity,
 * and closes the screen. Any other response type closes the screen at once.
 */
package com.drabevex.quavitec.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.quavitec.team.app.MainActivity;
import com.quavitec.team.app.SharedConfig;
import com.quavitec.team.app.activitys.Login.BundleActivity;
import com.quavitec.team.app.application.MainApplication;
import com.quavitec.team.app.model.LoginModel;
import com.quavitec.team.app.util.G;
import com.quavitec.team.app.util.MJsonUtils;
import com.quavitec.team.app.util.NetAide;
import com.quavitec.team.app.util.TDUtils;
import com.quavitec.team.app.util.UserInfoSaver;
import com.drabevex.quavitec.R;

import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	private IWXAPI api;
	/**
	 * Holds this activity so the anonymous handler can toast against it and finish it.
	 */
	private WXEntryActivity context;
	private LoginModel loginModel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);
		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		this.context = this;
		// Dispatches the SDK result carried in the launching intent to onResp or onReq on this
		// object.
		api.handleIntent(getIntent(), this);

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Replacing the stored intent keeps getIntent in step with the result just delivered to
		// this reused instance.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	private void onPaySuccess() {

		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("pos", 2);
		startActivity(intent);
	}

	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

	/**
	 * loginModel is set on the worker before REQUEST_DONE is posted; on an exception it is left
	 * null and REQUEST_DONE is posted all the same.
	 */
	private void doWechatLogin(final String code) {
		// When offline, the user gets a toast, no request is made, and the screen stays open.
		if (NetAide.isNetworkAvailable(this)) {
			G.showPd(this);
			TDUtils.execute(new Runnable() {
				public void run() {
					try {
						Log.i("__WECHAT", "LOGIN REQUEST");

						NetAide.HttpArgs ha = new NetAide.HttpArgs("api");
						ha.add("default");
						ha.add("login_wechat");
						ha.put("from", "android");
						ha.put("code", code);
						JSONObject root = new JSONObject(NetAide.postJSONByPara(ha));
						if (root != null) {
							loginModel = MJsonUtils.getJsonBean(LoginModel.class, root);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					handler.sendEmptyMessage(REQUEST_DONE);
				}
			});
		} else {
			Toast.makeText(this, "网络错误", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.i("__WECHAT", "" + resp.getType());
		// 5: payment response
		if (resp.getType() == 5) {
			G.toast(this, resp.errStr);
			// errCode goes out as msg.what, so wx_handler can toast for 0, -1, -2 or 800; any
			// other code shows no status toast.
			wx_handler.sendEmptyMessage(resp.errCode);
			if (resp.errCode == 0)
				onPaySuccess();
			// The screen closes right after queuing the message, which is why wx_handler toasts
			// with the application context rather than this activity.
			finish();

		// 1: authorization (login) response
		} else if (resp.getType() == 1) {
			// Only ERR_OK with a SendAuth.Resp starts the request that later closes this screen;
			// the other cases only log and toast, and the screen stays open.
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				// 用户拒绝授权
				Log.i("__WECHAT", "onResp ERR_AUTH_DENIED");
				Toast.makeText(context, "登陆被拒绝", Toast.LENGTH_SHORT).show();

				break;
			case BaseResp.ErrCode.ERR_OK:
				Log.i("__WECHAT", "onResp OK");
				// 用户同意授权
				if (resp instanceof SendAuth.Resp) {
					SendAuth.Resp newResp = (SendAuth.Resp) resp;
					String code = newResp.code;
					Log.i("__WECHAT", "auth code received");
					doWechatLogin(code);
				}
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				// 用户取消授权
				Log.i("__WECHAT", "onResp ERR_USER_CANCEL ");
				Toast.makeText(context, "登陆取消", Toast.LENGTH_SHORT).show();

				break;
			default:
				Log.i("__WECHAT", "onResp default errCode " + resp.errCode);

				Toast.makeText(context, "登陆失败", Toast.LENGTH_SHORT).show();

				break;
			}

		} else {
			finish();
		}
	}

	/**
	 * Returning false lets Handler.handleMessage run as well, and that method is not overridden
	 * here, so nothing more happens.
	 */
	private Handler wx_handler = new Handler(new android.os.Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 800:
				G.toast(MainApplication.getInstance(), "订单重复提交");
				break;
			case -2:
				G.toast(MainApplication.getInstance(), "取消支付！");
				break;
			case -1:
				G.toast(MainApplication.getInstance(), "支付失败！");
				break;
			case 0:
				G.toast(MainApplication.getInstance(), "支付成功！");
			}
			return false;
		}
	});
	private static final int REQUEST_DONE = 0;

	/**
	 * Built on the main thread, so the login outcome is handled on the UI thread after the worker
	 * posts REQUEST_DONE.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REQUEST_DONE:
				// A present token means a full login. Otherwise an openId longer than 5 characters
				// sends the wechat code on to BundleActivity. A null loginModel means the request failed.
				if (loginModel == null) {
					Toast.makeText(context, "登陆失败，请重试", Toast.LENGTH_SHORT).show();
				} else if (loginModel.getError().equals("0")) {

					Log.i("_WECHAT", "登陆成功");
					// With error "0" but null data, no branch toasts or navigates, yet the screen
					// still closes below.
					if (loginModel.getData() != null) {
						LoginModel.Login shangjia = loginModel.getData();
						if (shangjia.getToken() != null) {
							SharedPreferences shared = new SharedConfig(WXEntryActivity.this).GetConfig();
							SharedPreferences.Editor editor = shared.edit();
							editor.putString("status", shangjia.getBanned_status());
							// commit writes synchronously, so the banned status is stored before
							// the user info is saved and MainActivity starts.
							editor.commit();

							UserInfoSaver.saveUserInfo(shangjia);
							Log.i("__WECHAT LOGIN SUCCESS", "token received");
							UserInfoSaver.setToken(shangjia.getToken());
							MainApplication.getInstance().onLogin();
							startActivity(new Intent(context, MainActivity.class).putExtra("pos", 3));
						} else if (shangjia.getOpenId() != null && shangjia.getOpenId().length() > 5) {
							// The code saved and forwarded is the one returned in the server
							// response, not the auth code that was sent.
							UserInfoSaver.saveWechatCode(shangjia.getCode());
							Intent intent = new Intent(context, BundleActivity.class);
							intent.putExtra("wechat_code", shangjia.getCode());
							startActivity(intent);

						} else {
							Toast.makeText(context, "登陆失败，请重试", Toast.LENGTH_SHORT).show();
						}
					}

				} else {
					// A non-"0" error shows the server's own message.
					Toast.makeText(context, loginModel.getMessage(), Toast.LENGTH_SHORT).show();
				}
				// Reached for every REQUEST_DONE, so the screen closes whether the login worked
				// or not.
				context.finish();

				G.dismissProgressDialog();
				break;
			// A message with any other what only closes the screen.
			default:
				context.finish();
				break;
			}
		}
	};

}
