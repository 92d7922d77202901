/*
 * Lists the topics of one forum group, passed in as the "entity" extra; pull-down reloads from
 * page 1 and pull-up appends the next page of 10. Each load runs getForumList on a worker thread
 * and posts code 0 to the handler. The handler ends the dialog or refresh header, then replaces or
 * extends the result list behind the adapter. The refresh callbacks set pageNum and isFresh before
 * initData, and the handler reads them after the load, so a page replaces the list when isFresh is
 * true and is appended otherwise. Tapping a row opens DetailForumActivity, and a successful new
 * post reloads page 1.
 */
package com.quavitec.team.app.activitys.forum;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.quavitec.team.app.activitys.BaseActivity;
import com.quavitec.team.app.adapter.ForumAdapter;
import com.quavitec.team.app.application.MainApplication;
import com.quavitec.team.app.model.ForumModel;
import com.quavitec.team.app.util.Contact;
import com.quavitec.team.app.util.G;
import com.quavitec.team.app.util.MJsonUtils;
import com.quavitec.team.app.util.NetAide;
import com.quavitec.team.app.util.TDUtils;
import com.quavitec.team.app.util.UserInfoSaver;
import com.drabevex.quavitec.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class ForumListActivity extends BaseActivity {
	// 帖子入口跳转的页面
	@ViewInject(R.id.acy_forumlist_listview)
	private PullToRefreshListView mListView;
	@ViewInject(R.id.group_icon)
	private ImageView group_icon;
	@ViewInject(R.id.group_name)
	private TextView group_name;
	@ViewInject(R.id.group_post_num)
	private TextView group_post;
	@ViewInject(R.id.group_view_num)
	private TextView group_view;
	/**
	 * Backing list shared with the adapter; the handler clears or extends it and hands it back
	 * through setData.
	 */
	private ArrayList<ForumModel.Forum> result;
	private ForumAdapter mAdapter;

	private ForumModel list_result; // 列表结果
	private boolean isFirst; // 判断是否第一次加载
	/**
	 * True for a reload from page 1, which replaces result and waits at least 2000 ms; false for a
	 * page append and for the first load.
	 */
	protected boolean isFresh = false;
	/**
	 * Page to request next: it starts at 1, pull-down resets it, pull-up raises it, and a failed
	 * later page lowers it again.
	 */
	private int pageNum = 1;
	private String pageSize = "10";
	private ForumModel.Forum entity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forum_list);
		ViewUtils.inject(this);
		initViews();
		initData(true);
		initListener();

	}

	private void initListener() {
		// Both pull directions start enabled; the handler drops pull-up after a short last page,
		// and a reload restores it.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@SuppressLint("InlinedApi")
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				pageNum = 1;
				isFresh = true;

				String label = DateUtils.formatDateTime(context
						.getApplicationContext(), System
						.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				initData(false);

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Asks for the next page; the handler appends it to result.
				pageNum++;
				isFresh = false;
				initData(false);

			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(context, DetailForumActivity.class);
				intent.putExtra("group", entity);
				// Row positions run one ahead of result indexes, so position 1 opens
				// result.get(0).
				intent.putExtra("entity",
						result.get(position - 1));
				startActivity(intent);
			}
		});
	}

	private void initData(boolean flag) {

		// Without network a refresh still ends its header, while a first load returns before
		// showing the dialog.
		if (!NetAide.isNetworkAvailable(context)) {
			if (!flag) {
				mListView.onRefreshComplete();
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
					getForumList();
					// 下拉刷新至少2s 其他情况不延迟
					long interalTime = System.currentTimeMillis() - currentTime;
					if (isFresh) { // 进行下拉刷新
						if (interalTime >= 2000) {
							handler.sendEmptyMessage(0);
						} else {
							handler.sendEmptyMessageDelayed(0, 2000);
						}
					} else {
						handler.sendEmptyMessage(0);
					}
				} catch (Exception e) {
					// A failed load leaves no result, so the handler reports it.
					list_result = null;
					e.printStackTrace();
					handler.sendEmptyMessage(0);
				}
			}
		});

	}

	protected void getForumList() throws Exception {

		NetAide.HttpArgs args = new NetAide.HttpArgs("api");
		args.add("bbs");
		args.add("topiclist");
		args.put("token", MainApplication.getInstance().getPhoneToken());
		args.put("group_id", entity.getGroup_id());
		// city_id carries the user's city only for group "0"; every other group sends an empty
		// string.
		args.put("city_id", entity.getGroup_id().equals("0") ? UserInfoSaver
				.getCity() : "");
		args.put("page", pageNum);
		args.put("page_size", pageSize);
		JSONObject root = new JSONObject(NetAide.postJSONByPara(args));
		if (root != null) {
			list_result = MJsonUtils.getJsonBean(ForumModel.class, root);
		}
	}

	@SuppressWarnings("unused")
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// The dialog or refresh indicator is ended before the result is checked, so it
				// never stays open on a failure or an error result.
				if (isFirst) {
					G.dismissProgressDialog();
				} else {
					mListView.onRefreshComplete();
				}
				if (list_result == null) {
					// A failed next page is asked for again on the next pull-up.
					if (pageNum > 1) {
						// For example, if page 3 fails, pageNum goes back to 2 and the next
						// pull-up asks for page 3 again.
						pageNum--;
					}
					G.toast(context, "加载失败，请稍后重试");
				} else if (list_result.getError().equals("0")) {
					mListView.setVisibility(View.VISIBLE);
					ArrayList<ForumModel.Forum> models = list_result.getData();
					if (models != null && models.size() > 0) {
						// A reload empties result, or creates it when empty, and refills it with
						// page 1.
						if (isFresh) {
							mListView.setMode(PullToRefreshBase.Mode.BOTH);
							if (models != null && models.size() > 0) {
								if (result != null && result.size() > 0) {
									result.clear();
								} else {
									result = new ArrayList<ForumModel.Forum>();
								}
								result.addAll(models);
							} else {
								result.clear();
								G.toast(context, "暂时没有相关数据");
							}
						} else {
							// A page shorter than pageSize marks the end: with 10 per page, 4
							// items switch the list to pull-from-start only, so pull-up stops
							// until the next reload.
							if (models.size() < Integer.valueOf(pageSize)) {
								mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
								G.toast(context, "已经是最后一页了");
							}
							if (models.size() > 0) {
								result.addAll(models);
							}
						}
						mAdapter.setData(result);
						mAdapter.notifyDataSetChanged();
					} else {
						G.toast(context, "暂时没有相关数据");
					}
				} else {
					// A non-"0" error hides the list.
					mListView.setVisibility(View.GONE);
				}
				break;

			default:
				break;
			}
		};
	};

	private void initViews() {
		// entity is the group to list; its icon, name and counts fill the header, so this screen
		// needs the extra.
		entity = (ForumModel.Forum) getIntent().getSerializableExtra("entity");
		setMTtile("帖子列表");
		MainApplication.bitmapUtils.display(group_icon, Contact.API_URL
				+ entity.getGroup_icon());
		group_name.setText(entity.getGroup_name());
		group_post.setText(entity.getTopic_repost_count());
		group_view.setText(entity.getTopic_view_count());

		setTopRightImg(R.drawable.forum_write);
		initListView();

	}

	/**
	 * Creates result before the adapter so the adapter and handler start on the same list.
	 */
	private void initListView() {
		if (result == null) {
			result = new ArrayList<ForumModel.Forum>();
		}
		mAdapter = new ForumAdapter(context, result, 2, 1);
		mListView.setAdapter(mAdapter);

	}

	/**
	 * The write button needs a login and opens the publish screen for a new topic (repost 0) under
	 * request code 1.
	 */
	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.btn_top_right_img:
			if (UserInfoSaver.isLogin(context)) {
				Intent intent = new Intent(context,
						PublishForumActivity.class);
				intent.putExtra("group_id", entity.getGroup_id());
				intent.putExtra("repost", 0);
				startActivityForResult(intent, 1);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 页面发表完毕后返回结果后才会执行下面操作
		if (resultCode == RESULT_OK && requestCode == 1) {
			// A successful post reloads from page 1 as a refresh, with the progress dialog since
			// flag is true.
			pageNum = 1;
			isFresh = true;
			initData(true);
		}
	}

}
