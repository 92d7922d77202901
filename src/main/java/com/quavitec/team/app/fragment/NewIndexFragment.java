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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nirhart.parallaxscroll.views.ParallaxListView;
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
import com.quavitec.team.app.adapter.CustomListAdapter;
import com.quavitec.team.app.adapter.ListItem;
import com.quavitec.team.app.adapter.ListItemObjAdapter;
import com.quavitec.team.app.application.MainApplication;
import com.quavitec.team.app.model.Coupon;
import com.quavitec.team.app.model.IndexModel;
import com.quavitec.team.app.model.IndexModel.Index;
import com.nostra13.universalimageloader.utils.L;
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

/**
 * Home tab. The list header holds the city picker, search box, message badge, banner pager and
 * category grid. The list body shows the course or school section returned by the server.
 */
public class NewIndexFragment extends BaseFragment implements
		View.OnClickListener {

	private View view;
	private NoScrollGridView mGridView;
	private ParallaxListView listView;
	private LinearLayout pic_lin, lin_dots;
	private TextView indexLabel;// 版块标题
	private AutoScrollViewPager autoViewPager;
	private RelativeLayout mSelectorCity, mNews;

	private EditText mSearchCourse;

	private CourseAdapter mListAdapter;
	protected ListItemObjAdapter<Index> mAdapter;

	private TextView index_city,dots_user;

	/**
	 * Default coordinates, sent with the list request until the first location fix replaces them.
	 */
	public double lat = 31.346983;
	public double lng = 121.497386;
	private IndexModel banner_result;
	private IndexModel basic_result;// 基础模块
	private IndexModel list_result;
	private Coupon memo_result;
	private IndexModel hasRead_result;
	private Coupon user_result;
	private ArrayList<ImageView> dots;
	private boolean locationStopped;

	@Override
	public void onStart() {
		super.onStart();
		// onStop drops the location client. Coming back sets it up again, so a first fix that had
		// not arrived before the user left still starts the first load.
		if (locationStopped) {
			locationStopped = false;
			BDLocationOptions.getInstance().settingLocation(getActivity(),
					new MyLocationListener());
			BDLocationOptions.getInstance().setBDLocationOptions();
		}
		// listLoaded becomes 1 only after getBabyLearn has received a response. Returning to this
		// page refreshes only once a first list load has got that far.
		if(listLoaded==1){
			getUserCount(true);
			babyRefresh();
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The inflated view is kept across onCreateView calls. A reused view must be detached from
		// its old parent first, or adding it to the new container throws IllegalStateException.
		if (view == null) {
			view = inflater.inflate(R.layout.new_fragment_index, container,
					false);
			listView = (ParallaxListView) view.findViewById(R.id.list_view);
			CustomListAdapter adapter = new CustomListAdapter(
					LayoutInflater.from(getActivity()));

			// Inflated against listView with attachToRoot false, so it gets list layout params
			// without being added twice.
			LinearLayout head = (LinearLayout) inflater.inflate(
					R.layout.fragment_index_head, listView, false);
			mGridView = (NoScrollGridView) head
					.findViewById(R.id.frag_forum_grid);
			pic_lin = (LinearLayout) head.findViewById(R.id.lin_pic);
			lin_dots = (LinearLayout) head.findViewById(R.id.lin_dots);// 焦点的布局
			indexLabel = (TextView) head.findViewById(R.id.index_label);
			mSelectorCity = (RelativeLayout) head
					.findViewById(R.id.index_selector_city);
			mSearchCourse = (EditText) head
					.findViewById(R.id.index_search_course);
			mNews = (RelativeLayout) head.findViewById(R.id.index_news);
			dots_user = (TextView) head.findViewById(R.id.dots_user);
			index_city = (TextView) head.findViewById(R.id.index_city);

			listView.addParallaxedHeaderView(head);
			// 为ListView设置一个Adapter来绑定后排数据
			listView.setAdapter(adapter);

			// Binds the @OnClick methods (reload, course, hot) to views in the layout. It must run
			// after inflation.
			ViewUtils.inject(this, view);
			initViews();
			initListener();

		} else {
			if (view.getParent() != null) {
				((ViewGroup) view.getParent()).removeView(view);
			}
		}
		return view;
	}

	private void initViews() {
		BDLocationOptions.getInstance().settingLocation(getActivity(),
				new MyLocationListener());
		BDLocationOptions.getInstance().setBDLocationOptions();
		// Banner box is as wide as the screen and 40% of the display width tall, e.g. 1080 px wide
		// gives floor(432.0) = 432 px.
		int width = (int) DensityUtil.getWidthInPx(context);
		WindowManager wm = (WindowManager) MainApplication.getInstance()
				.getSystemService(Context.WINDOW_SERVICE);
		Point point = new Point();
		wm.getDefaultDisplay().getSize(point);
		int height = (int) Math.floor(point.x * 0.4);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
		pic_lin.setLayoutParams(params);
	}

	@OnClick({ R.id.index_reload })
	public void refreshBaby(View view) {
		babyRefresh();
	}

	/**
	 * Runs the four requests one after another on a worker thread, then posts message 0 so the
	 * results are drawn on the main thread. An exception in any request skips the rest; message 3
	 * then ends the progress dialog and tells the user.
	 */
	private void babyRefresh() {
		if (NetAide.isNetworkAvailable(context)) {
			G.showPd(context);
			TDUtils.execute(new Runnable() {
				public void run() {
					try {
						getBasicModel();
						getBabyLearn();
						getBannerPic();
						getUserCount();
						handler.sendEmptyMessage(0);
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

	private void initListener() {
		pic_lin.setOnClickListener(this);
		mSelectorCity.setOnClickListener(this);
		mSearchCourse.setOnClickListener(this);
		mSearchCourse.requestFocus();
		mNews.setOnClickListener(this);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position also counts header rows, so the row id is used as the index into the
				// data list. Only type 1 (school) opens a page; other types do nothing. The header row
				// (id -1) and rows tapped before the list has loaded open nothing.
				if (id < 0 || list_result == null) {
					return;
				}
				int type = list_result.getSets().getType();
				ArrayList<Index> datas = list_result.getSets().getData();
				Intent intent = null;
				if (type == 1) {// 1 学校 2商品券
					intent = new Intent(context, DetailSchoolActivity.class);
				}
				if (intent == null) {
					return;
				}

				intent.putExtra("school_id", datas.get((int) id)
						.getSchool_id());// 学校
				startActivity(intent);
			}
		});

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The last grid cell is the "all categories" entry. Any other cell opens the
				// coupon list for that category.
				if (basic_result.getData().size() - 1 == position) {// 全部模块
					Intent intent = new Intent(context,
							AllCourseTypeActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(context,
							CouponFragmentActivity.class);
					// The extras carry getBig_type under "type_id" and getType under "big_type".
					intent.putExtra("type_id", basic_result.getData().get(position)
							.getBig_type());
					intent.putExtra("big_type", basic_result.getData().get(position)
							.getType());// 大模块
					intent.putExtra("type_name", basic_result.getData()
							.get(position).getType_name());
					startActivity(intent);
				}
			}
		});

		// Shows the stored city name with the "市" character removed.
		index_city.setText(UserInfoSaver.getCityName().replace("市", ""));
	}

	private void initData(boolean flag) {
		if (NetAide.isNetworkAvailable(context)) {
			G.showPd(context);
			TDUtils.execute(new Runnable() {
				public void run() {
					try {
						getBasicModel();
						getBabyLearn();
						getBannerPic();
						getUserCount();
						handler.sendEmptyMessage(0);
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
	 * Waits one second, then refetches only the unread count. Message 0 still redraws every
	 * section from the results already held.
	 */
	public void getUserCount(boolean flag) {
		if (NetAide.isNetworkAvailable(context)) {
			G.showPd(context);
			TDUtils.execute(new Runnable() {
				public void run() {
					try {
						Thread.sleep(1000);
						getUserCount();
						handler.sendEmptyMessage(0);
					} catch (Exception e) {
						handler.sendEmptyMessage(3);
					}
				}
			});
		} else {
			G.toast(context, "请检查你的网络情况");
		}
	}

	public void getUserCount() throws Exception {
		NetAide.HttpArgs ha = new NetAide.HttpArgs("api");
		ha.add("user");
		ha.add("unreadmessage");
		JSONObject root = new JSONObject(NetAide.postJSONByPara(ha));
		if (root != null) {
			user_result = MJsonUtils.getJsonBean(Coupon.class, root);
		}
	}

	protected void getBabyLearn() throws Exception {
		NetAide.HttpArgs ha = new NetAide.HttpArgs("api");
		ha.add("course");
		ha.add("indexnewlist");
		ha.put("token", MainApplication.getInstance().getPhoneToken());
		ha.put("city_id", UserInfoSaver.getCity());
		ha.put("page_size", 200);
		ha.put("lat", String.valueOf(lat));
		ha.put("lng", String.valueOf(lng));
		JSONObject root = new JSONObject(NetAide.postJSONByPara(ha));
		// Set as soon as the response parses, before it is mapped. This is what lets onStart
		// refresh later.
		listLoaded=1;
		if (root != null) {
			list_result = MJsonUtils.getJsonBean(IndexModel.class, root);
		}
	}

	protected void getBasicModel() throws Exception {
		NetAide.HttpArgs ha = new NetAide.HttpArgs("api");
		ha.add("default");
		ha.add("indextype");
		ha.put("token", MainApplication.getInstance().getPhoneToken());
		JSONObject root = new JSONObject(NetAide.postJSONByPara(ha));
		if (root != null) {
			basic_result = MJsonUtils.getJsonBean(IndexModel.class, root);
		}
	}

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
	 * Returns a new list with the same items, or null for a null or empty input. Callers check for
	 * null.
	 */
	private ArrayList<Index> getCouponCourse(List<Index> targetList){
		ArrayList<Index> result = new ArrayList<Index>();
		if(targetList!=null && targetList.size()>0){
			for(Index index:targetList){
				result.add(index);
			}
		}else{
			result = null;
		}
		return result;
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// The grid is hidden on a missing or error result and shown again by the next one
				// with items. An error "0" with no items leaves the grid as it was.
				if (basic_result != null && basic_result.getError().equals("0")) {
					ArrayList<Index> models = basic_result.getData();
					if (models != null && models.size() > 0) {
						mAdapter = new ListItemObjAdapter<IndexModel.Index>(
								context, models, new BaseItem(models));
						mGridView.setAdapter(mAdapter);
						mGridView.setVisibility(View.VISIBLE);
					}
				} else {
					mGridView.setVisibility(View.GONE);
				}

				// The label is set even when the list is empty. Type 2 (coupons) uses display mode
				// 3; every other type uses mode 1.
				if (list_result != null && list_result.getError().equals("0")) {
					ArrayList<Index> models = list_result.getSets().getData();
					int type = list_result.getSets().getType();
					String label = list_result.getSets().getLabel();
					indexLabel.setText(label);
					if (models != null && models.size() > 0) {
						listView.setVisibility(View.VISIBLE);
						if (type == 2) {
							ArrayList<Index> list = getCouponCourse(models);
							if (list != null && list.size() > 0) {
								mListAdapter = new CourseAdapter(context, list);
								mListAdapter.setData(list, 3);
								listView.setAdapter(mListAdapter);
							}
						} else if (models != null && models.size() > 0) {
							mListAdapter = new CourseAdapter(context, models);
							mListAdapter.setData(models, 1);
							listView.setAdapter(mListAdapter);
						}
					} else {
						listView.setVisibility(View.GONE);
					}
				} else {
					listView.setVisibility(View.GONE);
				}

				if (banner_result != null
						&& banner_result.getError().equals("0")) {
					ArrayList<Index> models = banner_result.getData();
					if (models != null && models.size() > 0) {
						uploadBanner(models);
					}
				}
				if (user_result != null && user_result.getError().equals("0")) {
					// A count of "0" hides the badge. Counts above 9 show "···"; otherwise the
					// digit is shown.
					if ("0".equals(user_result.getData().getCount())) {
						dots_user.setVisibility(View.GONE);
					} else if (user_result.getData().getCount() != null) {
						dots_user.setVisibility(View.VISIBLE);
						int count = Integer.parseInt(user_result.getData()
								.getCount());
						if (count > 9) {
							dots_user.setText("···");
						} else {
							dots_user.setText(String.valueOf(count));
						}
					}
				}
				G.dismissProgressDialog();
				break;
			case 1:// 广场论坛 数据更新
				if (list_result != null && list_result.getError().equals("0")) {
					ArrayList<Index> models = list_result.getSets().getData();
					int type = list_result.getSets().getType();
					String label = list_result.getSets().getLabel();
					indexLabel.setText(label);
					if (type == 2) {
						ArrayList<Index> list = getCouponCourse(models);
						if (list != null && list.size() > 0) {
							mListAdapter = new CourseAdapter(context, list);
							mListAdapter.setData(list, 3);
							listView.setAdapter(mListAdapter);
						}
					}else if (models != null && models.size() > 0) {
						mListAdapter = new CourseAdapter(context, models);
						mListAdapter.setData(models, 1);
						listView.setAdapter(mListAdapter);
					}
				} else {
					listView.setVisibility(View.GONE);
				}
				G.dismissProgressDialog();
				break;
			case 2:
				if (hasRead_result.getError().equals("0")) {
					startActivity(new Intent(context, MineNewsActivity.class));

				}
				G.dismissProgressDialog();
				break;
			case 3:// 加载失败
				G.dismissProgressDialog();
				G.toast(context, "加载失败，请稍后重试");
				break;
			}
		};
	};

	/**
	 * Grid cell binder for the category entries.
	 */
	private class BaseItem implements ListItem {
		private ArrayList<Index> models;

		public BaseItem(ArrayList<Index> models) {
			this.models = models;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			Viewholder holder;
			// The holder is stored under a key offset by position. A recycled view is reused only
			// when it was built for this same position; otherwise a new cell is inflated.
			if (convertView == null
					|| convertView.getTag(2130837832 + position) == null) {

				holder = new Viewholder();
				convertView = getInflate().inflate(R.layout.item_grid, null);
				holder.item = (TextView) convertView
						.findViewById(R.id.item_grid_tv);
				holder.item_img = (ImageView) convertView
						.findViewById(R.id.item_grid_img);
				convertView.setTag(2130837832 + position, holder);

			} else {
				holder = (Viewholder) convertView
						.getTag(2130837832 + position);
			}
			holder.item.setText(models.get(position).getType_name());
			NetAide.setRoundImage(holder.item_img,
					Contact.API_URL + models.get(position).getIcon());
			return convertView;
		}

		class Viewholder {
			TextView item;
			ImageView item_img;
		}
	}

	/**
	 * Rebuilds the dots and the pager from scratch on every call. The old pager is removed from
	 * pic_lin so only one is attached.
	 */
	protected void uploadBanner(final ArrayList<IndexModel.Index> models) {
		lin_dots.removeAllViews();
		dots = new ArrayList<ImageView>();
		for (int i = 0; i < models.size(); i++) {
			ImageView dotView = new ImageView(context);
			// 10 by 10 pixels, not dp, so the dots shrink on dense screens.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					10, 10);
			params.setMargins(3, 0, 3, 10);
			dotView.setLayoutParams(params);
			if (i == 0) {// 默认选中第一张图片
				dotView.setImageResource(R.drawable.dots_red);
			} else {
				dotView.setImageResource(R.drawable.dots_white);
			}
			dots.add(dotView);
			lin_dots.addView(dotView);
			// With a single banner the dot row is hidden.
			if (models.size() == 1) {
				lin_dots.setVisibility(View.GONE);
			}
		}
		List<String> pics = new ArrayList<String>();
		for (int i = 0; i < models.size(); i++) {
			pics.add(Contact.API_URL
					+ models.get(i).getAdvise_banner());
		}

		/*
		 * AutoScrollViewPager 是自定义
		 */
		L.e("pics : " + pics.toString());
		autoViewPager = new AutoScrollViewPager(this.context, dots,
				R.drawable.dots_red, R.drawable.dots_white,
				new AutoScrollViewPager.OnPagerClickCallback() {

					@Override
					public void onPagerClick(int position) {

						// advise_type "1", "2" and "3" open different pages. Type "2" also passes
						// plat=true. Any other value makes the tap do nothing.
						if (models.get(position).getAdvise_type().equals("1")) {
							startActivity(new Intent(context,
									PropagandaActActivity.class).putExtra(
									"advise_id",
									models.get(position).getAdvise_id()));
						} else if (models.get(position).getAdvise_type()
								.equals("2")) {
							startActivity(new Intent(context,
									PlatformOrgaActivity.class).putExtra(
									"plat", true).putExtra(
									"advise_id",
									models.get(position).getAdvise_id()));
						} else if (models.get(position).getAdvise_type()
								.equals("3")) {
							startActivity(new Intent(context,
									UniteActActivity.class).putExtra(
									"advise_id",
									models.get(position).getAdvise_id()));
						}
					}
				});

		autoViewPager.setUriList(pics);// AutoScrollViewPager 是自定义
		autoViewPager.startRoll();

		pic_lin.removeAllViews();
		pic_lin.addView(autoViewPager);
	}

	int listLoaded = 0;
	public boolean dataFirst = true;

	/**
	 * 点击精品课程
	 * 
	 * @param view
	 */
	@OnClick({ R.id.new_course_id_txt_course })
	public void clickCourse(View view) {
		Intent intent = new Intent(context, DiscountCourseActivity.class);
		intent.putExtra("current", 1);
		intent.putExtra("index", true);
		startActivity(intent);
	}

	/**
	 * 点击热销课程
	 * 
	 * @param view
	 */
	@OnClick({ R.id.new_course_id_txt_hot })
	public void clickHot(View view) {
		Intent intent = new Intent(context, DiscountCourseActivity.class);
		intent.putExtra("current", 0);
		intent.putExtra("index", true);
		startActivity(intent);
	}

	/**
	 * 百度定位监听
	 */
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			lat = location.getLatitude();
			lng = location.getLongitude();
			MainApplication.lat = lat;
			MainApplication.lng = lng;
			location.getAddrStr();
			// Only the first fix triggers a full load. Later fixes just update the stored
			// coordinates used by updateAddress.
			if (dataFirst) {
				initData(true);
				dataFirst = false;
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// onStart sets the location up again when the page comes back.
		BDLocationOptions.getInstance().stopLocation();// 关闭定位
		locationStopped = true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.index_search_course:
			startActivity(new Intent(context, SearchCourseActivity.class));
			break;
		case R.id.index_selector_city:
			startActivityForResult(
					new Intent(context, SelectorCityActivity.class), 0);
			break;
		case R.id.index_news:// 消息
			// The badge is cleared as soon as messages are opened, before any reload.
			dots_user.setVisibility(View.GONE);
			// Logged-out users and users whose server count is nonzero with getUserCount "0" open
			// messages with isTwo "YES". Everyone else gets "NO".
			if (!UserInfoSaver.isLogin()) {// 未登录
				startActivity(new Intent(context, MineNewsActivity.class)
						.putExtra("isTwo", "YES"));
				return;
			}
			if (user_result != null && user_result.getData() != null
					&& user_result.getData().getCount() != null
					&& !user_result.getData().getCount().equals("0")) {
				if ("0".equals(user_result.getData().getUserCount())) {// 消息未读
					startActivity(new Intent(context, MineNewsActivity.class)
							.putExtra("isTwo", "YES"));
					return;
				} 
			}
			startActivity(new Intent(context, MineNewsActivity.class).putExtra(
					"isTwo", "NO"));
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 is the city picker, and result code 1 carries the chosen name in "name".
		// updateAddress and initData then run on separate workers, and each posts message 0.
		if (requestCode == 0) {
			if (resultCode == 1) {// 城市地址返回
				index_city.setText(data.getStringExtra("name"));
				UserInfoSaver.saveCityName(data.getStringExtra("name"));
				updateAddress();
				initData(true);
			}
		}
	}

	/**
	 * Sends the saved city and the last coordinates from the location listener. Message 0 then
	 * redraws from whatever results are already held.
	 */
	protected void updateAddress() {
		if (!NetAide.isNetworkAvailable(context)) {
			G.toast(context, R.string.noconnection);
		} else {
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
						JSONObject root = new JSONObject(NetAide.postJSONByPara(ha));
						if (root != null) {
							Log.e("nnnnnn", root.toString());
						}
						handler.sendEmptyMessage(0);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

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
	 * 友盟统计
	 */
	@Override
	public void onResume() {
		super.onResume();
		// The page name must match the one passed to onPageEnd so the analytics start and end
		// calls pair up.
		MobclickAgent.onPageStart("首页"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("首页"); // 统计页面
	}
}
