/*
 * Fetches a block of HTML text from the server on a worker thread and shows it in a WebView. The
 * worker posts an api/user/words request with code "APPSyllabus" and stores the "data.content"
 * field in model. It then always sends message 0, and the main-thread handler loads the HTML if
 * model was filled and dismisses the progress dialog. Without a network nothing is requested and
 * no dialog is shown.
 */
package com.quavitec.team.app.activitys.index;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;

import com.quavitec.team.app.activitys.BaseActivity;
import com.quavitec.team.app.model.WordsModel;
import com.quavitec.team.app.util.G;
import com.quavitec.team.app.util.NetAide;
import com.quavitec.team.app.util.TDUtils;
import com.drabevex.quavitec.R;

import org.json.JSONObject;

public class MemoIntroActivity extends BaseActivity {
	private WebView memo_intro;

	private WordsModel model;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_memo_intro);

		initViews();
		initData();
	}

	private void initViews() {
		setMTtile("");

		memo_intro = (WebView) findViewById(R.id.memo_intro);
	}

	private void initData() {
		if (NetAide.isNetworkAvailable(context)) {
			G.showPd(context);
			TDUtils.execute(new Runnable() {

				@Override
				public void run() {
					try {
						NetAide.HttpArgs args = new NetAide.HttpArgs("api");
						args.add("user");
						args.add("words");
						args.put("code", "APPSyllabus");
						JSONObject json = new JSONObject(
								NetAide.postJSONByPara(args));
						if (json != null) {
							model = new WordsModel();
							JSONObject data = json.getJSONObject("data");
							model.setContent(data.getString("content"));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					// This message is sent even after an exception, so the progress dialog opened
					// in initData is always closed; model then stays null and the WebView remains
					// empty.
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
					memo_intro.loadDataWithBaseURL(null,
							model.getContent(), "text/html", "UTF-8", null);
				}
				G.dismissProgressDialog();
				break;
			}
		}

	};

}
