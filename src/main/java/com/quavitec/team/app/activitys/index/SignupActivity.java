/*
 * Collects contact and student details for signing up to an activity, sends them as an order on a
 * background thread, and on success opens the payment screen. A click on the sign-up button runs
 * checkValid and then courseSignUp. The worker there fills the shared result field and posts
 * message 0, and the handler reads result on the main thread, shows the outcome and closes the
 * progress dialog. The caller must supply the "price" and "advise_id" extras.
 */
package com.quavitec.team.app.activitys.index;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.quavitec.team.app.activities.pay.CoursePayActivity;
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

/**
 * 立即报名
 *
 */
public class SignupActivity extends BaseActivity {
	@ViewInject(R.id.signup_contact_name)
	private TextView mContactName;
	@ViewInject(R.id.signup_contact)
	private TextView mContact;
	@ViewInject(R.id.signup_name)
	private TextView mName;
	@ViewInject(R.id.signup_sex_man)
	private RadioButton rbman;
	@ViewInject(R.id.signup_sex_woman)
	private RadioButton rbwoman;
	@ViewInject(R.id.signup_old)
	private TextView mOld;
	@ViewInject(R.id.signup_remark)
	private TextView mRemark;
	@ViewInject(R.id.signup_price)
	private TextView mPrice;
	@ViewInject(R.id.platformorga_btn_signup)
	private Button btnSignup;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signup);
		ViewUtils.inject(context);
		initData();
	}

	private void initData() {
		setMTtile("立即报名");
		// The price extra is shown after the currency sign and is passed on unchanged to the
		// payment screen; a missing extra displays as "￥null".
		mPrice.setText("￥"+getIntent().getStringExtra("price"));
		// The contact phone is prefilled from the stored user, so its check in checkValid passes
		// unless the user clears the field.
		mContact.setText(UserInfoSaver.getPhone());
		btnSignup.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(checkValid()){
					courseSignUp();
				}
			}
		});
	}
	
	public void doClick(View v) {
	}
	
	/**
	 * Checks the four required fields in screen order and stops at the first empty one with its
	 * own toast. Sex and remark are not checked, and text made only of spaces passes because
	 * isEmpty tests length alone.
	 */
	protected boolean checkValid() {
		if(TextUtils.isEmpty(mContactName.getText().toString())){
			G.toast(context, "请输入联系人姓名");
			return false;
		}
		if(TextUtils.isEmpty(mContact.getText().toString())){
			G.toast(context, "请输入联系人手机号");
			return false;
		}
		if(TextUtils.isEmpty(mName.getText().toString())){
			G.toast(context, "请输入学生姓名");
			return false;
		}
		if(TextUtils.isEmpty(mOld.getText().toString())){
			G.toast(context, "请输入学生年龄");
			return false;
		}
		return true;
	}


	protected void courseSignUp() {
		// Offline, only a toast is shown and no progress dialog is opened, so there is nothing to
		// dismiss.
		if (NetAide.isNetworkAvailable(context)) {
			G.showPd(context);
			TDUtils.execute(new Runnable() {

				@Override
				public void run() {
					try {
						NetAide.HttpArgs ha = new NetAide.HttpArgs("api");
						ha.add("order");
						ha.add("activity");
						ha.put("token", MainApplication.getInstance().getPhoneToken());
						// The activity id is taken from the "advise_id" extra.
						ha.put("activity_id", getIntent().getStringExtra("advise_id"));
						ha.put("user_id", UserInfoSaver.getUid());
						ha.put("contact_man", mContactName.getText().toString());
						ha.put("contact_phone", mContact.getText().toString());
						ha.put("student_name", mName.getText().toString());
						ha.put("student_age", mOld.getText().toString());
						// Sex is sent as 1 when the male button is checked and 0 otherwise,
						// including when neither button is checked.
						ha.put("student_sex", rbman.isChecked()?1:0);
						ha.put("contact_desc", mRemark.getText().toString());
						JSONObject root = new JSONObject(NetAide.postJSONByPara(ha));
						if (root != null) {
							result = MJsonUtils.getJsonBean(LoginModel.class, root);
						}
					} catch (Exception e) {
						e.printStackTrace();
						// Any failure, including a reply that is not valid JSON, leaves result
						// null, so the handler shows the network failure toast.
						result = null;
					}
					// Sent on every path, so the handler always closes the progress dialog.
					handler.sendEmptyMessage(0);
				}
			});

		} else {
			G.toast(context, R.string.noconnection);
		}
	}

	protected LoginModel result;
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 0:
				if (result != null) {
					// An error code of "0" means the order was created; the order number and id
					// passed to the payment screen then come from the reply's data.
					if (result.getError().equals("0")) {
						G.toast(context, "报名成功");
						MainApplication.couponReturn = 3;
						startActivity(new Intent(context,CoursePayActivity.class).putExtra("price", getIntent().getStringExtra("price")).putExtra("order_no", result.getData().getOrder_no()).putExtra("order_id",result.getData().getOrder_id()).putExtra("isActivity", "YES"));
					} else {
						G.toast(context, result.getMessage());
					}
				} else {
					G.toast(context, "网络连接失败，请稍后重试");
				}
				G.dismissProgressDialog();
				break;

			default:
				break;
			}
		}

	};

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("活动报名"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("活动报名"); // 统计页面结束
		MobclickAgent.onPause(this);
	}
}
