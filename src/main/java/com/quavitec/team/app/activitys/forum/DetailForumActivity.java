/*
 * Shows one forum topic and its replies, with buttons to reply, collect, share and report it; the
 * topic comes in as the "entity" extra. Each network call runs through TDUtils.execute off the
 * main thread and then posts a code to the shared handler, which updates views on the main thread:
 * 0 and 1 for the reply list load, 2 for collect and 3 for report. initData loads the reply list
 * and bumps the view count in one task, at startup, on pull-down and after a reply is published.
 * Collect and report both write the shared result field before posting their code.
 */
package com.quavitec.team.app.activitys.forum;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.quavitec.team.app.activitys.BaseActivity;
import com.quavitec.team.app.activitys.Login.LoginActivity;
import com.quavitec.team.app.adapter.ForumAdapter;
import com.quavitec.team.app.application.MainApplication;
import com.quavitec.team.app.model.ForumModel;
import com.quavitec.team.app.model.LoginModel;
import com.quavitec.team.app.util.Contact;
import com.quavitec.team.app.util.G;
import com.quavitec.team.app.util.MJsonUtils;
import com.quavitec.team.app.util.NetAide;
import com.quavitec.team.app.util.TDUtils;
import com.quavitec.team.app.util.UserInfoSaver;
import com.quavitec.team.app.widget.NoScrollListView;
import com.quavitec.team.emotion.face.FaceConversionUtil;
import com.drabevex.quavitec.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class DetailForumActivity extends BaseActivity {
	@ViewInject(R.id.detail_forum_scroll)
	private PullToRefreshScrollView mScrollView;
	@ViewInject(R.id.detail_forum_listview)
	private NoScrollListView mListView;
	@ViewInject(R.id.acy_detail_forum_replybtn)
	private Button replyBtn;
	@ViewInject(R.id.acy_detail_forum_edit)
	private EditText mEdittext;
	@ViewInject(R.id.acy_detail_bottom)
	private LinearLayout mRepost;
	private TextView detail_title;
	/**
	 * Holds the list last shown; the handler replaces it with each loaded list before building a
	 * new adapter.
	 */
	protected ArrayList<ForumModel.Forum> models = new ArrayList<ForumModel.Forum>();
	protected ForumAdapter mAdapter;
	private ForumModel.Forum entity; // 从上级页面获得的类
	/**
	 * Written on a worker thread by getCommentList and read by the handler, the reply bar and
	 * showShare; it stays null until a load succeeds.
	 */
	private ForumModel comment_result; // 帖子评论列表结果
	protected ForumModel reply_result;
	/**
	 * The handler reads this to end the right indicator: the progress dialog when true, the pull
	 * refresh header when false.
	 */
	private boolean isFirst; // 判断是否第一次加载
	@ViewInject(R.id.btn_top_right)
	private ImageButton btn_top_right;
	@ViewInject(R.id.btn_top_second_right)
	private ImageButton btn_top_second_right;
	@ViewInject(R.id.group_icon)
	private ImageView group_icon;
	@ViewInject(R.id.group_name)
	private TextView group_name;
	@ViewInject(R.id.group_post_num)
	private TextView group_post;
	@ViewInject(R.id.group_view_num)
	private TextView group_view;
	/**
	 * Mirrors the collect button's selected state; handler case 2 flips it only after a successful
	 * collect request.
	 */
	private boolean isSelected = false;
	/**
	 * Response of the latest collect or report request, shared by both; a failed request sets it
	 * to null.
	 */
	protected LoginModel result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
			// Reads the emotion text file on its own thread so onCreate does not wait for it.
			new Thread(new Runnable() {
			@Override
			public void run() {
				FaceConversionUtil.getInstace().getFileText(getApplication());
			}
		}).start();
		setContentView(R.layout.activity_forum_detail);
		// Injection must run before initViews, which sets images and state on the injected top-bar
		// buttons; initViews in turn sets entity, which initData reads.
		ViewUtils.inject(this);
		initViews();
		initData(true);
		initListener();

	}

	private void initListener() {
		mScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

					@Override
					@SuppressLint("InlinedApi")
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// Stamps the pull header with the current date and time before reloading.
						String label = DateUtils.formatDateTime(context
								.getApplicationContext(), System
								.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// false marks a pull refresh: no progress dialog, and the handler ends the
						// refresh header instead.
						initData(false);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase refreshView) {
					}
				});
		// A logged-out user is sent to login; otherwise the publish screen opens in reply mode
		// (repost 1) under request code 2, which onActivityResult answers with a reload.
		mRepost.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!UserInfoSaver.isLogin()) {
					Toast.makeText(DetailForumActivity.this, "您还没有登录，请登录", Toast.LENGTH_SHORT)
							.show();
					Intent intent = new Intent(context, LoginActivity.class);
					startActivity(intent);
				} else if (comment_result != null && comment_result.getData() != null
						&& comment_result.getData().size() > 0) {
					Intent intent = new Intent(context,
							PublishForumActivity.class);
					intent.putExtra("group_id", entity.getGroup_id());
					intent.putExtra("repost", 1);
					// The topic id is read from the first item of the last loaded list, so a reply
					// needs a list with at least one entry; until then the tap does nothing.
					intent.putExtra("topic_id", comment_result.getData().get(0)
							.getTopic_id());
					startActivityForResult(intent, 2);
				}

			}
		});
	}

	/**
	 * Without network a refresh still ends its spinning header, while a first load returns before
	 * any dialog is shown.
	 */
	private void initData(boolean flag) {

		if (!NetAide.isNetworkAvailable(context)) {
			if (!flag) {
				mScrollView.onRefreshComplete();
			}
			return;
		}
		isFirst = flag;
		if (flag) {
			G.showPd(context);
		}
		TDUtils.execute(new Runnable() {

			@Override
			public void run() {
				try {
					long currentTime = System.currentTimeMillis();
					getCommentList();
					// 增加查看次数
					getForumCountUp();
					// A load shorter than 2000 ms waits a further full 2000 ms: a 500 ms load
					// reaches the handler about 2500 ms after it started, while a 2300 ms load is
					// posted at once.
					long interalTime = System.currentTimeMillis() - currentTime;
					if (interalTime >= 2000) {
						handler.sendEmptyMessage(0);
					} else {
						handler.sendEmptyMessageDelayed(0, 2000);
					}
				} catch (Exception e) {
					// A failure in either request, including the count bump after a good list
					// load, posts code 1.
					e.printStackTrace();
					// 请求失败
					handler.sendEmptyMessage(1);
				}
			}
		});
	}

	@SuppressWarnings("unused")
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 评论列表请求到之后显示数据
			case 0:
				Log.v("==test===", comment_result.toString());
				// Error "0" is success and shows the list; any other value hides it.
				if (comment_result.getError().equals("0")) {
					mListView.setVisibility(View.VISIBLE);
					models = comment_result.getData();
					if (models != null && models.size() > 0) {
						// The first entry supplies the group icon, name and counts shown in the
						// header.
						final ForumModel.Forum topic = models.get(0);
						MainApplication.bitmapUtils.display(group_icon, Contact.API_URL
								+ topic.getGroup_icon());
						String name = topic.getGroup_name();
						// A literal "null" text is shown as an empty name.
						if (name.equals("null")) {
							group_name.setText("");
						} else {
							group_name.setText(name);
						}
						group_post.setText(topic.getTopic_repost_count());
						group_view.setText(topic.getTopic_view_count());
						// A new adapter is built on each load, so a reload replaces the whole
						// list.
						mAdapter = new ForumAdapter(context, models, 5);
						mListView.setAdapter(mAdapter);
					}
				} else {
					mListView.setVisibility(View.GONE);
					Log.e("======数据错误=====", comment_result.toString());
				}
				if (isFirst) {
					G.dismissProgressDialog();
				} else {
					mScrollView.onRefreshComplete();
				}
				break;
			case 1:
				// A failed load ends the dialog or refresh and keeps what was shown.
				if (isFirst) {
					G.dismissProgressDialog();
				} else {
					mScrollView.onRefreshComplete();
				}
				G.toast(context, "加载失败，请稍后重试");
				break;

			case 2:
				// On success the button and isSelected flip, so a collected topic becomes
				// uncollected and the reverse; the dialog from collectForum is dismissed in every
				// branch.
				if (result != null) {
					if (result.getError().equals("0")) {
						if (isSelected) {
							btn_top_second_right.setSelected(false);
							isSelected = false;
							G.toast(context,"取消关注成功");
						} else {
							btn_top_second_right.setSelected(true);
							isSelected = true;
							G.toast(context,"关注成功");
						}

					} else {
						// A non-"0" error shows the server's own message.
						G.toast(context, result.getMessage());
					}
				} else {
					G.toast(context, "网络连接失败，请稍后重试");
				}
				G.dismissProgressDialog();
				break;
			// A null result reports a network failure and success confirms; any other error shows
			// nothing.
			case 3:
				if (result == null) {
					G.toast(context, "网络连接失败，请稍后重试");
				} else if (result.getError().equals("0")) {
					G.toast(context, "举报成功");
				}
				break;
			}
		};
	};

	/**
	 * The response is ignored, but an exception propagates to initData and counts as a failed
	 * load.
	 */
	protected void getForumCountUp() throws Exception {
		NetAide.HttpArgs args = new NetAide.HttpArgs("api");
		args.add("bbs");
		args.add("topicview");
		args.put("token", MainApplication.getInstance().getPhoneToken());
		args.put("topic_id", entity.getTopic_id());
		NetAide.postJSONByPara(args);

	}
	/**
	 * Sends the report on a worker thread and posts code 3; unlike collectForum it shows no
	 * progress dialog.
	 */
	private void reportForum() {
		if (!NetAide.isNetworkAvailable(context)) {
			G.toast(context, R.string.noconnection);
			return;
		}
		TDUtils.execute( new Runnable() {

			@Override
			public void run() {
				try {
					NetAide.HttpArgs args = new NetAide.HttpArgs("api");
					args.add("bbs");
					args.add("bbsInform");
					args.put("user_id", UserInfoSaver.getUid());
					args.put("bbs_id", entity.getTopic_id());
					JSONObject root = new JSONObject(NetAide.postJSONByPara(args));
					if (root != null) {
						result = MJsonUtils.getJsonBean(LoginModel.class, root);
					}
				} catch (Exception e) {
					result = null;
					e.printStackTrace();
				}
				handler.sendEmptyMessage(3);
			}
		});
	}

	/**
	 * Fetches page 1 with up to 100 replies in one request, so this screen has no paging; a
	 * response that fails to parse throws before the assignment and leaves the old comment_result
	 * in place.
	 */
	protected void getCommentList() throws Exception {

		NetAide.HttpArgs args = new NetAide.HttpArgs("api");
		args.add("bbs");
		args.add("repostlist");
		args.put("token", MainApplication.getInstance().getPhoneToken());
		args.put("topic_id", entity.getTopic_id());
		args.put("page", "1");
		args.put("page_size", "100");
		JSONObject root = new JSONObject(NetAide.postJSONByPara(args));
		if (root != null) {
			comment_result = MJsonUtils.getJsonBean(ForumModel.class, root);
		}
	}

	/**
	 * Reads the topic passed by the caller and sets the collect button's starting state from its
	 * is_collection flag.
	 */
	private void initViews() {
		setMTtile("帖子详情");

		btn_top_right.setImageResource(R.drawable.share);

		// entity can be null here; the collect button then starts unselected.
		entity = (ForumModel.Forum) getIntent().getSerializableExtra("entity");

		// is_collection "1" (collected) selects the button; any other value, an empty one, or no
		// entity leaves it unselected.
		if (entity != null && entity.getIs_collection().length() > 0) {
			if (entity.getIs_collection().equals("1")) {
				btn_top_second_right.setSelected(true);
				isSelected = true;
			} else {
				btn_top_second_right.setSelected(false);
				isSelected = false;
			}
		} else {
			btn_top_second_right.setSelected(false);
			isSelected = false;
		}

	}

	/**
	 * Dispatches by view id. Collecting needs a login; reporting sends a logged-out user to login,
	 * otherwise a confirm dialog runs reportForum.
	 */
	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.btn_top_second_right:
			if (UserInfoSaver.isLogin(context)) {
				collectForum();
			}
			break;
		case R.id.btn_top_right:
			showShare();
			break;
		case R.id.btn_jubao:
			if (!UserInfoSaver.isLogin()) {
				Toast.makeText(this, "您还没有登录，请登录", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(context, LoginActivity.class);
				startActivity(intent);
			} else {
				G.showCommenDialog(context, "确定", "确定要举报这条帖子？", new Runnable() {
					@Override
					public void run() {
						try {
							reportForum();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Shares the first loaded entry's title and content; nothing happens until a list with at
	 * least one entry has loaded.
	 */
	private void showShare() {
		ArrayList<ForumModel.Forum> model = comment_result == null ? null : comment_result.getData();
		if (model != null && model.size() != 0) {
			ForumModel.Forum topic = model.get(0);
			String result_pic = "";
			String pic = topic.getTopic_pic();
			// With commas the loop keeps overwriting result_pic, so the last entry wins:
			// "a.jpg,b.jpg" gives API_URL + "b.jpg". A string that starts with a comma takes the
			// else branch whole.
			if (pic.indexOf(",") > 0) {
				String[] pics = pic.split(",");
				for (int i = 0; i < pics.length; i++) {
					if (i > 0) {
						result_pic = Contact.API_URL + pics[i];
					} else {
						result_pic = Contact.API_URL + pics[i];
					}
				}
			} else {
				result_pic = Contact.API_URL + pic;
			}

			// The share SDK is initialised on each share, just before the share panel is built.
			ShareSDK.initSDK(this);
			OnekeyShare oks = new OnekeyShare();

			// 关闭sso授权
			oks.disableSSOWhenAuthorize();

			// title标题
			oks.setTitle(topic.getTopic_title());
			// titleUrl是标题的网络链接
			oks.setTitleUrl("http://www.app.example/download.html");
			// text是分享文本
			oks.setText(topic.getTopic_content()
					+ "\r\n链接：http://www.app.example/download.html");
			// imageUrl是图片的网络路径
			oks.setImageUrl(result_pic);
			// url是分享的链接
			oks.setUrl("http://www.app.example/download.html");
			// comment是我对这条分享的评论
			oks.setComment("欢迎分享");
			// site是分享此内容的网站名称
			oks.setSite("示例应用");
			// siteUrl是分享此内容的网站地址
			oks.setSiteUrl("http://www.app.example/download.html");
			// 启动分享GUI
			oks.show(this);
		}

	}

	/**
	 * Sends the collect toggle with the progress dialog up; handler case 2 dismisses it and flips
	 * the button.
	 */
	private void collectForum() {
		if (!NetAide.isNetworkAvailable(context)) {
			G.toast(context, R.string.noconnection);
			return;
		}
		G.showPd(context);
		TDUtils.execute( new Runnable() {

			@Override
			public void run() {
				try {
					NetAide.HttpArgs args = new NetAide.HttpArgs("api");
					args.add("bbs");
					args.add("collection");
					args.put("token", MainApplication.getInstance()
							.getPhoneToken());
					args.put("user_id", UserInfoSaver.getUid());
					args.put("topic_id", entity.getTopic_id());
					JSONObject root = new JSONObject(NetAide.postJSONByPara(args));
					if (root != null) {
						result = MJsonUtils.getJsonBean(LoginModel.class, root);
					}
				} catch (Exception e) {
					result = null;
					e.printStackTrace();
				}
				handler.sendEmptyMessage(2);
			}
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.detail_forum, menu);
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 页面发表完毕后返回结果后才会执行下面操作
		if (resultCode == RESULT_OK && requestCode == 2) {
			// Request code 2 is the reply screen opened from the bottom bar; this reload shows the
			// progress dialog, since flag is true.
			initData(true);
		}
	}
}
