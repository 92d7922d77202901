/*
 * Loads one teacher's details from the server and shows them. initData checks the network, shows a
 * progress dialog and runs getDetailTeacher on a background task. That method posts the token,
 * user id and teacher id, then parses the JSON reply into the result field. The task then sends
 * message 0 to the handler, which on the main thread fills the photo, name, school, subject and
 * HTML introduction from result and dismisses the dialog.
 */
package com.quavitec.team.app.activitys.product;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.quavitec.team.app.activitys.BaseActivity;
import com.quavitec.team.app.application.MainApplication;
import com.quavitec.team.app.model.TeacherModel;
import com.quavitec.team.app.util.Contact;
import com.quavitec.team.app.util.G;
import com.quavitec.team.app.util.MJsonUtils;
import com.quavitec.team.app.util.NetAide;
import com.quavitec.team.app.util.TDUtils;
import com.quavitec.team.app.util.UserInfoSaver;
import com.drabevex.quavitec.R;

import org.json.JSONObject;

/**
 * 教师详情页面
 * 
 */
public class DetailTeacherActivity extends BaseActivity {
	@ViewInject(R.id.teacher_icon)
	private ImageView teacher_icon;
	@ViewInject(R.id.teacher_name)
	private TextView teacher_name;
	@ViewInject(R.id.teacher_biye)
	private TextView teacher_biye;
	@ViewInject(R.id.teacher_detail)
	private WebView teacher_detail;
	@ViewInject(R.id.teacher_zhuanye)
	private TextView teacher_zhuanye;
	// handler
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// result stays null when the request or parsing threw, because getDetailTeacher
				// assigns it only after a reply parses.
				if (result == null) {
					G.toast(context, "加载失败，请稍后重试");
				} else if (result.getError().equals("0")) {
					
					// The thumbnail path from the server is appended to the API base URL.
					NetAide.setAsyncImage(teacher_icon, Contact.API_URL+result.getData().getTeacher_thumbs());
					teacher_name.setText("教师姓名："+result.getData().getTeacher_name());
					teacher_biye.setText("毕业院校："+result.getData().getTeacher_biye());
					teacher_zhuanye.setText("授课专业："+result.getData().getTeacher_zhuanye());
					// A null base URL means relative links in the introduction HTML are not
					// resolved against any site.
					teacher_detail.loadDataWithBaseURL(null, result.getData().getTeacher_intro(), "text/html", "utf-8", null);
				
				}
				// Dismissed whatever the outcome, including a non-"0" error code that leaves the
				// views unchanged.
				G.dismissProgressDialog();
				break;
			}
		}
	};

	private TeacherModel result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tearcher_detail);
		ViewUtils.inject(this);
		initViews();
		initData();
	}

	private void initData() {
		if (NetAide.isNetworkAvailable(context)) {
			G.showPd(context);
			TDUtils.execute(new Runnable() {

				@Override
				public void run() {
					// Catching here ensures message 0 is always sent, so the progress dialog is
					// always dismissed.
					try {
						getDetailTeacher();
					} catch (Exception e) {
						e.printStackTrace();
					}
					handler.sendEmptyMessage(0);

				}
			});

		} else {
			// Without a network no dialog is shown and no request is made.
			G.toast(context, "无网络连接");
		}
	}
	protected void getDetailTeacher() throws Exception {
		NetAide.HttpArgs ha = new NetAide.HttpArgs("api");
		ha.add("school");
		ha.add("teacher_detail");
		ha.put("token", MainApplication.getInstance().getPhoneToken());
		// Logged-out users are sent with user_id 0.
		if(UserInfoSaver.isLogin()){
			ha.put("user_id", UserInfoSaver.getUid());
		}else{
			ha.put("user_id", 0);
		}
		ha.put("teacher_id", getTeacherId());
		Log.e("-----", getTeacherId());
		JSONObject root = new JSONObject(NetAide.postJSONByPara(ha));
		Log.e("-----", root.toString());
		if (root != null) {
			result = MJsonUtils.getJsonBean(TeacherModel.class, root);
		}
	}

	private void initViews() {
		setMTtile("教师详情");
	}
	
	private String getTeacherId(){
		// Returns null when the "teacher_id" extra is absent.
		return getIntent().getStringExtra("teacher_id");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Page tracking and session tracking are both paired with the end calls in onPause.
		MobclickAgent.onPageStart("老师详情");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("老师详情");
		MobclickAgent.onPause(this);
	}
}
