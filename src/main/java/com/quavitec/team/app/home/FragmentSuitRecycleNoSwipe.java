/*
 * Shows a paged list of suits that a server returns for the current location, in a RecyclerView
 * that loads more rows on scroll. The view is built once and cached. The first location fix starts
 * the first load. Each later page comes from the load-more listener, which raises pageNum and
 * calls loadData. loadData runs getSuitList on a worker thread, which leaves the parsed reply in
 * suitResult. The handler then applies that reply on the thread that created the fragment, where
 * page 1 replaces the list and later pages append to it. The location fields, pageNum and
 * suitResult are all shared between these paths.
 */
package com.quavitec.team.app.home;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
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

public class FragmentSuitRecycleNoSwipe extends BaseFragment {
	private LoadMoreRecyclerView mRecyclerView;
	private SuitRecyclerViewAdapter mSuitAdapter;
	private View view;

	/**
	 * Both start at 0.0 and are overwritten by every location fix; getSuitList sends the latest
	 * pair as strings.
	 */
	private double lat = 0.00, lng = 0.00;
	/**
	 * A 1-based page index. Load-more raises it before the request, and a failed or skipped
	 * request lowers it again, but never below 1.
	 */
	private int pageNum = 1;
	private String pageSize = "10";

	/**
	 * The adapter keeps this same list object, so its setData and setMoreData change the contents
	 * of this field.
	 */
	private ArrayList<IndexSuitModel.IndexSuit> suitList = new ArrayList<>();

	/**
	 * Lets only the first location fix start a load; the handler clears it.
	 */
	private boolean dataFirst = true;
	private IndexSuitModel suitResult;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The cached view keeps the adapter, list and location listener from being set up again
		// when the fragment's view is recreated.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_layout_recycle_no_swipe, container, false);

			mRecyclerView = (LoadMoreRecyclerView) view.findViewById(R.id.recycler_view);
			mRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(context, LinearLayout.VERTICAL, false));
			// 设置item动画
			mRecyclerView.setItemAnimator(new DefaultItemAnimator());
			Log.i("__WEB FIRST :", suitList.toString());
			mSuitAdapter = new SuitRecyclerViewAdapter(getActivity(), suitList);
			mRecyclerView.setAdapter(mSuitAdapter);

			initLocation();
			initListener();

		} else {
			// 缓存的view需要判断是否已经被加过parent，
			// 如果有parent需要从parent删除
			if (view.getParent() != null) {
				((ViewGroup) view.getParent()).removeView(view);
			}
		}
		return view;
	}

	/**
	 * 处理事件
	 */
	private void initListener() {
		mRecyclerView.setAutoLoadMoreEnable(true);
		mRecyclerView.setLoadMoreListener(new LoadMoreRecyclerView.LoadMoreListener() {
			@Override
			public void onLoadMore() {
				Log.i("__WEB LOAD", "MORE");
				// Waits 200 ms on the RecyclerView's queue before moving to the next page and
				// loading it.
				mRecyclerView.postDelayed(new Runnable() {
					@Override
					public void run() {
						pageNum++;
						loadData();
					}
				}, 200);
			}
		});
	}

	private void initLocation() {
		BDLocationOptions.getInstance().settingLocation(getActivity(), new MyLocationListener());
		// 设置
		BDLocationOptions.getInstance().setBDLocationOptions();
	}

	private void loadData() {
		// Turned back on before each request, because the handler turns it off when a page comes
		// back with fewer than 5 items.
		mRecyclerView.setAutoLoadMoreEnable(true);
		if (NetAide.isNetworkAvailable(context)) {
			// Runs on a worker thread. Results reach the UI only through handler message 0, which
			// is sent after every request; a request that threw leaves suitResult null.
			TDUtils.execute(new Runnable() { // 要运行的内容
				@Override public void run() {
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
			// Nothing was loaded: the same page is asked for again on the next scroll.
			if (pageNum > 1) {
				pageNum--;
			}
			mRecyclerView.notifyMoreFinish(true);
		}
	}

	/**
	 * Builds the request from the fragment's "flag" argument (sent as act_id), the saved city, the
	 * last fix, the page and the page size, then posts it. It parses the reply into suitResult,
	 * and a network or JSON error goes up to the catch in loadData.
	 */
	protected void getSuitList() throws Exception {
		NetAide.HttpArgs ha = new NetAide.HttpArgs("api");
		ha.add("default");
		ha.add("suit_list");
		// Fragment 获取参数方法
		Bundle b = getArguments();
		if (b != null) {
			ha.put("act_id", b.getString("flag"));
		}
		ha.put("city_id", UserInfoSaver.getCity());
		ha.put("lat", String.valueOf(lat));
		ha.put("lng", String.valueOf(lng));
		ha.put("page", pageNum);
		ha.put("page_size", pageSize);

		JSONObject root = new JSONObject(NetAide.postJSONByPara(ha));
		if (root != null) {
			suitResult = MJsonUtils.getJsonBean(IndexSuitModel.class, root);
		}
	}

	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			lat = location.getLatitude();
			lng = location.getLongitude();
			String address = location.getAddrStr();
			// A missing address only adds a warning; the coordinates are still used and the first
			// load still runs.
			if (address == null) {
				Toast.makeText(context, "当前位置：定位失败，请检查是否打开GPS", Toast.LENGTH_LONG).show();
			}
			// 第一次加载
			if (dataFirst) {
				Log.i("__WEB", "第一次加载");
				loadData();
			}
		}
	}

	/**
	 * Created with no looper argument, so it handles messages on the looper of the thread that
	 * constructs the fragment.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// A reply counts as a success only when it parsed and its error field is exactly
				// "0".
				if (suitResult != null && suitResult.getError().equals("0")) {
					ArrayList<IndexSuitModel.IndexSuit> models = suitResult.getData();
					if (models != null) {
						Bundle args = getArguments();
						Log.i("__WEB START FLAG", "" + (args != null ? args.getString("flag") : null));

						// For example, page 1 replaces the rows with the 10 it got, and page 3
						// adds its rows after the existing ones.
						if (pageNum == 1) {
							mSuitAdapter.setData(models);
						} else {
							mSuitAdapter.setMoreData(models);
						}
						if (models.size() == 0) {
							Log.i("__WEB PAGE", pageNum + "");
							mRecyclerView.notifyMoreFinish(false);
							mRecyclerView.setAutoLoadMoreEnable(false);
						} else {
							// An empty page, or one with fewer than 5 items, is taken as the end
							// of the list. For example, 7 rows keep load-more on, while 4 rows
							// turn it off.
							if (models.size() < 5) {
								Log.i("__WEB LESS", models.size() + "");
								mRecyclerView.notifyMoreFinish(false);
								mRecyclerView.setAutoLoadMoreEnable(false);
							} else {
								mRecyclerView.notifyMoreFinish(true);
							}
							Log.i("__WEB PAGE", pageNum + "");
							Log.i("__WEB DATA COUNT", models.size() + "");
						}
						Log.i("__WEB END", "===================================");
					} else {
						G.toast(context, "加载失败，请稍后重试");
						// Undoes the increment from load-more, so a failed page 3 sets pageNum
						// back to 2 and the next scroll asks for page 3 again.
						if (pageNum > 1) {
							pageNum--;
						}
						mRecyclerView.notifyMoreFinish(true);
					}
				} else {
					G.toast(context, "加载失败，请稍后重试");
					if (pageNum > 1) {
						pageNum--;
					}
					mRecyclerView.notifyMoreFinish(true);
				}
				// Cleared after any load, answered or failed, so later location fixes no longer
				// trigger a load.
				dataFirst = false;
				break;
			}
		}
	};

}
