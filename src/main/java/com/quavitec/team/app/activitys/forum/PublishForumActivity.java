/*
 * Posts a new topic or a reply. The button checks that the content is not blank. publish then
 * sends the api/bbs request on a TDUtils background thread, and handler message 0 passes the
 * outcome back to the main thread. The field result carries the parsed reply between the threads,
 * and null means the request or the parsing failed.
 */
package com.quavitec.team.app.activitys.forum;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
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
 * 发帖 / 回帖。extra repost 为 0 时在 group_id 的社群发新帖（标题 + 内容，api/bbs/publish），
 * 为 1 时回复 topic_id 的帖子（只有内容，api/bbs/repost）。成功后返回 RESULT_OK。
 */
public class PublishForumActivity extends BaseActivity {
	@ViewInject(R.id.publish_title)
	private EditText mTitle;
	@ViewInject(R.id.publish_content)
	private EditText mContent;
	@ViewInject(R.id.publish_btn_sure)
	private Button btnSure;

	private String groupId;
	private String topicId;
	private boolean isRepost;
	protected LoginModel result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_forum);
		ViewUtils.inject(context);
		groupId = getIntent().getStringExtra("group_id");
		topicId = getIntent().getStringExtra("topic_id");
		// Only a repost value of exactly 1 selects reply mode; a missing extra or any other number
		// means a new topic.
		isRepost = getIntent().getIntExtra("repost", 0) == 1;
		if (isRepost) {
			setMTtile("回复");
			// Replies send no title, and the click check looks only at the content.
			mTitle.setVisibility(View.GONE);
		} else {
			setMTtile("发帖");
		}
		btnSure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(mContent.getText().toString().trim())) {
					G.toast(context, "请输入内容");
				} else {
					publish();
				}
			}
		});
	}

	private void publish() {
		if (NetAide.isNetworkAvailable(context)) {
			final String title = mTitle.getText().toString().trim();
			final String content = mContent.getText().toString().trim();
			G.showPd(context);
			TDUtils.execute(new Runnable() {

				@Override
				public void run() {
					// Cleared first, so that a failure in this run shows as null instead of an
					// earlier reply.
					result = null;
					try {
						NetAide.HttpArgs ha = new NetAide.HttpArgs("api");
						ha.add("bbs");
						ha.put("token", MainApplication.getInstance().getPhoneToken());
						ha.put("user_id", UserInfoSaver.getUid());
						// group_id is sent in both modes, a reply included.
						ha.put("group_id", groupId);
						if (isRepost) {
							ha.add("repost");
							ha.put("topic_id", topicId);
							ha.put("repost_content", content);
						} else {
							ha.add("publish");
							ha.put("topic_title", title);
							ha.put("topic_content", content);
						}
						JSONObject root = new JSONObject(NetAide.postJSONByPara(ha));
						result = MJsonUtils.getJsonBean(LoginModel.class, root);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Sent outside the try block so the handler runs, and closes the dialog,
					// whether or not the request succeeded.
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
			case 0:
				G.dismissProgressDialog();
				if (result == null) {
					G.toast(context, "发布失败，请稍后重试");
				} else if ("0".equals(result.getError())) {
					G.toast(context, isRepost ? "回复成功" : "发布成功");
					setResult(RESULT_OK);
					finish();
				} else {
					G.toast(context, result.getMessage());
				}
				break;
			default:
				break;
			}
		}
	};
}
