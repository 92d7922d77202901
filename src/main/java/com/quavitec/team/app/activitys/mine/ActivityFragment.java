/*
 * Shows the signed-in user's activity vouchers in a pull-to-refresh list, ten rows per page.
 * onCreateView builds the view once and starts the first load. Pulling down reloads page 1, and
 * pulling up asks for the next page. Each load goes through getData, which hands getCollectList to
 * TDUtils.execute and then posts message 0 to the handler. The handler reads the shared fields
 * list_result, isFirst, isFresh and pageNum. It merges the page into result and turns pull-up off
 * once a page comes back short.
 */
package com.quavitec.team.app.activitys.mine;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.quavitec.team.app.adapter.ActionAdapter;
import com.quavitec.team.app.application.MainApplication;
import com.quavitec.team.app.fragment.BaseFragment;
import com.quavitec.team.app.model.Activity;
import com.quavitec.team.app.model.ActivityModel;
import com.quavitec.team.app.util.G;
import com.quavitec.team.app.util.MJsonUtils;
import com.quavitec.team.app.util.NetAide;
import com.quavitec.team.app.util.TDUtils;
import com.quavitec.team.app.util.UserInfoSaver;
import com.drabevex.quavitec.R;

import java.util.ArrayList;

import org.json.JSONObject;

// 我的活动券
public class ActivityFragment extends BaseFragment {
	/**
	 * Inflated once and kept with the fragment, so the list and its loaded rows are reused when
	 * the view is asked for again.
	 */
	private View view;

	private PullToRefreshListView mListView;
	private ArrayList<Activity> result;
	private ActionAdapter mAdapter;
	/**
	 * Set to true by a pull-down and to false by a pull-up. The first load never sets it, so that
	 * load takes the handler's append path.
	 */
	protected boolean isFresh = false;

	/**
	 * The page to request. It starts at 1, goes back to 1 on pull-down, rises by one on pull-up,
	 * and drops back by one when that pull-up fails.
	 */
	private int pageNum = 1;
	/**
	 * Kept as a string because it is sent as the page_size parameter. The handler parses it to 10
	 * to spot a short, last page.
	 */
	private String pageSize = "10";
	/**
	 * True only for the load started from onCreateView, which shows a progress dialog instead of
	 * the list's pull spinner.
	 */
	private boolean isFirst;
	private ActivityModel list_result;

	// 网络请求结果的handler
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Closes whichever indicator getData opened: the dialog for the first load, the
				// pull spinner for any other load.
				if (isFirst) {
					G.dismissProgressDialog();
				} else {
					mListView.onRefreshComplete();
				}
				if (list_result != null && list_result.getError().equals("0")) {
					ArrayList<Activity> models = list_result.getData();
					if (models != null) {

						if (isFresh) {
							// A reload turns pull-up back on first; the check below turns it off
							// again if this page is short.
							mListView.setMode(Mode.BOTH);
							if (models != null && models.size() > 0) {
								if (result != null && result.size() > 0) {
									result.clear();
								} else {
									// When result is empty, a new list takes its place, so the
									// adapter must be handed result again below.
									result = new ArrayList<Activity>();
								}

								result.addAll(models);

								// Fewer rows than the page size marks the last page. For example,
								// 7 rows against 10 leaves only pull-down enabled.
								if (models.size() < Integer
										.valueOf(pageSize).intValue()) {
									mListView
											.setMode(Mode.PULL_FROM_START);
								}
							} else {
								// An empty reload empties the list.
								result.clear();
							}

						} else {
							// Append path, taken by the first load and by every pull-up.
							if (models.size() < Integer
									.valueOf(pageSize).intValue()) {
								mListView.setMode(Mode.PULL_FROM_START);
							}
							if (models.size() > 0) {
								result.addAll(models);
							}
						}

						// The adapter position follows the type argument: 0 stays 0, and any other
						// value becomes 1.
						if (getType() == 0) {// 判断带入的数值是否为0
							mAdapter.setPosition(0);
						} else {
							mAdapter.setPosition(1);
						}
						mAdapter.setData(result);
						mAdapter.notifyDataSetChanged();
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
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A view can have only one parent. On a later call the cached view is just detached from
		// its old parent and returned, and no new load starts.
		if (view == null) {
			view = inflater.inflate(R.layout.coupon_collect, container, false);
			mListView = (PullToRefreshListView) view
					.findViewById(R.id.mine_commenlist_listview);
			initListView();
			getData(true);
		} else {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		}

		return view;
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private void initListView() {
		if (result == null) {
			result = new ArrayList<Activity>();
		}
		// The adapter is built on the same result list, so the handler's changes appear after
		// notifyDataSetChanged.
		mAdapter = new ActionAdapter(context, result);
		mListView.setAdapter(mAdapter);

		mListView.setMode(Mode.BOTH);
		mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mListView.setOnRefreshListener(new OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// -- 顶部刷新
				pageNum = 1;
				isFresh = true;
				// The pull header shows the time of this refresh, with the date and time
				// abbreviated.
				String label = DateUtils.formatDateTime(context
						.getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				getData(false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// -- 加载更多
				pageNum++;
				isFresh = false;
				getData(false);
			}

		});
	}

	private void getData(boolean flag) {
		// With no network, no request is made. A pull's spinner is still stopped so the list is
		// not left refreshing.
		if (NetAide.isNetworkAvailable(context)) {
			isFirst = flag;
			if (flag) {
				G.showPd(context);
			}
			TDUtils.execute(new Runnable() {

				@Override
				public void run() {
					try {
						long currentTime = System.currentTimeMillis();
						getCollectList();
						long interalTime = System.currentTimeMillis()
								- currentTime;
						// A quick reload is held back the full 2000 ms, not just the rest of that
						// time. A 500 ms request shows its result about 2.5 s after it started.
						if (isFresh) {
							if (interalTime >= 2000) {
								handler.sendEmptyMessage(0);
							} else {
								handler.sendEmptyMessageDelayed(0, 2000);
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
			if (!flag) {
				mListView.onRefreshComplete();
			}
		}
	}

	/**
	 * Posts to api/user/activity with the phone token, user id, page and page size, then parses
	 * the JSON reply into list_result. A throw here goes to getData's catch.
	 */
	protected void getCollectList() throws Exception {
		NetAide.HttpArgs ha = new NetAide.HttpArgs("api");
		ha.add("user");
		ha.add("activity");
		ha.put("token", MainApplication.getInstance().getPhoneToken());
		ha.put("user_id", UserInfoSaver.getUid());
		ha.put("page", pageNum);
		ha.put("page_size", pageSize);
		JSONObject root = new JSONObject(NetAide.postJSONByPara(ha));
		if (root != null) {
			list_result = MJsonUtils
					.getJsonBean(ActivityModel.class, root);
		}
	}

	/**
	 * 用来获取前方的带参数
	 */
	private int getType() {
		// Returns the int argument type, or 0 when there are no arguments or no such key.
		Bundle b = getArguments();
		if (b != null) {
			return b.getInt("type", 0);
		} else {
			return 0;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Starts Umeng page timing for this screen; the matching onPageEnd in onPause ends it.
		MobclickAgent.onPageStart("我的活动券");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("我的活动券");
	}
}
