/*
 * Loads the user agreement. A worker thread posts code APPReg, reads the HTML content from the
 * response's data object into a WordsModel, and sends message 0. The handler then renders that
 * HTML in the WebView on the UI thread and dismisses the progress dialog.
 */
package com.quavitec.team.app.activitys.Login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.webkit.WebView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.quavitec.team.app.activitys.BaseActivity;
import com.quavitec.team.app.model.LoginModel;
import com.quavitec.team.app.model.WordsModel;
import com.quavitec.team.app.util.G;
import com.quavitec.team.app.util.NetAide;
import com.quavitec.team.app.util.TDUtils;
import com.drabevex.quavitec.R;

import org.json.JSONObject;

public class RegNotifyActivity extends BaseActivity {

	protected LoginModel agree_result;

	@ViewInject(R.id.tv_notify)
	private WebView tv_notify;

	/**
	 * The model is assigned before data and content are read. If either is missing, the model is
	 * non-null but its content was never set.
	 */
	WordsModel model;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_reg_notify);
		ViewUtils.inject(this);
		setMTtile("用户协议");
		initData();
	}

	private void initData() {
		if (NetAide.isNetworkAvailable(context)) {
			G.showPd(context);
			TDUtils.execute(new Runnable() {

				@Override
				public void run() {
					try {
						NetAide.HttpArgs ha = new NetAide.HttpArgs("api");
						ha.add("user");
						ha.add("words");
						ha.put("code", "APPReg");
						JSONObject root = new JSONObject(NetAide.postJSONByPara(ha));
						if (root != null) {
							model = new WordsModel();
							JSONObject data = root.getJSONObject("data");

							model.setContent(data.getString("content"));

						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// This is sent even after an exception, so the progress dialog is always
					// dismissed.
					handler.sendEmptyMessage(0);
				}
			});
		}
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (model != null) {
					// With a null base URL, relative links in the HTML have nothing to resolve
					// against.
					tv_notify.loadDataWithBaseURL(null, model.getContent(), "text/html", "UTF-8", null);
				}
				G.dismissProgressDialog();
				break;
			default:
				break;
			}
		}

	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.reg_notify, menu);
		// Returning true makes the inflated menu visible.
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The Umeng page name "用户协议" is closed under the same name in onPause.
		MobclickAgent.onPageStart("用户协议");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("用户协议");
		MobclickAgent.onPause(this);
	}
}
