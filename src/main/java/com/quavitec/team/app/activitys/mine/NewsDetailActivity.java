/*
 * Loads one message's detail from the server by the "message_id" intent extra and shows its HTML
 * body in a WebView, with its name as the title. onCreate binds the views, then getData runs the
 * request on a worker through TDUtils, parses it into result with MJsonUtils, and posts message 0.
 * The main-thread handler then shows the body, the server's error message, or a generic failure
 * toast, and closes the progress dialog. The top-right button is wired to showShare, which builds
 * a one-key share from the same loaded result.
 */
package com.quavitec.team.app.activitys.mine;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.quavitec.team.app.activitys.BaseActivity;
import com.quavitec.team.app.application.MainApplication;
import com.quavitec.team.app.model.MyAdvise;
import com.quavitec.team.app.util.G;
import com.quavitec.team.app.util.MJsonUtils;
import com.quavitec.team.app.util.NetAide;
import com.quavitec.team.app.util.TDUtils;
import com.drabevex.quavitec.R;

import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class NewsDetailActivity extends BaseActivity {

	@ViewInject(R.id.propagandaact_content)
	private WebView mContent;

	@ViewInject(R.id.btn_top_right_img)
	private ImageView btn_top_right;

	/**
	 * Parsed server response, null until a request is parsed. Its getData() holds the item that is
	 * displayed and shared.
	 */
	protected MyAdvise result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_detail);

		ViewUtils.inject(context);
		initView();
		getData();
	}

	private void initView() {
		btn_top_right.setVisibility(View.GONE);
		btn_top_right.setImageResource(R.drawable.ico11);
		// A tap shares the loaded item; showShare reads result, which getData fills.
		btn_top_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showShare();
			}
		});
	}

	private void showShare() {
		// The share title and text come from the loaded item's name and detail. ShareSDK is
		// initialized on each share, before the dialog is built.
		MyAdvise model = result.getData();
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// title标题
		oks.setTitle(model.getAdvise_name());
		// titleUrl是标题的网络链接
		oks.setTitleUrl("http://www.preschool-portal.example/download.html");
		// text是分享文本
		oks.setText(model.getAdvise_detail()
				+ "\r\n" + "链接：http://www.preschool-portal.example/download.html");
		// url是分享链接
		oks.setUrl("http://www.preschool-portal.example/download.html");
		// comment是我对这条分享的评论
		oks.setComment("欢迎分享");
		// site是分享此内容的网站名称
		oks.setSite("学前乐园");
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl("http://www.preschool-portal.example/download.html");

		// 启动分享
		oks.show(this);
	}

	private void getData() {
		// Without a network no request is made and no progress dialog is opened; only a toast is
		// shown.
		if (NetAide.isNetworkAvailable(context)) {
			// The dialog opened here is closed in the handler's case 0, which every request
			// reaches.
			G.showPd(context);
			TDUtils.execute(new Runnable() {
				@Override
				public void run() {
					try {
						NetAide.HttpArgs ha = null;
						ha = new NetAide.HttpArgs("api");
						ha.add("user");
						ha.add("newsdetail");
						// The request carries the device token and the id passed by the launching
						// intent.
						ha.put("token", MainApplication.getInstance()
								.getPhoneToken());
						ha.put("message_id",
								getIntent().getStringExtra("message_id"));
						JSONObject root = new JSONObject(
								NetAide.postJSONByPara(ha));
						if (root != null) {
							// The whole JSON root is mapped onto MyAdvise, including its error
							// code and message.
							result = MJsonUtils.getJsonBean(MyAdvise.class,
									root);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// result is written on the worker thread and read on the main thread only
					// after this message arrives; a failed request posts it too.
					handler.sendEmptyMessage(0);

				}
			});
		} else {
			G.toast(context, R.string.noconnection);
		}
	}

	public void doClick(View v) {

	}

	/**
	 * Created during construction on the UI thread, so handleMessage runs there and can touch
	 * views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (result != null) {
					// An error code of "0" means success; any other code shows the server's own
					// message.
					if (result.getError().equals("0")) {
						initData();
					} else {
						G.toast(context, result.getMessage());
					}
				} else {
					G.toast(context, "加载失败，请稍后重试");
				}
				G.dismissProgressDialog();
				break;

			default:
				break;
			}
		};
	};

	protected void initData() {
		// The detail string is rendered as HTML in UTF-8 with a null base URL, and the item name
		// becomes the screen title.
		if (result.getData() != null) {
			MyAdvise model = result.getData();
			if (model != null) {
				mContent.loadDataWithBaseURL(null, model.getAdvise_detail(),
						"text/html", "utf-8", null);
				setMTtile(model.getAdvise_name());
			}
		}
	}

	public void onResume() {
		super.onResume();
		// The page name started here is ended in onPause, so this screen's visits and duration are
		// counted.
		MobclickAgent.onPageStart("新闻详情"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("新闻详情");
		MobclickAgent.onPause(this);
	}
}
