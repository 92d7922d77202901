/*
 * The home tab: a scrolling course list topped by a header that holds a banner pager, a
 * course-type grid, city and search entries and an unread-message marker. Each load runs the get
 * methods on a TDUtils background thread, which store parsed replies in the result fields, then
 * sends a code to the handler. On the main thread the handler calls the matching setup methods,
 * which read those fields into the views. The first load runs from onCreateView and again on the
 * first location fix. After that, onStart reloads the list and unread count, onResume reloads the
 * list, and choosing a city saves it and reloads everything.
 */
package com.quavitec.team.app.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.umeng.analytics.MobclickAgent;
import com.quavitec.team.app.activitys.index.AllCourseTypeActivity;
import com.quavitec.team.app.activitys.index.DiscountCourseActivity;
import com.quavitec.team.app.activitys.index.PlatformOrgaActivity;
import com.quavitec.team.app.activitys.index.PropagandaActActivity;
import com.quavitec.team.app.activitys.index.SearchCourseActivity;
import com.quavitec.team.app.activitys.index.SelectorCityActivity;
import com.quavitec.team.app.activitys.index.UniteActActivity;
import com.quavitec.team.app.activitys.mine.MineNewsActivity;
import com.quavitec.team.app.activitys.product.CouponFragmentActivity;
import com.quavitec.team.app.activitys.product.DetailSchoolActivity;
import com.quavitec.team.app.adapter.CourseAdapter;
import com.quavitec.team.app.adapter.ListItem;
import com.quavitec.team.app.adapter.ListItemObjAdapter;
import com.quavitec.team.app.application.MainApplication;
import com.quavitec.team.app.model.Coupon;
import com.quavitec.team.app.model.IndexModel;
import com.quavitec.team.app.util.BDLocationOptions;
import com.quavitec.team.app.util.Contact;
import com.quavitec.team.app.util.DensityUtil;
import com.quavitec.team.app.util.G;
import com.quavitec.team.app.util.MJsonUtils;
import com.quavitec.team.app.util.NetAide;
import com.quavitec.team.app.util.TDUtils;
import com.quavitec.team.app.util.UserInfoSaver;
import com.quavitec.team.app.widget.AutoScrollViewPager;
import com.quavitec.team.app.widget.NoScrollGridView;
import com.drabevex.quavitec.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ListIndexFragment extends BaseFragment implements View.OnClickListener {

	// 定位
	public double lat = 31.346983;
	/**
	 * lat and lng start at fixed coordinates and are overwritten by every location fix; getList
	 * sends whatever they hold when it runs, so a fetch before the first fix uses these defaults.
	 */
	public double lng = 121.497386;
	/**
	 * Cleared after the first location fix calls initData, so later fixes only update the
	 * coordinates.
	 */
	public boolean dataFirst = true;

	/**
	 * Page sent by getList; setupList replaces the adapter data when it is 1 and appends when it
	 * is larger. Within this class it is only ever set to 1.
	 */
	private int pageNum = 1;

	private int pageSize = 200;
	private boolean isFresh = true;
	/**
	 * Becomes false once handler code 0 has been handled; until then onStart skips resumeNext,
	 * since the initial load already fetches the list and unread count.
	 */
	private boolean isFirst = true;
	/**
	 * Set by onStop and cleared by onStart, so the location client is rebuilt only after it was
	 * stopped.
	 */
	private boolean locationStopped;

	private View view;
	private ListView listView;
	private CourseAdapter mListAdapter;
	private LinearLayout head;
	private LinearLayout pic_lin, lin_dots;
	private AutoScrollViewPager autoViewPager;
	private ArrayList<ImageView> dots;

	private NoScrollGridView mGridView;

	protected ListItemObjAdapter<IndexModel.Index> mAdapter;

	private RelativeLayout mSelectorCity, mNews;
	private EditText mSearchCourse;
	private TextView indexLabel, dots_user, index_city;
	private RelativeLayout indexTrial, indexCourse;

	private ImageView freshImage;

	/**
	 * Written on a background thread by the get methods and read on the main thread by the setup
	 * methods once the handler message arrives; each fetch replaces the previous object.
	 */
	private IndexModel list_result, banner_result, type_result;
	private IndexModel hasRead_result;
	private ArrayList<IndexModel.Index> result;
	private Coupon memo_result, user_result;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The inflated view is kept across view recreation; on reuse it is first detached from its
		// old parent, because Android refuses to add a view that still has a parent.
		if (view == null) {
			view = inflater.inflate(R.layout.list_fragment_index, container,
					false);
			listView = (ListView) view.findViewById(R.id.list_view);

			mListAdapter = new CourseAdapter(getActivity(),
					new ArrayList<IndexModel.Index>());

			// The header is inflated against listView only for layout parameters (attachToRoot
			// false) and is attached below through addHeaderView.
			head = (LinearLayout) inflater.inflate(R.layout.fragment_index_head,
					listView, false);
			mGridView = (NoScrollGridView) head.findViewById(R.id.frag_forum_grid);
			pic_lin = (LinearLayout) head.findViewById(R.id.lin_pic);
			lin_dots = (LinearLayout) head.findViewById(R.id.lin_dots);
			indexLabel = (TextView) head.findViewById(R.id.index_label);
			mSelectorCity = (RelativeLayout) head.findViewById(R.id.index_selector_city);
			mSearchCourse = (EditText) head.findViewById(R.id.index_search_course);
			mNews = (RelativeLayout) head.findViewById(R.id.index_news);
			dots_user = (TextView) head.findViewById(R.id.dots_user);
			index_city = (TextView) head.findViewById(R.id.index_city);
			indexTrial = (RelativeLayout) head.findViewById(R.id.frag_index_hot);
			indexCourse = (RelativeLayout) head
					.findViewById(R.id.frag_index_course);
			freshImage = (ImageView) head.findViewById(R.id.img_baby_refresh);

			// Adding the header before setAdapter makes it position 0 in the ListView, so course
			// rows start at position 1.
			listView.addHeaderView(head);
			listView.setAdapter(mListAdapter);

			// initViews starts location and sizes the banner, initData starts the first fetch, and
			// initListener wires clicks; all three rely on the views found above.
			initViews();
			initData();
			initListener();

		} else {
			if (view.getParent() != null) {
				((ViewGroup) view.getParent()).removeView(view);
			}
		}

		return view;

	}

	@Override
	public void onStart() {
		super.onStart();
		// onStop drops the location client; coming back sets it up again.
		if (locationStopped) {
			locationStopped = false;
			BDLocationOptions.getInstance().settingLocation(getActivity(),
					new MyLocationListener());
			BDLocationOptions.getInstance().setBDLocationOptions();
		}

		// onResume, which follows onStart, also calls refreshList, so on a restart the list is
		// fetched by both paths.
		if (!isFirst) {
			resumeNext();
		}

	}

	/**
	 * Starts location with a fresh listener and sizes the banner row to the screen.
	 */
	private void initViews() {

		// 定位
		BDLocationOptions.getInstance().settingLocation(getActivity(),
				new MyLocationListener());
		BDLocationOptions.getInstance().setBDLocationOptions();

		// 屏幕自适应

		int width = (int) DensityUtil.getWidthInPx(context);

		WindowManager wm = (WindowManager) MainApplication.getInstance()
				.getSystemService(Context.WINDOW_SERVICE);

		Point point = new Point();
		wm.getDefaultDisplay().getSize(point);

		// Banner height is 40% of the display width, floored; for a 1080 px wide display, 1080 ×
		// 0.4 = 432 px.
		pic_lin.setLayoutParams(new RelativeLayout.LayoutParams(width,
				(int) Math.floor(point.x * 0.4)));

		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
	}

	/**
	 * Runs from onCreateView, from the first location fix, from the refresh image and after a city
	 * is chosen, so several loads can overlap and the last to finish wins the result fields.
	 */
	private void initData() {

		// With no network only a toast is shown; no background work starts and no handler code is
		// sent.
		if (NetAide.isNetworkAvailable(context)) {

			G.showPd(context);
			// The four fetches run in order on one background thread; if any throws, the rest are
			// skipped and message 3 reaches the handler instead of 0.
			TDUtils.execute(new Runnable() {

				public void run() {
					try {

						getType();
						getList();
						getBannerPic();
						getUserCount();
						handler.sendEmptyMessage(0);
					} catch (Exception e) {
						Log.e("EEEEE", "" + e.getMessage());
						handler.sendEmptyMessage(3);
					}

				}
			});

		} else {
			G.toast(context, "请检查你的网络情况");
		}

	}

	/**
	 * Reloads the list and unread count for a returning user and reports code 2, which skips type
	 * and banner setup.
	 */
	private void resumeNext() {
		if (NetAide.isNetworkAvailable(context)) {

			G.showPd(context);
			TDUtils.execute(new Runnable() {

				public void run() {
					try {

						getList();
						getUserCount();
						handler.sendEmptyMessage(2);
					} catch (Exception e) {
						handler.sendEmptyMessage(3);
					}

				}
			});

		} else {
			G.toast(context, "请检查你的网络情况");
		}
	}

	/**
	 * Reloads the list alone with no G.showPd call before it; the handler still calls
	 * G.dismissProgressDialog for code 1.
	 */
	private void refreshList() {

		if (NetAide.isNetworkAvailable(context)) {

			TDUtils.execute(new Runnable() {

				public void run() {
					try {

						getList();
						handler.sendEmptyMessage(1);
					} catch (Exception e) {
						e.printStackTrace();
						handler.sendEmptyMessage(3);
					}
				}
			});
		} else {
			G.toast(context, "请检查你的网络情况");
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// 0 = full setup after initData, 1 = list only after refreshList, 2 = unread count and
			// list after resumeNext, 3 = a failed load; the progress dialog is dismissed for every
			// code.
			switch (msg.what) {
			case 0:
				setupType();
				setupList();
				setupBanner();
				setupNews();
				// Code 0 is also sent by updateAddress, so a city change repeats the full setup.
				isFirst = false;
				break;
			case 1:
				setupList();
				break;
			case 2:
				setupNews();
				setupList();
				break;
			case 3:
				G.toast(context, "加载失败，请稍后重试");
				break;
			}

			G.dismissProgressDialog();
		}
	};

	// 监听设置
	private void initListener() {

		pic_lin.setOnClickListener(this);
		mSelectorCity.setOnClickListener(this);
		mSearchCourse.setOnClickListener(this);
		// The search box takes focus on creation, but a tap on it only opens the search screen.
		mSearchCourse.requestFocus();
		mNews.setOnClickListener(this);

		freshImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The refresh image repeats the full initData load: types, list, banner and unread
				// count, not the list alone.
				initData();
			}
		});

		indexTrial.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						DiscountCourseActivity.class);
				// The two header entries open the same screen and differ only in the "current"
				// extra, 0 for the first and 1 for the second.
				intent.putExtra("current", 0);
				intent.putExtra("index", true);
				startActivity(intent);
			}
		});

		indexCourse.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						DiscountCourseActivity.class);
				intent.putExtra("current", 1);
				intent.putExtra("index", true);
				startActivity(intent);
			}
		});

		// listView 绑定点击事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Log.i("PAGE", "click position:" + position);
				// The header row (id -1) and rows tapped before the list has loaded open nothing.
				if (id < 0 || list_result == null) {
					return;
				}

				// The type of the most recent list_result decides what a tap opens, even if the
				// rows on screen came from an earlier reply.
				int type = list_result.getSets().getType();
				ArrayList<IndexModel.Index> datas = list_result.getSets()
						.getData();
				Intent intent = null;
				if (type == 1) {
					intent = new Intent(context, DetailSchoolActivity.class);
				}
				// 仅类型 1 有详情页
				if (intent != null) {
					// The row id, cast to int, is used directly as the index into the data list.
					intent.putExtra("school_id", datas.get((int) id).getSchool_id());
					startActivity(intent);
				}
			}
		});

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The last grid cell opens the full type list; any other cell sends its own type
				// fields. With 8 types, position 7 opens AllCourseTypeActivity and positions 0 to
				// 6 open CouponFragmentActivity.
				if (type_result.getData().size() - 1 == position) {
					Intent intent = new Intent(context,
							AllCourseTypeActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(context,
							CouponFragmentActivity.class);
					intent.putExtra("type_id", type_result.getData()
							.get(position).getBig_type());
					intent.putExtra("big_type", type_result.getData()
							.get(position).getType());
					intent.putExtra("type_name", type_result.getData()
							.get(position).getType_name());
					startActivity(intent);
				}
			}
		});

		// 默认城市
		index_city.setText(UserInfoSaver.getCityName().replace("市", ""));

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.index_search_course:

			startActivity(new Intent(context, SearchCourseActivity.class));
			break;
		case R.id.index_selector_city:
			startActivityForResult(new Intent(context,
					SelectorCityActivity.class), 0);
			break;
		case R.id.index_news:
			// The unread marker is hidden on every tap, before the login check.
			dots_user.setVisibility(View.GONE);
			if (!UserInfoSaver.isLogin()) {
				startActivity(new Intent(context, MineNewsActivity.class)
						.putExtra("isTwo", "YES"));
				return;
			}
			// A logged-in user gets "YES" only when count is present and not "0" and userCount is
			// "0"; count "3" with userCount "0" gives YES, while count "3" with userCount "2", or
			// no reply yet, gives NO.
			if (user_result != null && user_result.getData() != null
					&& user_result.getData().getCount() != null
					&& !user_result.getData().getCount().equals("0")
					&& "0".equals(user_result.getData().getUserCount())) {
				startActivity(new Intent(context, MineNewsActivity.class)
						.putExtra("isTwo", "YES"));
			} else {
				startActivity(new Intent(context, MineNewsActivity.class)
						.putExtra("isTwo", "NO"));
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 设置viewPaper 图片.
	 */
	private void setupBanner() {
		// An error code of "0" marks success; getError must not be null, since equals is called on
		// it.
		if (banner_result != null && banner_result.getError().equals("0")) {
			final ArrayList<IndexModel.Index> models = banner_result.getData();
			if (models != null && models.size() > 0) {
				uploadBanner(models);
			}
		}
	}

	/**
	 * Rebuilds the dot row and banner pager from scratch, replacing any earlier pager in pic_lin.
	 */
	protected void uploadBanner(final ArrayList<IndexModel.Index> models) {
		lin_dots.removeAllViews();
		dots = new ArrayList<ImageView>();

		for (int i = 0; i < models.size(); i++) {
			ImageView dotView = new ImageView(context);
			// The dot size and margins are raw pixels, not density-scaled; the first dot starts
			// red and the rest white.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					10, 10);
			params.setMargins(3, 0, 3, 10);
			dotView.setLayoutParams(params);
			if (i == 0)
				dotView.setImageResource(R.drawable.dots_red);
			else
				dotView.setImageResource(R.drawable.dots_white);
			dots.add(dotView);
			lin_dots.addView(dotView);
			// With a single banner the dot row is hidden.
			if (models.size() == 1)
				lin_dots.setVisibility(View.GONE);
		}
		List<String> pics = new ArrayList<>();
		for (int i = 0; i < models.size(); i++) {
			// Each banner image path is prefixed with Contact.API_URL to form the URI the pager
			// loads.
			pics.add(Contact.API_URL + models.get(i).getAdvise_banner());
		}

		autoViewPager = new AutoScrollViewPager(context, dots,
				R.drawable.dots_red, R.drawable.dots_white,
				new AutoScrollViewPager.OnPagerClickCallback() {

					@Override
					public void onPagerClick(int position) {

						// A banner with no_content "1" opens nothing; advise_type "1", "2" and "3"
						// each open a different screen with the advise_id, and any other type
						// opens nothing.
						if (!models.get(position).getNo_content().equals("1")) {
							if (models.get(position).getAdvise_type()
									.equals("1")) {
								startActivity(new Intent(context,
										PropagandaActActivity.class)
										.putExtra("advise_id", models.get(
												position).getAdvise_id()));
							} else if (models.get(position).getAdvise_type()
									.equals("2")) {
								startActivity(new Intent(context,
										PlatformOrgaActivity.class).putExtra(
										"plat", true).putExtra("advise_id",
										models.get(position).getAdvise_id()));
							} else if (models.get(position).getAdvise_type()
									.equals("3")) {
								startActivity(new Intent(context,
										UniteActActivity.class).putExtra(
										"advise_id", models.get(position)
												.getAdvise_id()));
							}
						}

					}
				});

		autoViewPager.setUriList(pics);
		autoViewPager.startRoll();
		pic_lin.removeAllViews();
		pic_lin.addView(autoViewPager);
	}

	/**
	 * 设置类型
	 */
	private void setupType() {
		// An error response hides the grid and the next one with types shows it again; an empty
		// but successful one leaves it unchanged.
		if (type_result != null && type_result.getError().equals("0")) {
			ArrayList<IndexModel.Index> models = type_result.getData();
			if (models != null && models.size() > 0) {
				// BaseItem gets the same list as the adapter and indexes it by grid position.
				mAdapter = new ListItemObjAdapter<IndexModel.Index>(context,
						models, new BaseItem(models));
				mGridView.setAdapter(mAdapter);
				mGridView.setVisibility(View.VISIBLE);
			}
		} else {
			mGridView.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置当前城市课程列表
	 */
	private void setupList() {
		// An error reply hides the list; a successful reply always updates the label, but an empty
		// or null data list leaves the rows and visibility as they were.
		if (list_result != null && list_result.getError().equals("0")) {

			final ArrayList<IndexModel.Index> models = list_result.getSets()
					.getData();
			int type = list_result.getSets().getType();
			String label = list_result.getSets().getLabel();
			indexLabel.setText(label);

			if (models != null && models.size() > 0) {
				// 展示列表
				listView.setVisibility(View.VISIBLE);

				// type 1 课程大类 2 优惠课程
				if (type == 2) {
					ArrayList<IndexModel.Index> list = getCouponCourse(models);

					if (list != null && list.size() > 0) {
						if (pageNum > 1)
							mListAdapter.moreData(list, 3);
						else
							mListAdapter.setData(list, 3);
					} else {
						if (pageNum == 1) {
							mListAdapter.setData(list, 3);
							G.toast(context, "暂时没有相关数据");
						} else
							G.toast(context, "没有更多数据");
					}
				} else {
					if (models != null && models.size() > 0) {
						if (pageNum > 1)
							mListAdapter.moreData(models, 1);
						else
							mListAdapter.setData(models, 1);
					} else {
						if (pageNum == 1) {
							mListAdapter.setData(models, 1);
							G.toast(context, "暂时没有相关数据");
						} else
							G.toast(context, "没有更多数据");
					}
				}

				mListAdapter.notifyDataSetChanged();
			}
		} else {
			listView.setVisibility(View.GONE);
		}
	}

	/**
	 * 消息红点.
	 */
	private void setupNews() {
		// A count of "0" hides the marker. Any other non-null count must parse as an integer and
		// shows it, with values above 9 shown as "···" (12 gives "···", 5 gives "5"). A null count
		// leaves the marker unchanged.
		if (user_result != null && user_result.getError().equals("0")) {
			if ("0".equals(user_result.getData().getCount())) {
				dots_user.setVisibility(View.GONE);
			} else if (user_result.getData().getCount() != null) {
				dots_user.setVisibility(View.VISIBLE);
				int count = Integer.parseInt(user_result.getData().getCount());
				if (count > 9) {
					dots_user.setText("···");
				} else {
					dots_user.setText(String.valueOf(count));
				}
			}
		}
	}

	/**
	 * Returns a new list with the same element references, or null for a null or empty input;
	 * three entries give a new three-entry list.
	 */
	private ArrayList<IndexModel.Index> getCouponCourse(
			List<IndexModel.Index> targetList) {
		ArrayList<IndexModel.Index> result = new ArrayList<IndexModel.Index>();
		if (targetList != null && targetList.size() > 0) {
			for (IndexModel.Index index : targetList) {
				result.add(index);
			}
		} else {
			result = null;
		}
		return result;
	}

	// 获取用户是否有通知

	protected void getUserCount() throws Exception {
		NetAide.HttpArgs ha = new NetAide.HttpArgs("api");

		ha.add("user");
		ha.add("unreadmessage");

		JSONObject root = new JSONObject(NetAide.postJSONByPara(ha));

		if (root != null) {
			user_result = MJsonUtils.getJsonBean(Coupon.class, root);
		}
	}

	/*
	 * 获取列表数据
	 */
	protected void getList() throws Exception {
		NetAide.HttpArgs ha = new NetAide.HttpArgs("api");

		ha.add("course");
		ha.add("indexnewlist");

		ha.put("token", MainApplication.getInstance().getPhoneToken());
		ha.put("city_id", UserInfoSaver.getCity());
		ha.put("page", pageNum);
		ha.put("lat", String.valueOf(lat));
		ha.put("lng", String.valueOf(lng));

		Log.i("PAGE", "" + pageNum);

		JSONObject root = new JSONObject(NetAide.postJSONByPara(ha));
		if (root != null) {
			list_result = MJsonUtils.getJsonBean(IndexModel.class, root);
		}
	}

	/**
	 * Fetches the course-type grid entries, sending only the phone token.
	 */
	protected void getType() throws Exception {
		NetAide.HttpArgs ha = new NetAide.HttpArgs("api");

		ha.add("default");
		ha.add("indextype");

		ha.put("token", MainApplication.getInstance().getPhoneToken());

		JSONObject root = new JSONObject(NetAide.postJSONByPara(ha));
		if (root != null) {
			type_result = MJsonUtils.getJsonBean(IndexModel.class, root);
		}
	}

	/**
	 * Fetches the banners for the saved city.
	 */
	protected void getBannerPic() throws Exception {
		NetAide.HttpArgs ha = new NetAide.HttpArgs("api");

		ha.add("advise");
		ha.add("index");

		ha.put("token", MainApplication.getInstance().getPhoneToken());
		ha.put("city_id", UserInfoSaver.getCity());

		JSONObject root = new JSONObject(NetAide.postJSONByPara(ha));
		if (root != null) {
			banner_result = MJsonUtils.getJsonBean(IndexModel.class, root);
		}
	}

	/**
	 * Posts to api/memo/today and stores the parsed reply in memo_result.
	 */
	protected void commitMemoCount() throws Exception {
		NetAide.HttpArgs ha = new NetAide.HttpArgs("api");

		ha.add("memo");
		ha.add("today");

		JSONObject root = new JSONObject(NetAide.postJSONByPara(ha));
		if (root != null) {
			memo_result = MJsonUtils.getJsonBean(Coupon.class, root);
		}
	}

	/**
	 * 上传用户城市与位置
	 */
	protected void updateAddress() {
		if (NetAide.isNetworkAvailable(context)) {
			G.showPd(context);
			TDUtils.execute(new Runnable() {
				public void run() {
					try {
						NetAide.HttpArgs ha = new NetAide.HttpArgs("api");

						ha.add("user");
						ha.add("modaddress");

						ha.put("user_city", UserInfoSaver.getCity());
						ha.put("user_id", UserInfoSaver.getUid());
						ha.put("lng", "" + MainApplication.lng);
						ha.put("lat", "" + MainApplication.lat);

						JSONObject root = new JSONObject(
								NetAide.postJSONByPara(ha));

						if (root != null) {
							Log.e("nnnnnn", root.toString());
						}

						handler.sendEmptyMessage(0);

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} else {
			G.toast(context, R.string.noconnection);
		}
	}

	/**
	 * 课程类型网格项
	 */
	private class BaseItem implements ListItem {

		private ArrayList<IndexModel.Index> models;

		public BaseItem(ArrayList<IndexModel.Index> models) {
			this.models = models;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			Viewholder holder;
			// The holder is stored under a tag key that changes with position, so a recycled view
			// is reused only if it already holds a holder for that same position; otherwise a new
			// cell is inflated.
			if (convertView == null || convertView.getTag(0x7F020148 + position) == null) {
				holder = new Viewholder();
				convertView = getInflate().inflate(R.layout.item_grid, null);
				holder.item = (TextView) convertView
						.findViewById(R.id.item_grid_tv);
				holder.item_img = (ImageView) convertView
						.findViewById(R.id.item_grid_img);
				convertView.setTag(0x7F020148 + position, holder);
			} else {
				holder = (Viewholder) convertView.getTag(0x7F020148 + position);
			}

			holder.item.setText(models.get(position).getType_name());
			NetAide.setRoundImage(holder.item_img, Contact.API_URL
					+ models.get(position).getIcon());

			return convertView;
		}

		class Viewholder {
			TextView item;
			ImageView item_img;
		}

	}

	// 定位监听
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			lat = location.getLatitude();
			lng = location.getLongitude();
			MainApplication.lat = lat;
			MainApplication.lng = lng;
			location.getAddrStr();

			if (dataFirst) {
				initData();
				dataFirst = false;
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// 刷新数据
		pageNum = 1;
		refreshList();
		MobclickAgent.onPageStart("首页");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("首页");
	}

	@Override
	public void onStop() {
		super.onStop();
		// Location updates stop while the fragment is stopped; onStart starts them again.
		BDLocationOptions.getInstance().stopLocation();
		locationStopped = true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 comes from the city selector and result code 1 means a city was chosen;
		// data must then carry "name". updateAddress and initData each start their own background
		// load.
		if (requestCode == 0 && resultCode == 1) {
			index_city.setText(data.getStringExtra("name"));
			UserInfoSaver.saveCityName(data.getStringExtra("name"));
			updateAddress();
			initData();
		}
	}

}
