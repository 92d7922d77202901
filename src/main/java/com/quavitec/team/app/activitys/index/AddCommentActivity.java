/*
 * Collects star ratings, optional course tags and text, and submits them as a school or course
 * comment. submit checks the text, derives the tag codes and builds the request. It then runs the
 * request on a TDUtils background thread, and handler message 0 reports the parsed reply on the
 * main thread. isSchool reads the school extra on each call, so the hidden tag box, the tag codes
 * and the endpoint all follow the same flag.
 */
package com.quavitec.team.app.activitys.index;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RatingBar;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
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

/**
 * 写点评。extras：school 为 true 时点评机构（school_id），否则点评课程（course_id、school_id）。
 * 提交到 api/school/addcomment 或 api/course/addcomment，成功后返回 RESULT_OK。
 * 星级与标签的取值同点评列表（Commen）：tag_type 1 体验课、2 正式课，tag_progress 1 学习中、2 已学完，未选为 0。
 */
public class AddCommentActivity extends BaseActivity {
	@ViewInject(R.id.add_comment_total_star)
	private RatingBar mTotalStar;
	@ViewInject(R.id.add_comment_teach_star)
	private RatingBar mTeachStar;
	@ViewInject(R.id.add_comment_teacher_star)
	private RatingBar mTeacherStar;
	@ViewInject(R.id.add_comment_environment_star)
	private RatingBar mEnvironmentStar;
	@ViewInject(R.id.add_comment_tag_box)
	private LinearLayout mTagBox;
	@ViewInject(R.id.add_comment_tag_trial)
	private RadioButton mTagTrial;
	@ViewInject(R.id.add_comment_tag_formal)
	private RadioButton mTagFormal;
	@ViewInject(R.id.add_comment_progress_learning)
	private RadioButton mProgressLearning;
	@ViewInject(R.id.add_comment_progress_done)
	private RadioButton mProgressDone;
	@ViewInject(R.id.add_comment_content)
	private EditText mContent;

	/**
	 * Written by the worker thread and read in handler; it stays null until a reply has been
	 * parsed.
	 */
	protected LoginModel result;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// With no parsed reply nothing is shown, but the dialog is still closed below.
				if (result != null) {
					if ("0".equals(result.getError())) {
						G.toast(context, "点评成功");
						setResult(RESULT_OK);
						finish();
					} else {
						G.toast(context, result.getMessage());
					}
				}
				G.dismissProgressDialog();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_comment);
		ViewUtils.inject(context);
		setMTtile("写点评");
		// 课程类型和学习进度只属于课程点评
		if (isSchool()) {
			mTagBox.setVisibility(View.GONE);
		}
	}

	private boolean isSchool() {
		return getIntent().getBooleanExtra("school", false);
	}

	@OnClick(R.id.add_comment_submit)
	public void submit(View v) {
		String content = mContent.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			G.toast(context, "请输入点评内容");
			return;
		}
		int tagType = 0;
		int tagProgress = 0;
		if (!isSchool()) {
			// Each radio pair gives 1 or 2, or 0 when neither is checked. For example, formal plus
			// learning gives tagType 2 and tagProgress 1. School comments keep both at 0.
			tagType = mTagTrial.isChecked() ? 1 : mTagFormal.isChecked() ? 2 : 0;
			tagProgress = mProgressLearning.isChecked() ? 1 : mProgressDone.isChecked() ? 2 : 0;
		}

		// The path becomes api/school/addcomment or api/course/addcomment, and only a course
		// comment sends course_id.
		final NetAide.HttpArgs ha = new NetAide.HttpArgs("api");
		if (isSchool()) {
			ha.add("school");
		} else {
			ha.add("course");
			ha.put("course_id", getIntent().getStringExtra("course_id"));
		}
		ha.add("addcomment");
		ha.put("token", MainApplication.getInstance().getPhoneToken());
		ha.put("user_id", UserInfoSaver.getUid());
		// school_id is sent for both kinds of comment.
		ha.put("school_id", getIntent().getStringExtra("school_id"));
		// The int cast cuts ratings down to whole stars, so 3.5 is sent as 3.
		ha.put("total_star", (int) mTotalStar.getRating());
		ha.put("teach_star", (int) mTeachStar.getRating());
		ha.put("teacher_star", (int) mTeacherStar.getRating());
		ha.put("environment_star", (int) mEnvironmentStar.getRating());
		ha.put("tag_type", tagType);
		ha.put("tag_progress", tagProgress);
		ha.put("comment_content", content);

		if (NetAide.isNetworkAvailable(context)) {
			G.showPd(context);
			TDUtils.execute(new Runnable() {
				@Override
				public void run() {
					try {
						JSONObject root = new JSONObject(NetAide.postJSONByPara(ha));
						result = MJsonUtils.getJsonBean(LoginModel.class, root);
						// The handler is messaged only after parsing succeeds.
						handler.sendEmptyMessage(0);
					} catch (Exception e) {
						// A network or JSON failure sends no message, so the dialog closes with no
						// toast.
						e.printStackTrace();
						G.dismissProgressDialog();
					}
				}
			});
		} else {
			G.toast(context, R.string.noconnection);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("写点评");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("写点评");
		MobclickAgent.onPause(this);
	}
}
