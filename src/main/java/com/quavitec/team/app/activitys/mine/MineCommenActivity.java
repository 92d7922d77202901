/*
 * Shows the signed-in user's course comments in a pull-to-refresh list that is loaded one page at
 * a time from the server. getData runs getCollectList on a background task, which stores the
 * parsed response in list_result. The handler then, on the main thread, merges that response into
 * result, the list the adapter displays. The flags isFirst and isFresh are set before each fetch.
 * They decide whether the progress dialog or the pull indicator is closed, and whether the new
 * page replaces the list or is appended to it.
 */
package com.quavitec.team.app.activitys.mine;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.quavitec.team.app.activitys.BaseActivity;
import com.quavitec.team.app.adapter.CommenAdapter;
import com.quavitec.team.app.application.MainApplication;
import com.quavitec.team.app.model.Commen;
import com.quavitec.team.app.model.CommenModel;
import com.quavitec.team.app.util.G;
import com.quavitec.team.app.util.MJsonUtils;
import com.quavitec.team.app.util.NetAide;
import com.quavitec.team.app.util.TDUtils;
import com.quavitec.team.app.util.UserInfoSaver;
import com.drabevex.quavitec.R;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * @description 我的点评
 */
public class MineCommenActivity extends BaseActivity {

	
	/**
	 * True for a pull-down, so the next response replaces the rows; false for a pull-up, so it is
	 * appended. The refresh listener sets it before calling getData.
	 */
	protected boolean isFresh = false;
	private PullToRefreshListView mListView;
	private CommenAdapter mAdapter;
	/**
	 * 1-based page to request. Pull-down resets it to 1, pull-up increments it before fetching,
	 * and the handler decrements it again when a pull-up fails.
	 */
	private int pageNum = 1;
	/**
	 * Sent as the page_size parameter and also parsed in the handler: a page with fewer rows than
	 * this is treated as the last one.
	 */
	private String pageSize = "10";
	/**
	 * Created on the main thread, so handleMessage runs there and may touch the views. Message 0
	 * is the only one sent.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// The progress dialog is shown only for the first load; later loads come from a
				// pull gesture, whose indicator must be stopped instead.
				if (isFirst) {
					G.dismissProgressDialog();
				} else {
					mListView.onRefreshComplete();
				}
				// An error code of "0" means success; a null list_result means the request threw.
				if (list_result != null && list_result.getError().equals("0")) {
					ArrayList<Commen> models = list_result.getData();
					if (models != null && models.size() > 0) {
						if (isFresh) {
							// Restores pull-up after an earlier short page switched the list to
							// pull-down only.
							mListView.setMode(Mode.BOTH);
							if (models != null && models.size() > 0) {
								// setData below hands the adapter whichever list instance ends up
								// in result.
								if (result != null && result.size() > 0) {
									result.clear();
								} else {
									result = new ArrayList<Commen>();
								}
								result.addAll(models);
							} else {
								result.clear();
								G.toast(context, "暂时没有相关数据");
							}
						} else {
							// Example with pageSize 10: a page of 7 rows gives 7 < 10, so pull-up
							// is switched off. A full page of 10 keeps paging on, and if the next
							// page comes back empty, the empty branch below switches it off.
							if (models.size() < Integer.valueOf(pageSize)) {
								mListView.setMode(Mode.PULL_FROM_START);
							}
							if (models.size() > 0) {
								result.addAll(models);
							}
						}
						mAdapter.setData(result);
						mAdapter.notifyDataSetChanged();
					} else {
						G.toast(context, "暂时没有相关数据");
						// An empty refresh shows no rows; an empty page ends paging.
						if (isFresh) {
							result.clear();
							mAdapter.notifyDataSetChanged();
						} else {
							mListView.setMode(Mode.PULL_FROM_START);
						}
					}
				} else {
					// A failed pull-up asks for the same page again. A first load that the server
					// refuses hides the list; any other failure keeps it, to be pulled again.
					if (!isFirst && !isFresh) {
						pageNum--;
					}
					if (isFirst && list_result != null) {
						mListView.setVisibility(View.GONE);
					} else {
						G.toast(context, "加载失败，请稍后重试");
					}
				}
				break;
			}

		}
	};
	/**
	 * Last parsed server response. The worker thread writes it and the handler reads it.
	 */
	private CommenModel list_result;
	/**
	 * Rows on screen; the same list is shared with the adapter.
	 */
	private ArrayList<Commen> result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_commen);
		mListView = (PullToRefreshListView) findViewById(R.id.mine_commenlist_listview);
		// The list must be set up before getData, because the handler uses mAdapter and result.
		initListView();
		getData(true);
	}
	/**
	 * Sets the title, wraps result in the adapter, allows pulling from both ends and routes the
	 * two pull gestures to getData.
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private void initListView()
	{
		setMTtile("我的点评");
		if (result == null) {
			result = new ArrayList<Commen>();
		}
		mAdapter = new CommenAdapter(context, result);
		mListView.setAdapter(mAdapter);
		mListView.setMode(Mode.BOTH);
		mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-down always reloads from the first page and replaces the list.
				pageNum = 1;
				isFresh = true;
				String label = DateUtils.formatDateTime(
						context.getApplicationContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy()
						.setLastUpdatedLabel(label);
				getData(false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-up asks for the next page, which is appended.
				pageNum++;
				isFresh = false;

				getData(false);
			}
		});
	}
	
	/** 是否第一次加载 */
	private boolean isFirst;

	/**
	 * 获取列表的网络数据
	 */
	private void getData(boolean isFirstLoad) {
		// 先作网络连接的判断
		if (NetAide.isNetworkAvailable(context)) {
			// Recorded only when a fetch actually starts, so the handler closes the right
			// indicator.
			isFirst = isFirstLoad;
			if (isFirstLoad) {
				G.showPd(context);
			}
			TDUtils.execute(new Runnable() {
				@Override
				public void run() {
					try {
						long time = System.currentTimeMillis();
						getCollectList();
						long usetime = System.currentTimeMillis() - time;
						// A refresh that finished in under 2000 ms is reported 2000 ms after it
						// finished, not 2000 ms after it started. Example: a 300 ms fetch reaches
						// the handler about 2300 ms after the pull.
						if (isFresh) {
							if (usetime >= 2000) {
								handler.sendEmptyMessage(0);
							} else {
								handler.sendEmptyMessageDelayed(0, 2000L);
							}
						} else {
							handler.sendEmptyMessage(0);
						}
					} catch (Exception e) {
						e.printStackTrace();
						// The handler is told of a failure too, with no result left from an
						// earlier load.
						list_result = null;
						handler.sendEmptyMessage(0);
					}
				}
			});
		} else {
			// Without a network, no request is made. A pulled load must still stop its spinning
			// indicator.
			if (!isFirstLoad) {
				mListView.onRefreshComplete();
			}
		}
	}

	/**
	 * 获取我的点评列表
	 */
	protected void getCollectList() throws Exception {
		// Builds an "api" request with segments user and getcoursecomment plus token, user id,
		// page and page size, then parses the reply into list_result. A network or JSON failure
		// throws to getData's catch.
		NetAide.HttpArgs ha = new NetAide.HttpArgs("api");
		ha.add("user");
		ha.add("getcoursecomment");
		ha.put("token", MainApplication.getInstance().getPhoneToken());
		ha.put("user_id", UserInfoSaver.getUid());
		ha.put("page", pageNum);
		ha.put("page_size", pageSize);
		JSONObject root = new JSONObject(NetAide.postJSONByPara(ha));
		if (root != null) {
			list_result = MJsonUtils.getJsonBean(CommenModel.class, root);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Umeng page tracking; the start here pairs with onPageEnd in onPause.
		MobclickAgent.onPageStart("我的点评");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("我的点评");
		MobclickAgent.onPause(this);
	}
}
