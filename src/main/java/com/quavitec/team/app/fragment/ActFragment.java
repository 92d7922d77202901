/*
 * Shows a paged list of activities filtered by type, age and order, and loads it only after the
 * device reports a location. The first location fix requests the filter options and a reset load.
 * Both run on workers through TDUtils and come back to the main thread as handler messages, where
 * the list pages replace or extend the adapter's data. pageNum, isFetching and isReset are shared
 * between getData and the handler, so a filter pick, a pull-down or the last row coming into view
 * can each start a load without repeating one in flight. Location updates stop in onStop and start
 * again in onStart.
 */
package com.quavitec.team.app.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.quavitec.team.app.widget.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.quavitec.team.app.adapter.ActAdapter;
import com.quavitec.team.app.model.Act;
import com.quavitec.team.app.model.ActModel;
import com.quavitec.team.app.model.TopViewModel;
import com.quavitec.team.app.util.BDLocationOptions;
import com.quavitec.team.app.util.G;
import com.quavitec.team.app.util.MJsonUtils;
import com.quavitec.team.app.util.NetAide;
import com.quavitec.team.app.util.TDUtils;
import com.quavitec.team.app.util.UserInfoSaver;
import com.quavitec.team.app.widget.expandView.ExpandTabView;
import com.quavitec.team.app.widget.expandView.ViewRight;
import com.drabevex.quavitec.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class ActFragment extends BaseFragment {
	@ViewInject(value = R.id.frag_course_listview)
	private PullToRefreshListView mListView;
	protected boolean isFresh = false;
	/**
	 * Page of the latest load. A reset sets it to 0 and getData adds one before the request, so a
	 * reset load asks for page 1.
	 */
	private int pageNum = 1;
	/**
	 * Page length sent with each list request.
	 */
	private String pageSize = "10";
	/**
	 * Coordinates from the latest location fix, sent with every list request. They hold 0.0 only
	 * until the first fix, and that fix is also what starts the first load.
	 */
	public double lat = 0.0;
	public double lng = 0.0;
	/**
	 * Filter panels handed to expandTabView, in tab order type, age, order. initVaule appends to
	 * it.
	 */
	private ArrayList<View> mViewArray = new ArrayList<View>();
	/**
	 * Written by the worker in getCommonList, or set to null on failure, and read by message 1.
	 * Null there means the page failed.
	 */
	private ActModel list_result;
	private ArrayList<Act> result;
	private ActAdapter mAdapter;
	/**
	 * Whether the load in progress came from a reset. Message 1 uses it to close the progress
	 * dialog that getData opened.
	 */
	private boolean isReset;
	/**
	 * Filters and the first list load are requested only for the first location fix of this
	 * fragment instance; failed filters are asked again by the next list load.
	 */
	private boolean dataFirst = true;
	private boolean filterFailed;
	private TopViewModel filter_result;
	@ViewInject(R.id.expandtab_view)
	private ExpandTabView expandTabView;
	/**
	 * Filter panels. initViews makes empty ones, and message 0 replaces each one that the filter
	 * response fills.
	 */
	private ViewRight topViewType;
	private ViewRight topViewAge;
	private ViewRight topViewOrder;

	@ViewInject(R.id.btn_top_left)
	private Button btnBack;
	private String type = "0";
	/**
	 * True from the start of a list request until its message 1 is handled. getData starts no
	 * request while it is set.
	 */
	private boolean isFetching = false;
	/**
	 * Set by onStop so onStart knows the location client was stopped.
	 */
	private boolean locationStopped;
	/**
	 * Built with the no-argument constructor, so messages run on the looper of the thread that
	 * constructed the fragment. Message 0 means the filter options arrived; message 1 means a list
	 * request finished.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				// A tab whose data is missing keeps the empty panel made in initViews.
				if (filter_result.getData0() != null) {
					TopViewModel.FilterType filterType = filter_result.getData0();
					if (filterType.getType() != null) {
						topViewType = new ViewRight(context, filterType.getType());
					}
					if (filterType.getAge() != null) {
						topViewAge = new ViewRight(context, filterType.getAge());
					}
					if (filterType.getOrder() != null) {
						topViewOrder = new ViewRight(context, filterType.getOrder());
					}
				}
				initVaule();
				break;
			case 1:
				// pageNum is 0 only when a filter pick or a pull reset it while this request was
				// running: its page is stale, so the reset load starts now instead.
				if (pageNum == 0) {
					isFetching = false;
					getData(isReset);
					break;
				}
				if (list_result == null) {
					// The request failed: the page is asked for again next time.
					pageNum--;
					mListView.getFooterLoadingView().setVisibility(View.GONE);
					G.toast(context, "网络连接失败，请稍后重试");
				} else if (list_result.getData().size() > 0) {

					Gson gson = new Gson();
					Log.i("__CHECK", "" + pageNum);
					Log.i("__CHECK", gson.toJson(list_result.getData()));

					// Example: after a reset pageNum is 1 and the page replaces the rows. The next
					// last-item load makes it 2, and that page is appended.
					if (pageNum > 1) {
						mAdapter.moreData(list_result.getData());
					} else {
						mAdapter.setData(list_result.getData());
					}
					mAdapter.notifyDataSetChanged();
				} else {
					// An empty first page clears the old rows, as after a filter pick with no
					// matches. An empty later page means the end of the list was reached.
					if (pageNum == 1) {
						mAdapter.setData(new ArrayList<Act>());
						mAdapter.notifyDataSetChanged();
						G.toast(context, "暂时没有相关数据");
					} else {
						// Leaves only pull-down refreshing enabled on the list.
						mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						G.toast(context, "没有更多数据");
					}
					mListView.getFooterLoadingView().setVisibility(View.GONE);
				}
				// Only reset loads open the progress dialog in getData, so only they close it
				// here.
				if (isReset) {
					G.dismissProgressDialog();
				}
				mListView.onRefreshComplete();
				isFetching = false;
				break;
			}
		};
	};
	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is built and injected once per fragment instance. A later call reuses it after
		// detaching it from its old parent, because a view must not have a parent when it is added
		// again.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_act, null);
			ViewUtils.inject(this, view);
			btnBack.setVisibility(View.GONE);
			setMTtile(view,"活动广场");
		
		}

		else if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		
		// These run on every call. Each view pass therefore restarts location, resets the filter
		// panels and makes a new adapter over the same result list.
		initLocation();
		initViews();
		initListView();
		return view;

	}

	/**
	 * Empty panels, so each tab has a view even when the filter response lacks data for it.
	 */
	private void initViews() {
		topViewType = new ViewRight(context);
		topViewAge = new ViewRight(context);
		topViewOrder = new ViewRight(context);
	}

	/**
	 * Registers MyLocationListener with the shared location helper and applies its options. Fixes
	 * then arrive in onReceiveLocation.
	 */
	private void initLocation() {
		locationStopped = false;
		BDLocationOptions.getInstance().settingLocation(getActivity(),
				new MyLocationListener());
		BDLocationOptions.getInstance().setBDLocationOptions();
	}

	/**
	 * Requests the filter options on a worker. On success, message 0 builds the tabs; on any
	 * exception, filterFailed is set so the next getData asks again. With no network it only shows
	 * a toast, and filterFailed keeps its value.
	 */
	private void fetchFilter() {
		if (NetAide.isNetworkAvailable(context)) {
			TDUtils.execute(new Runnable() {
				@Override
				public void run() {
					try {
						getFilter();
						handler.sendEmptyMessage(0);
					} catch (Exception e) {
						e.printStackTrace();
						filterFailed = true;
					}

				}
			});
		} else {
			G.toast(context, "网络连接失败，请稍后重试");
		}
	}

	/**
	 * Starts loading the next page, or page 1 when isReset is true. Example: after a filter pick
	 * pageNum goes 0, then 1, and page 1 is requested. From a last-item event with pageNum 2 it
	 * becomes 3, and page 3 is requested.
	 */
	private void getData(boolean isReset) {
		if (NetAide.isNetworkAvailable(context)) {
			// A failed filter request is asked again by the next list load.
			if (filterFailed) {
				filterFailed = false;
				fetchFilter();
			}
			this.isReset = isReset;
			if (isReset) {
				this.pageNum = 0;
				G.showPd(context);
			}
			// While a request is in flight, further calls start nothing. This keeps repeated
			// last-item events from fetching one page twice; a reset made meanwhile is loaded
			// when that request's message arrives.
			if (!isFetching) {
				this.isFetching = true;
				// Incremented before the request so getCommonList sends the new page. Message 1
				// takes it back on failure.
				pageNum++;
				TDUtils.execute(new Runnable() {
					@Override
					public void run() {
						try {
							long timeBeforeFetch = System.currentTimeMillis();
							getCommonList();
							long timeDiff = System.currentTimeMillis()
									- timeBeforeFetch;
							// show the result no sooner than one second after the request
							if (timeDiff >= 1000L) {
								handler.sendEmptyMessage(1);
							} else {
								// A fast response is held a full second from when it arrived, not
								// only for the remainder: a 300 ms request shows after about 1.3
								// s.
								handler.sendEmptyMessageDelayed(1,
										1000L);
							}
						} catch (Exception e) {
							Log.i("__LOAD ERROR",
									e.getMessage() == null ? "UNKNOWN" : e
											.getMessage().toString());
							// Clears any earlier page so that message 1 takes the failure path.
							list_result = null;
							handler.sendEmptyMessage(1);
						}

					}
				});
			}
		} else {
			// A pull or last-item call (not a reset) ends its refresh here, as no request runs.
			if (!isReset) {
				mListView.onRefreshComplete();
			}
			G.toast(context, "网络连接失败，请稍后重试");
		}
	}

	/**
	 * Posts the filter request and parses the reply into filter_result. A reply that is not JSON
	 * makes the JSONObject constructor throw, and fetchFilter treats that as a failure.
	 */
	protected void getFilter() throws Exception {
		NetAide.HttpArgs ha = new NetAide.HttpArgs("api");
		ha.add("act");
		ha.add("filter0");
		JSONObject root = new JSONObject(NetAide.postJSONByPara(ha));
		if (root != null) {
			this.filter_result = MJsonUtils.getJsonBean(TopViewModel.class,
					root);
		}
	}

	/**
	 * Builds the list request from shared state: city, the latest location, the three filter
	 * values and the current page. It runs on a worker, so it reads whatever those fields hold
	 * when it executes.
	 */
	protected void getCommonList() throws Exception {
		NetAide.HttpArgs ha = new NetAide.HttpArgs("api");
		ha.add("act");
		ha.add("list0");
		ha.put("city_id", UserInfoSaver.getCity());
		ha.put("lat", String.valueOf(lat));
		ha.put("lng", String.valueOf(lng));
		ha.put("type",type);
		ha.put("age",age);
		ha.put("order",order);
		ha.put("page", pageNum);
		ha.put("page_size", pageSize);
		JSONObject root = new JSONObject(NetAide.postJSONByPara(ha));
		if (root != null) {
			this.list_result = MJsonUtils.getJsonBean(ActModel.class, root);
		}
	}

	/**
	 * result starts empty and is kept across view passes. The adapter is rebuilt over it each
	 * time.
	 */
	private void initListView() {
		if (result == null) {
			result = new ArrayList<Act>();
		}

		mAdapter = new ActAdapter(context, result);
		mListView.setAdapter(mAdapter);
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// Pull-down reloads from page 1 without the progress dialog. It sets pageNum to 0 itself
		// and calls getData with false.
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				isFresh = true;
				pageNum = 0;
				String label = DateUtils.formatDateTime(context
						.getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				getData(false);
			}

			// Empty: further pages are loaded by the last-item listener instead.
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
			}
		});

		// Reaching the last row loads the next page and shows the footer loading view. Message 1
		// hides the footer when the page fails or comes back empty.
		mListView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {
						isFresh = true;
						String label = DateUtils.formatDateTime(context
								.getApplicationContext(), System
								.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_ABBREV_ALL);
						mListView.getLoadingLayoutProxy().setLastUpdatedLabel(
								label);
						mListView.getFooterLoadingView().setVisibility(
								View.VISIBLE);
						mListView.getFooterLoadingView().setPullLabel("数据加载中，请稍后");
						mListView.getFooterLoadingView().reset();
						getData(false);
					}
				});
	}
	
	/**
	 * Runs once the filter options arrive. It puts the three panels into the tab view with default
	 * titles and wires each panel so that a pick stores its value and reloads from page 1 with the
	 * progress dialog.
	 */
	protected void initVaule() {

		mViewArray.add(topViewType);
		mViewArray.add(topViewAge);
		mViewArray.add(topViewOrder);
		ArrayList<String> mTextArray = new ArrayList<String>();
		mTextArray.add("");
		mTextArray.add("");
		mTextArray.add("");

		expandTabView.setValue(mTextArray, mViewArray);
		expandTabView.setTitle("分类", 0);
		expandTabView.setTitle("年龄", 1);
		expandTabView.setTitle("排序", 2);

		// For type and age, picking the all-choice entry restores the tab's default title. The
		// order tab always shows the picked name.
		topViewType.setOnSelectListener(new ViewRight.OnSelectListener() {

			@Override
			public void getValue(String showText, String showName,
					String district) {
				expandTabView.onPressBack();
				type = showText;
				expandTabView.setTitle(
						showName.equals("全部") ? "分类" : showName, 0);
				getData(true);
			}
		});

		topViewAge.setOnSelectListener(new ViewRight.OnSelectListener() {

			@Override
			public void getValue(String showText, String showName,
					String district) {
				expandTabView.onPressBack();
				age = showText;
				expandTabView.setTitle(showName.equals("全部") ? "年龄" : showName, 1);
				getData(true);
			}
		});
		topViewOrder.setOnSelectListener(new ViewRight.OnSelectListener() {

			@Override
			public void getValue(String showText, String showName,
					String district) {
				expandTabView.onPressBack();
				order = showText;
				expandTabView.setTitle(showName, 2);
				getData(true);
			}
		});
	}
	/**
	 * Filter values sent with every list request. Like type, they hold "0" until a panel pick
	 * replaces them.
	 */
	private String age = "0";
	private String order = "0";
	@Override
	public void onStart() {
		super.onStart();
		// onStop drops the location client; coming back without a new view sets it up again.
		if (locationStopped) {
			initLocation();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Location updates start again in initLocation, from onCreateView or onStart.
		BDLocationOptions.getInstance().stopLocation();
		locationStopped = true;
	}
	/**
	 * 定位回调：记录经纬度，首次定位后加载筛选项和列表
	 */
	public class MyLocationListener implements BDLocationListener {

	    @Override
	    public void onReceiveLocation(BDLocation location) {
	    	lat = location.getLatitude();
	    	lng = location.getLongitude();
	    	if(dataFirst){
	    		// Both start on workers, so the filter options and the first page are requested
	    		// side by side.
	    		fetchFilter();
				getData(true);
				dataFirst = false;
	    		
	    	}
	    }
	    
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Page tracking is paired: it starts here and ends in onPause under the same name.
		MobclickAgent.onPageStart("活动广场");

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("活动广场");
	}
}
