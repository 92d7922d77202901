/*
 * Collects a partnership application (company, contact name, phone, address, email), checks that
 * each field is non-empty, and posts it with the phone token and user id to the
 * api/default/cooperation endpoint. A click runs checkValid and then uploadData. uploadData shows
 * a progress dialog and runs getBasicModel on a worker through TDUtils; that call stores the
 * parsed IndexModel in basic_result. The worker then sends REQUEST_DONE to handler, which reports
 * the outcome on the main thread and closes the dialog. basic_result is the only state shared
 * between the worker and handler.
 */
package com.drabevex.quavitec;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.quavitec.team.app.activitys.BaseActivity;
import com.quavitec.team.app.application.MainApplication;
import com.quavitec.team.app.model.IndexModel;
import com.quavitec.team.app.model.LoginModel;
import com.quavitec.team.app.model.ProCityDi;
import com.quavitec.team.app.model.ProCityDiModel;
import com.quavitec.team.app.util.G;
import com.quavitec.team.app.util.MJsonUtils;
import com.quavitec.team.app.util.NetAide;
import com.quavitec.team.app.util.TDUtils;
import com.quavitec.team.app.util.UserInfoSaver;

import java.util.ArrayList;

import org.json.JSONObject;

public class MechCompleteActivity extends BaseActivity {

	protected String province_id;
	protected ArrayList<ProCityDi> resultPro;

	protected String city_id;
	protected ArrayList<ProCityDi> resultCity;

	protected String district_id;
	protected ArrayList<ProCityDi> resultDi;

	protected LoginModel result;
	protected ProCityDiModel resultModel;
	@ViewInject(R.id.updatepwd_old)
	private EditText et_company;
	@ViewInject(R.id.updatepwd_new)
	private EditText et_lianxiren;
	@ViewInject(R.id.updatepwd_newa)
	private EditText et_phone;
	@ViewInject(R.id.updatepwd_detailaddress)
	private EditText et_detail_address;
	@ViewInject(R.id.updatepwd_email)
	private EditText et_email;
	private static final int REQUEST_DONE = 0;
	private IndexModel basic_result;

	/**
	 * The handler is created while the activity is built, so it is bound to the main looper and
	 * its toast, finish and dismiss calls run on the UI thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REQUEST_DONE:
				// basic_result is written by the worker before this message is sent, or null when
				// the request failed. Only error "0" closes the screen; anything else keeps the form open.
				if (basic_result == null) {
					G.toast(context, "请检查你的网络情况");
				} else if (basic_result.getError().equals("0")) {
					G.toast(context, "申请提交成功，我们会尽快与您联系！");
					finish();

				}
				G.dismissProgressDialog();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mech_complete);
		// Injection must follow setContentView because it looks the ids up in the inflated layout;
		// otherwise every EditText field would remain null.
		ViewUtils.inject(this);
		setMTtile("商户合作");
	}

	public void doClick(View v) {

		switch (v.getId()) {
		case R.id.updatepwd_btn_sure:
			// checkValid shows the toast for the first empty field, and nothing is sent until all
			// five are filled.
			if (checkValid()) {
				uploadData();
			}
			break;
		}
	}

	private void uploadData() {
		// When offline, the user gets a toast, and neither the request nor the progress dialog
		// starts.
		if (NetAide.isNetworkAvailable(context)) {
			G.showPd(context);
			// The request runs off the main thread. If it throws, basic_result is cleared and the
			// message is sent all the same, so the handler closes the progress dialog.
			TDUtils.execute(new Runnable() {
				public void run() {
					try {
						getBasicModel();
					} catch (Exception e) {
						e.printStackTrace();
						basic_result = null;
					}
					handler.sendEmptyMessage(REQUEST_DONE);
				}
			});
		} else {
			G.toast(context, "请检查你的网络情况");
		}
	}

	/**
	 * Runs on the worker thread and reads the EditText contents there; the strings go out as form
	 * parameters under the path segments "default" and "cooperation".
	 */
	protected void getBasicModel() throws Exception {
		NetAide.HttpArgs ha = new NetAide.HttpArgs("api");
		ha.add("default");
		ha.add("cooperation");
		ha.put("token", MainApplication.getInstance().getPhoneToken());
		ha.put("user_id", UserInfoSaver.getUid());
		ha.put("company_name", et_company.getText().toString());
		ha.put("contact_name", et_lianxiren.getText().toString());
		ha.put("contact_phone", et_phone.getText().toString());
		ha.put("contact_address", et_detail_address.getText().toString());
		ha.put("contact_email", et_email.getText().toString());
		// A response body that is not a JSON object makes the constructor throw JSONException,
		// which the worker's catch turns into a null basic_result.
		JSONObject root = new JSONObject(NetAide.postJSONByPara(ha));
		if (root != null) {
			basic_result = MJsonUtils.getJsonBean(IndexModel.class, root);
		}
	}

	/**
	 * Checks the fields in a fixed order and stops at the first empty one; for example, with
	 * company and phone both empty, only the company prompt appears. TextUtils.isEmpty is true for
	 * null or "", so a value of only spaces passes.
	 */
	private boolean checkValid() {
		boolean result = false;
		String company = et_company.getText().toString();
		String lianxiren = et_lianxiren.getText().toString();
		String phone = et_phone.getText().toString();
		String address = et_detail_address.getText().toString();
		String email = et_email.getText().toString();
		if (TextUtils.isEmpty(company)) {
			G.toast(context, "请输入公司名称");
			result = false;
		} else if (TextUtils.isEmpty(lianxiren)) {
			G.toast(context, "请输入联系人姓名");
			result = false;
		} else if (TextUtils.isEmpty(phone)) {
			G.toast(context, "请输入联系人手机号");
			result = false;
		} else if (TextUtils.isEmpty(address)) {
			G.toast(context, "请输入联系人详细地址");
			result = false;
		} else if (TextUtils.isEmpty(email)) {
			G.toast(context, "请输入联系人邮箱");
			result = false;
		} else {
			result = true;
		}
		return result;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.mech_complete, menu);
		return true;
	}

}
