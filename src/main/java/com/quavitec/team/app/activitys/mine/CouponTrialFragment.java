/*
 * Lists the user's trial vouchers or coupons in a pull-to-refresh list, ten rows per page. The
 * fragment's type argument picks which kind, and tapping a row opens that course's detail screen.
 * onCreateView builds the view once and loads page 1. Pulling down reloads from page 1, and
 * pulling up fetches the next page. getData runs getCollectList through TDUtils.execute and
 * signals the handler with message 0. The handler uses the shared fields isFirst, isFresh, pageNum
 * and list_result to replace or extend result, then refreshes the adapter.
 */
package com.quavitec.team.app.activitys.mine;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.quavitec.team.app.activitys.index.DetailSCourseActivity;
import com.quavitec.team.app.adapter.CouponAdapter;
import com.quavitec.team.app.application.MainApplication;
import com.quavitec.team.app.fragment.BaseFragment;
import com.quavitec.team.app.model.Coupon;
import com.quavitec.team.app.model.CouponModel;
import com.quavitec.team.app.util.G;
import com.quavitec.team.app.util.MJsonUtils;
import com.quavitec.team.app.util.NetAide;
import com.quavitec.team.app.util.TDUtils;
import com.quavitec.team.app.util.UserInfoSaver;
import com.drabevex.quavitec.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class CouponTrialFragment extends BaseFragment {
	/**
	 * Cached after the first inflation and reused on later onCreateView calls.
	 */
	private View view;

	private PullToRefreshListView mListView;
	private ArrayList<Coupon> result;
	private CouponAdapter mAdapter;
	/**
	 * True after a pull-down and false after a pull-up. The first load leaves it false, so the
	 * handler appends that page.
	 */
	protected boolean isFresh = false;

	/**
	 * The page sent to the server. Pull-down resets it to 1, pull-up adds one, and a failed
	 * pull-up takes the one back.
	 */
	private int pageNum = 1;
	private String pageSize = "10";
	/**
	 * Marks the load from onCreateView, the only one that shows the progress dialog.
	 */
	private boolean isFirst;
	private CouponModel list_result;

	// 网络请求结果的handler
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Ends the dialog for the first load, or the pull spinner for any other load.
				if (isFirst) {
					G.dismissProgressDialog();
				} else {
					mListView.onRefreshComplete();
				}
				if (list_result != null && list_result.getError().equals("0")) {
					ArrayList<Coupon> models = list_result.getData();
					if (models != null) {

						if (isFresh) {
							// A reload re-enables pull-up before checking whether this page is the
							// last.
							mListView.setMode(Mode.BOTH);
							if (models != null && models.size() > 0) {
								if (result != null && result.size() > 0) {
									result.clear();
								} else {
									// An empty result is replaced by a new list, which is why
									// setData is called again below.
									result = new ArrayList<Coupon>();
								}

								result.addAll(models);

								// A page shorter than 10 rows, say 4, is taken as the last one, so
								// pull-up is turned off.
								if (models.size() < Integer
										.valueOf(pageSize).intValue()) {
									mListView
											.setMode(Mode.PULL_FROM_START);
								}
							} else {
								// A reload that returns no rows clears the list.
								result.clear();
							}

						} else {
							// Pull-up and first-load path: the new page is added after the rows
							// already shown.
							if (models.size() < Integer
									.valueOf(pageSize).intValue()) {
								mListView.setMode(Mode.PULL_FROM_START);
							}
							if (models.size() > 0) {
								result.addAll(models);
							}
						}

						// Type 0 gives adapter position 0; any other type gives 1.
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
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// On reuse the cached view is removed from its previous parent before it is returned,
		// because a view cannot have two parents.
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
			result = new ArrayList<Coupon>();
		}
		// The adapter and the handler share the result list, so changes show after
		// notifyDataSetChanged.
		mAdapter = new CouponAdapter(context, result);
		mListView.setAdapter(mAdapter);

		mListView.setMode(Mode.BOTH);
		mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mListView.setOnRefreshListener(new OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// -- 顶部刷新
				pageNum = 1;
				isFresh = true;
				// Puts the time of this refresh into the pull header as an abbreviated date and
				// time.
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
		// Tapping a row opens DetailSCourseActivity for the coupon's course and school.
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
									long arg3) {

				// position - 1 skips the pull-to-refresh header row
				Coupon item = result.get(position - 1);
				Intent intent = new Intent(context, DetailSCourseActivity.class);
				intent.putExtra("course_id", item.getCourse_id());
				intent.putExtra("school_id", item.getSchool_id());
				startActivity(intent);
			}
		});

	}

	private void getData(boolean flag) {
		// Without a network there is no request. A pull's spinner is stopped so it does not keep
		// spinning.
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
						// A reload that finishes within 2 s is shown after a further full 2000 ms.
						// A 300 ms request therefore appears about 2.3 s after it started.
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
	 * 请求数据
	 *
	 * @throws Exception
	 */
	protected void getCollectList() throws Exception {
		// Builds the request path api/user/trial or api/user/coupon, adds the phone token, user
		// id, page and page size, and parses the JSON reply into list_result.
		NetAide.HttpArgs ha = new NetAide.HttpArgs("api");
		ha.add("user");
		Log.e("WWWW", "" + getType());
		// The type picks the list: 0 asks for trial vouchers, and any other value asks for
		// coupons.
		if (getType() == 0) { // 0 体验券
			ha.add("trial");
		} else {
			ha.add("coupon");// 优惠券
		}
		ha.put("token", MainApplication.getInstance().getPhoneToken());
		ha.put("user_id", UserInfoSaver.getUid());
		ha.put("page", pageNum);
		ha.put("page_size", pageSize);
		JSONObject root = new JSONObject(NetAide.postJSONByPara(ha));
		if (root != null) {
			list_result = MJsonUtils.getJsonBean(CouponModel.class, root);
		}
	}

	/**
	 * 用来获取前方的带参数
	 */
	private int getType() {// type==0 体验券
		// type==1 优惠券

		Bundle b = getArguments();
		// Returns the int argument type, or 0 when no arguments or no such key are present.
		if (b != null) {
			return b.getInt("type", 0);
		} else {
			return 0;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Starts Umeng page timing for this screen; the matching onPageEnd in onPause stops it.
		MobclickAgent.onPageStart("我的优惠券/体验券");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("我的优惠券/体验券");
	}
}
