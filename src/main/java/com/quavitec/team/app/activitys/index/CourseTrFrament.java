/*
 * Shows a paged list of courses or schools, picked by the "type" argument, with four filter tabs
 * above it. The first location fix starts both loads: initFilter fetches the four filter option
 * sets, and fetchDataList fetches a list page. Each load runs its network calls on a TDUtils
 * worker, stores the parsed model in a field, then posts message 0 or 1 to handler, which updates
 * the views. Shared fields link these steps: pageNum, the isFetching/isResetPending/isReset flags,
 * and the filter values each tab listener writes and getCommonList reads.
 */
package com.quavitec.team.app.activitys.index;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.quavitec.team.app.widget.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.quavitec.team.app.adapter.CourseAdapter;
import com.quavitec.team.app.application.MainApplication;
import com.quavitec.team.app.fragment.BaseFragment;
import com.quavitec.team.app.model.IndexModel;
import com.quavitec.team.app.model.TopTypeModel;
import com.quavitec.team.app.model.TopViewModel;
import com.quavitec.team.app.util.BDLocationOptions;
import com.quavitec.team.app.util.G;
import com.quavitec.team.app.util.MJsonUtils;
import com.quavitec.team.app.util.NetAide;
import com.quavitec.team.app.util.TDUtils;
import com.quavitec.team.app.util.UserInfoSaver;
import com.quavitec.team.app.web.CourseDetailActivity;
import com.quavitec.team.app.web.WebDetailSchoolActivity;
import com.quavitec.team.app.widget.expandView.ExpandTabView;
import com.quavitec.team.app.widget.expandView.ViewMiddle;
import com.quavitec.team.app.widget.expandView.ViewMiddleType;
import com.quavitec.team.app.widget.expandView.ViewRight;
import com.drabevex.quavitec.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class CourseTrFrament extends BaseFragment {
	@ViewInject(R.id.frag_course_refresh)
	private ImageView img_refresh;
	@ViewInject(R.id.frag_course_location)
	private TextView tv_location;
	@ViewInject(R.id.expandtab_view)
	private ExpandTabView expandTabView;
	@ViewInject(R.id.frag_course_listview)
	private PullToRefreshListView mListView;
	private ViewMiddleType topViewType;
	private ViewMiddle topViewDistrict;
	private ViewRight topViewAge;
	private ViewRight topViewScreen;
	private CourseAdapter mAdapter;
	protected boolean isFresh = false;

	/**
	 * Address text from the latest location fix; null when the fix carries no address.
	 */
	public String mAddr;
	/**
	 * Number of the last page requested; 0 means none yet. It is incremented before each request,
	 * so page 1 replaces the list and any higher page appends to it.
	 */
	private int pageNum = 0;
	private String pageSize = "10";
	/**
	 * These stay 0.0 until the first location fix and are sent with every list request.
	 */
	public double lat = 0.0;
	public double lng = 0.0;
	private ArrayList<View> mViewArray = new ArrayList<View>();

	/**
	 * Makes only the first location fix start the filter and list loads.
	 */
	private boolean dataFirst = true;
	/**
	 * Set when a filter request throws, so the next list load with network retries initFilter.
	 */
	private boolean filterFailed;

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View convertView = inflater.inflate(R.layout.fragment_course, null);
		// Injection must run before initLocation, because the location callback writes to
		// tv_location.
		ViewUtils.inject(this, convertView);
		initLocation();
		// Creates empty filter views; message 0 replaces them once the options arrive.
		initViews();
		initListView();
		return convertView;
	}

	private void initViews() {
		topViewType = new ViewMiddleType(context);
		topViewDistrict = new ViewMiddle(context);
		topViewAge = new ViewRight(context);
		topViewScreen = new ViewRight(context);
	}

	private void initLocation() {
		// 开始定位
		BDLocationOptions.getInstance().settingLocation(getActivity(),
				new MyLocationListener());
		BDLocationOptions.getInstance().setBDLocationOptions();
	}

	// 筛选
	private void initFilter() {
		if (NetAide.isNetworkAvailable(context)) {
			// The four requests run in order on one worker, so an exception in one skips the ones
			// after it.
			TDUtils.execute(new Runnable() {

				@Override
				public void run() {
					try {
						getHotDistrict();
						getTopAge();
						getCourseType();
						getTopScreen();
						// This message is sent only after all four requests succeed. If any one
						// throws, the filter tabs stay unset until the next list load asks again.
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
	 * Records whether the current load was a reset, so message 1 knows to dismiss the progress
	 * dialog.
	 */
	private boolean isReset;

	// 获取列表
	private void fetchDataList(boolean isReset) {
		if (NetAide.isNetworkAvailable(context)) {
			if (filterFailed) {
				filterFailed = false;
				initFilter();
			}
			this.isReset = isReset;
			if (this.isReset) {
				// Set to 0 so the increment below makes it 1, which sends the result down the
				// replace path in message 1.
				pageNum = 0;
				G.showPd(context);
			}
			// Only one page load runs at a time. The flag is cleared only when message 1 is
			// handled, so any further scroll or pull during a load is dropped; a reset during a
			// load runs once that load is handled.
			if (!isFetching) {
				isFetching = true;
				// For example, after pages 1 and 2 have loaded, the next scroll sends page 3.
				pageNum++;
				TDUtils.execute(new Runnable() {

					@Override
					public void run() {

						try {
							long timeBeforeFetch = System.currentTimeMillis();
							getCommonList();
							long timeDiff = (System.currentTimeMillis() - timeBeforeFetch);
							// The result is delivered no sooner than one second after the request
							// began. A 300 ms request posts its message at 1000 ms after
							// finishing, about 1300 ms in all.
							if (timeDiff >= 1000) {
								handler.sendEmptyMessage(1);
							} else {
								handler.sendEmptyMessageDelayed(1, 1000);
							}
						} catch (Exception e) {
							Log.i("__LOAD ERROR",
									e.getMessage() == null ? "UNKNOWN" : e
											.getMessage().toString());
							// A null list_result tells message 1 the load failed, and it then
							// rolls pageNum back.
							list_result = null;
							handler.sendEmptyMessage(1);
						}
					}
				});
			} else if (this.isReset) {
				isResetPending = true;
			}
		} else {
			// A pull-down or scroll started the refresh animation, so it has to be closed here.
			// Reset loads do not start one.
			if (!isReset) {
				mListView.onRefreshComplete();
			}
			G.toast(context, "网络连接失败，请稍后重试");
		}
	}

	// 排序
	protected void getTopScreen() throws Exception {
		// Fetches the sort options into screen_result, which message 0 reads. A malformed response
		// throws from the JSONObject constructor and is caught in initFilter.
		NetAide.HttpArgs ha = new NetAide.HttpArgs("api");
		ha.add("default");
		ha.add("orderbyspan");
		ha.put("token", MainApplication.getInstance().getPhoneToken());
		JSONObject root = new JSONObject(NetAide.postJSONByPara(ha));
		if (root != null) {
			screen_result = MJsonUtils.getJsonBean(TopViewModel.class, root);
		}
	}

	private  TopViewModel screen_result;

	// 年龄
	protected void getTopAge() throws Exception {
		// Fetches the age options into age_result, which is used to build topViewAge.
		NetAide.HttpArgs ha = new NetAide.HttpArgs("api");
		ha.add("default");
		ha.add("agespan");
		ha.put("token", MainApplication.getInstance().getPhoneToken());
		JSONObject root = new JSONObject(NetAide.postJSONByPara(ha));
		if (root != null) {
			age_result = MJsonUtils.getJsonBean(TopViewModel.class, root);
		}
	}

	private  TopViewModel age_result;

	// 地区
	protected void getHotDistrict() throws Exception {
		// Fetches district options for the saved city into hot_result.
		NetAide.HttpArgs ha = new NetAide.HttpArgs("api");
		ha.add("default");
		ha.add("getdistrict");
		ha.put("token", MainApplication.getInstance().getPhoneToken());
		ha.put("city_id", UserInfoSaver.getCity());
		JSONObject root = new JSONObject(NetAide.postJSONByPara(ha));
		if (root != null) {
			hot_result = MJsonUtils.getJsonBean(TopViewModel.class, root);
		}
	}

	private  TopViewModel hot_result;

	// 分类
	protected void getCourseType() throws Exception {
		// Fetches the course category tree into type_result. Unlike the other three, it is parsed
		// as TopTypeModel.
		NetAide.HttpArgs ha = new NetAide.HttpArgs("api");
		ha.add("course");
		ha.add("type");
		ha.put("token", MainApplication.getInstance().getPhoneToken());
		JSONObject root = new JSONObject(NetAide.postJSONByPara(ha));
		if (root != null) {
			type_result = MJsonUtils.getJsonBean(TopTypeModel.class, root);
		}
	}

	private  TopTypeModel type_result;

	// 列表
	protected void getCommonList() throws Exception {
		NetAide.HttpArgs ha = new NetAide.HttpArgs("api");
		// A type argument of 1 requests the course list; any other value, including the 0 given
		// when there are no arguments, requests the school list.
		if (getType() == 1) {// 课程
			ha.add("course");
			ha.add("list");
		} else {// 学校
			ha.add("school");
			ha.add("list");
		}
		ha.put("city_id", UserInfoSaver.getCity());
		ha.put("lat", String.valueOf(lat));
		ha.put("lng", String.valueOf(lng));
		ha.put("search_text", getSearchText());
		// These filter values are "0" until the user picks from a tab.
		ha.put("district_id", district_id);
		ha.put("bd_id", bd_id);
		ha.put("type", getBigType());
		ha.put("big_type", getTypeId());
		ha.put("age", age);
		ha.put("order_by", order_by);
		// Sends the page number already incremented in fetchDataList.
		ha.put("page", pageNum);
		ha.put("page_size", pageSize);
		JSONObject root = new JSONObject(NetAide.postJSONByPara(ha));
		if (root != null) {
			list_result = MJsonUtils.getJsonBean(IndexModel.class, root);
		}
	}

	private  IndexModel list_result;

	private void initListView() {
		// The adapter is built on this list. Message 1 later swaps in new data through setData or
		// moreData.
		if (result == null) {
			result = new ArrayList<IndexModel.Index>();
		}
		mAdapter = new CourseAdapter(context, result);
		mListView.setAdapter(mAdapter);
		// Only the pull-down gesture is on. Later pages load through the last-item listener, which
		// is why onPullUpToRefresh is empty.
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// 重置标记
				pageNum = 0;
				String label = DateUtils.formatDateTime(context
						.getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				fetchDataList(false);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {

			}

		});
		mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				String label = DateUtils.formatDateTime(context
						.getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				mListView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Shows the footer while the next page loads. Message 1 hides it again on failure
				// or when the page is empty.
				mListView.getFooterLoadingView().setVisibility(View.VISIBLE);
				mListView.getFooterLoadingView().setPullLabel("数据加载中，请稍后");
				mListView.getFooterLoadingView().reset();
				fetchDataList(false);
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (getType() == 1) {
					// List positions are one ahead of adapter indexes, so position 1 maps to
					// adapter item 0.
					IndexModel.Index item = (IndexModel.Index) mAdapter
							.getItem(position - 1);
					Intent intent = new Intent(context,
							CourseDetailActivity.class);
					intent.putExtra("course_id", item.getCourse_id());
					intent.putExtra("school_id", item.getSchool_id());
					startActivity(intent);
				} else {
					Intent intent = new Intent(context,
							WebDetailSchoolActivity.class);
					intent.putExtra("school_id", ((IndexModel.Index) mAdapter
							.getItem(position - 1)).getSchool_id());
					startActivity(intent);
				}

			}
		});
	}

	private String getSearchText() {
		// Returns "" when there are no arguments, but null when arguments exist without a
		// "content" key.
		String content = "";
		Bundle b = getArguments();
		if (b != null) {
			content = b.getString("content");
		}
		return content;
	}

	/**
	 * Message 0 installs the filter tabs and message 1 applies a list page. Both touch views, so
	 * they are handled here rather than on the worker.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// All four results are set at this point, because message 0 is sent only after
				// every filter request returned. A result with no data gets an empty view.
				if (type_result.getData() != null
						&& type_result.getData().size() > 0) {
					topViewType = new ViewMiddleType(context,
							type_result.getData(), getTypeId() + "",
							getBigType() + "");
				} else {
					topViewType = new ViewMiddleType(context);
				}
				if (hot_result.getData() != null
						&& hot_result.getData().size() > 0) {
					topViewDistrict = new ViewMiddle(context,
							hot_result.getData());
				} else {
					topViewDistrict = new ViewMiddle(context);
				}
				if (age_result.getData() != null
						&& age_result.getData().size() > 0) {
					topViewAge = new ViewRight(context, age_result
							.getData());
				} else {
					topViewAge = new ViewRight(context);
				}
				if (screen_result.getData() != null
						&& screen_result.getData().size() > 0) {
					topViewScreen = new ViewRight(context, screen_result
							.getData());
				} else {
					topViewScreen = new ViewRight(context);
				}
				setupFilter();
				break;
			case 1:
				// The value passed to the adapter is 3 for the course list and 1 for the school
				// list.
				int adapterType = 1;
				if (getType() == 1) {
					adapterType = 3;
				}
				if (list_result == null) {
					// The request failed: the page is asked for again by the next load.
					pageNum--;
					G.toast(context, "网络连接失败，请稍后重试");
					mListView.getFooterLoadingView().setVisibility(View.GONE);
				} else if (list_result.getData().size() > 0) {
					Gson gson = new Gson();
					Log.i("__CHECK", pageNum + "");
					Log.i("__CHECK", gson.toJson(list_result.getData()));
					// Page 1, after a reset or pull-down, replaces the rows. Later pages are
					// appended.
					if (pageNum > 1) {
						mAdapter.moreData(list_result.getData(), adapterType);
					} else {
						mAdapter.setData(list_result.getData(), adapterType);
					}
					mAdapter.notifyDataSetChanged();
				} else {// 返回的数据为空的时候
					// An empty first page clears the list, so rows from an earlier filter do not
					// stay on screen.
					if (pageNum == 1) {// 第一页就空的话，直接清空adapter，并赋空值
						result = new ArrayList<IndexModel.Index>();
						mAdapter.setData(result, adapterType);
						mAdapter.notifyDataSetChanged();
						G.toast(context, "暂时没有相关数据");
					} else {// 第二页以后的空数据，提示“没有更多数据”
						mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						G.toast(context, "没有更多数据");
					}
					mListView.getFooterLoadingView().setVisibility(View.GONE);
				}
				if (isReset) {
					G.dismissProgressDialog();
				}
				mListView.onRefreshComplete();
				// The guard is cleared only after the result is applied; a reset that came in
				// during the load then runs.
				isFetching = false;
				if (isResetPending) {
					isResetPending = false;
					fetchDataList(true);
				}
				break;
			}
		};
	};
	private ArrayList<IndexModel.Index> result;
	private boolean isFetching = false;
	/** A reset asked for while a load ran, started when that load is handled. */
	private boolean isResetPending = false;
	private int getType() {
		// Returns 0 without arguments; only 1 selects courses.
		int type = 0;
		Bundle b = getArguments();
		if (b != null) {
			type = b.getInt("type");
		}
		return type;
	}
	private String getTypeName() {
		String name = null;
		Bundle b = getArguments();
		if (b != null) {
			name = b.getString("type_name");
		}
		return name;
	}
	private String getName() {
		String name = null;
		Bundle b = getArguments();
		if (b != null) {
			name = b.getString("name");
		}
		return name;
	}
	private int getTypeId() {
		int type = 0;
		Bundle b = getArguments();
		// The category chosen in the filter tab overrides the "type_id" argument. Integer.parseInt
		// throws on a non-numeric id.
		if (this.type != null) {
			type = Integer.parseInt(this.type);
		} else {
			if (b != null) {
				type = b.getInt("type_id");
			}
		}
		return type;
	}

	private int getBigType() {
		int type = 0;
		Bundle b = getArguments();
		// Same precedence as getTypeId: the tab's big-type choice wins over the "big_type"
		// argument.
		if (this.big_type != null) {
			type = Integer.parseInt(this.big_type);
		} else {
			if (b != null) {
				type = b.getInt("big_type");
			}
		}
		return type;
	}
	protected String bd_id = "0";
	protected String district_id = "0";
	private String age = "0";
	private String order_by = "0";
	/**
	 * Both fields stay null until a category is chosen, and until then the arguments decide.
	 */
	private String big_type;
	private String type;

	/**
	 * 初始化上标题栏和筛选view
	 */
	protected void setupFilter() {
		// The order added here sets the tab indexes: 0 category, 1 district, 2 age, 3 sort. The
		// setTitle calls below use the same indexes.
		mViewArray.add(topViewType);
		mViewArray.add(topViewDistrict);
		mViewArray.add(topViewAge);
		mViewArray.add(topViewScreen);
		ArrayList<String> mTextArray = new ArrayList<String>();
		mTextArray.add("");
		mTextArray.add("");
		mTextArray.add("");
		mTextArray.add("");
		expandTabView.setValue(mTextArray, mViewArray);
		String name;
		// The "name" argument comes first, then "type_name", then the default "全部分类".
		if (getName() != null) {
			name = getName();
		} else {
			name = getTypeName();
		}
		if(name != null){
			expandTabView.setTitle(name, 0);
		}
		else{
			expandTabView.setTitle("全部分类", 0);			
		}
		expandTabView.setTitle("附近", 1);
		expandTabView.setTitle("年龄", 2);
		expandTabView.setTitle("智能排序", 3);
		topViewType
				.setOnTypeSelectListener(new ViewMiddleType.OnTypeSelectListener() {

					@Override
					public void getValue(String bigTypeId, String bigTypeName,
							String typeId, String typeName) {
						expandTabView.onPressBack();
						// Each tab listener stores its choice in the field getCommonList sends,
						// then reloads from page 1 with a reset.
						type = typeId;
						big_type = bigTypeId;
						Log.e("PARAM", bigTypeId + ";" + bigTypeName + ";"
								+ typeId + ";" + typeName);
						// The title shows the big-type name, unless that name is "全部", in which
						// case it shows the sub-type name.
						expandTabView
								.setTitle(
										!"全部".equals(bigTypeName) ? bigTypeName
												: typeName, 0);
						fetchDataList(true);
					}
				});
		topViewDistrict.setOnSelectListener(new ViewMiddle.OnSelectListener() {

			@Override
			public void getValue(String showText, String showName,
					String district, String districtName) {
				expandTabView.onPressBack();
				// district goes to district_id and showText to bd_id. The title falls back to
				// districtName when showName is "智能范围" or "全部".
				district_id = district;
				bd_id = showText;
				expandTabView.setTitle(
						"智能范围".equals(showName) || "全部".equals(showName) ? districtName
								: showName, 1);
				fetchDataList(true);
			}
		});
		topViewAge.setOnSelectListener(new ViewRight.OnSelectListener() {

			@Override
			public void getValue(String showText, String showName,
					String district) {
				expandTabView.onPressBack();
				// The selected age value is sent as "age" from the next request on.
				age = showText;
				expandTabView.setTitle(showName, 2);
				fetchDataList(true);
			}
		});
		topViewScreen.setOnSelectListener(new ViewRight.OnSelectListener() {

			@Override
			public void getValue(String showText, String showName,
					String district) {
				expandTabView.onPressBack();
				// The selected sort value is sent as "order_by" from the next request on.
				order_by = showText;
				expandTabView.setTitle(showName, 3);
				fetchDataList(true);
			}
		});
	}

	// 点击刷新
	@OnClick(R.id.frag_course_refresh)
	public void refresh(View view) {
		// Reloads page 1 with the progress dialog. If a load is running, the reset is queued.
		fetchDataList(true);
	}

	/**
	 * Every fix updates the coordinates and the label, but only the first one starts loading.
	 * Later fixes only change what the next requests send.
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			lat = location.getLatitude();
			lng = location.getLongitude();
			mAddr = location.getAddrStr();
			// The coordinates are stored even when there is no address, and the label then asks
			// the user to turn on GPS.
			if (mAddr == null) {
				tv_location.setText("当前位置：定位失败，请检查是否打开GPS");
			} else {
				tv_location.setText("当前位置:" + mAddr);
			}
			// 首次定位后加载筛选项和列表
			if (dataFirst) {
				initFilter();
				fetchDataList(true);
				dataFirst = false;
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Location updates stop whenever the fragment leaves the screen.
		BDLocationOptions.getInstance().stopLocation();
	};

	@Override
	public void onResume() {
		super.onResume();
		// The analytics page is named by list kind, and onPause ends that same name.
		MobclickAgent.onPageStart(getType() == 1 ? "课程" : "学校");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getType() == 1 ? "课程" : "学校");
	}
}
