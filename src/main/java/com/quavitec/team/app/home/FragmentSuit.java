/*
 * Shows a paged list of suits for the activity named by the "flag" argument, filtered by city and
 * location. The first location fix starts the first load. After that, pull-down reloads page 1 and
 * reaching the last row asks for the next page. loadData runs getSuitList on a TDUtils worker,
 * which leaves the parsed response in suitResult and posts message 0. The handler then replaces or
 * appends adapter data, and on failure it steps pageNum back. pageNum, lat, lng and suitResult are
 * shared between the UI thread and that worker.
 */
package com.quavitec.team.app.home;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.quavitec.team.app.widget.PullToRefreshListView;
import com.quavitec.team.app.fragment.BaseFragment;
import com.quavitec.team.app.model.IndexSuitModel;
import com.quavitec.team.app.util.BDLocationOptions;
import com.quavitec.team.app.util.G;
import com.quavitec.team.app.util.MJsonUtils;
import com.quavitec.team.app.util.NetAide;
import com.quavitec.team.app.util.TDUtils;
import com.quavitec.team.app.util.UserInfoSaver;
import com.drabevex.quavitec.R;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 展示活动套件列表
 * 
 */
public class FragmentSuit extends BaseFragment {
	private PullToRefreshListView mSuitListView;
	private SuitViewAdapter mSuitAdapter;
	/**
	 * Stays 0 until the first fix arrives and is sent to the server as is.
	 */
	private double lat = 0; // 定位纬度
	private double lng = 0; // 定位经度
	/**
	 * 1-based page for the next request. It moves before a load and moves back when that load
	 * fails.
	 */
	private int pageNum = 1;
	private String pageSize = "10";
	private IndexSuitModel suitResult;
	/**
	 * True until the first result has been handled, whether it succeeded or failed. While it is
	 * true, every location fix starts a load.
	 */
	private boolean dataFirst = true;
	private boolean isFresh = false;
	private ArrayList<IndexSuitModel.IndexSuit> suitList = new ArrayList<IndexSuitModel.IndexSuit>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.fragment_layout, container, false);
		mSuitListView = (PullToRefreshListView) view
				.findViewById(R.id.suit_list_view);
		initLocation();
		initListView();
		return view;
	}

	// 下拉刷新和上拉加载更多
	private void initListView() {
		if (suitList == null) {
			suitList = new ArrayList<IndexSuitModel.IndexSuit>();
		}
		mSuitAdapter = new SuitViewAdapter(context, suitList);
		mSuitListView.setAdapter(mSuitAdapter);
		// Only pull-down is enabled. Further pages come from the last-item listener, because
		// onPullUpToRefresh does nothing.
		mSuitListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mSuitListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mSuitListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Resetting to 1 makes the handler replace the adapter data instead of appending
				// to it.
				pageNum = 1;
				isFresh = true;
				String label = DateUtils.formatDateTime(
						context.getApplicationContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				loadData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
			}
		});
		mSuitListView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {
						// Fires each time the last row becomes visible. It asks for the next page
						// and shows a loading label in the footer in the meantime.
						pageNum++;
						isFresh = true;
						String label = DateUtils.formatDateTime(context
								.getApplicationContext(), System
								.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						mSuitListView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// 设置加载更多后显示的文字
						mSuitListView.getFooterLoadingView().setVisibility(
								View.VISIBLE);
						mSuitListView.getFooterLoadingView().setPullLabel(
								"数据加载中，请稍后");
						mSuitListView.getFooterLoadingView().reset();
						loadData();
					}
				});

	}

	private void initLocation() {
		// 开启定位
		BDLocationOptions.getInstance().settingLocation(getActivity(),
				new MyLocationListener());
		BDLocationOptions.getInstance().setBDLocationOptions();
	}

	/**
	 * 处理套件列表加载结果
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// An error field of "0" means success. A null suitResult means the request threw
				// an exception.
				if (suitResult != null && suitResult.getError().equals("0")) {
					ArrayList<IndexSuitModel.IndexSuit> models = suitResult
							.getData();
					if (models != null) {

						Log.i("__WEB START FLAG", getArguments().getString(
								"flag"));

						// Page 1 replaces the list, even with an empty one. A later page is
						// appended, so an empty later page leaves the list unchanged.
						if (models.size() == 0 && pageNum == 1) {
							Log.i("__WEB PAGE", pageNum + "");
							mSuitAdapter.setData(models);
						} else {
							if (pageNum == 1) {
								mSuitAdapter.setData(models);
							} else {
								mSuitAdapter.setMoreData(models);
							}
							Log.i("__WEB PAGE", pageNum + "");
							Log.i("__WEB DATA COUNT", models.size() + "");
						}
						mSuitAdapter.notifyDataSetChanged();
						Log.i("__WEB END", "===================================");
					} else {
						G.toast(context, "加载失败，请稍后重试");
						// Steps back so that the next request asks for the same page again. For
						// example, a failed page 3 leaves pageNum at 2, and the next last-item
						// event asks for 3 again.
						if (pageNum > 1) {
							pageNum--;
						}
					}
				} else {
					G.toast(context, "加载失败，请稍后重试");
					if (pageNum > 1) {
						pageNum--;
					}
				}
				mSuitListView.onRefreshComplete();
				// Set even after a failure, so later location fixes no longer start loads.
				dataFirst = false;
				break;

			default:
				break;
			}
		}
	};

	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			lat = location.getLatitude();
			lng = location.getLongitude();
			String loc = location.getAddrStr();
			// A fix without an address string still updates lat and lng; only a warning is shown.
			if (loc == null) {
				Toast.makeText(context, "当前位置：定位失败，请检查是否打开GPS", Toast.LENGTH_LONG).show();
			}
			// If that first load is skipped because there is no network, dataFirst stays true and
			// the next fix tries again.
			if(dataFirst){
				Log.i("__WEB", "第一次加载");
				loadData();
			}
		}

	}

	private void loadData() {
		if (NetAide.isNetworkAvailable(context)) {
			TDUtils.execute(new Runnable() {
				@Override
				public void run() {
					try {
						getSuitList();
					} catch (Exception e) {
						e.printStackTrace();
						suitResult = null;
					}
					handler.sendEmptyMessage(0);
				}
			});
		} else {
			Toast.makeText(context, "网络不太好，请稍后重试", Toast.LENGTH_SHORT).show();
			// No request was sent, so the page step is undone and the pull animation is ended
			// here.
			if (pageNum > 1) {
				pageNum--;
			}
			mSuitListView.onRefreshComplete();
		}

	}

	/**
	 * 获取套件列表
	 * 
	 * @throws Exception
	 */
	protected void getSuitList() throws Exception {
		NetAide.HttpArgs httpArgs = new NetAide.HttpArgs("api");
		httpArgs.add("default");
		httpArgs.add("suit_list");

		// act_id is added only when arguments exist. City, coordinates, page and a page_size of
		// "10" are sent in every request.
		Bundle mBundle = getArguments();
		if (mBundle != null) {
			httpArgs.put("act_id", mBundle.getString("flag"));
		}
		httpArgs.put("city_id", UserInfoSaver.getCity());
		httpArgs.put("lat", String.valueOf(lat));
		httpArgs.put("lng", String.valueOf(lng));
		httpArgs.put("page", pageNum);
		httpArgs.put("page_size", pageSize);
		String jsonStr = NetAide.postJSONByPara(httpArgs);

		// Throws on text that is not a JSON object; the worker in loadData catches this.
		JSONObject jsonObj = new JSONObject(jsonStr);
		if (jsonObj != null) {
			suitResult = MJsonUtils.getJsonBean(IndexSuitModel.class, jsonObj);
		}

	}

}
