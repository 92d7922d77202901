/*
 * Drives the home screen: it inflates its layout once and caches it, starts location tracking, and
 * on the first location fix fetches categories, a course or school list and banners on a worker
 * thread. The fetch methods store their mapped responses in fields. The worker then posts message
 * 0, and the handler, on the main thread, reads those fields and fills the grid, list, banner
 * pager and unread badge; an exception posts message 3 instead. onResume repeats the fetch each
 * time the page is shown, onStop stops location and onStart restarts it, and picking a city saves
 * it, posts the address and reloads everything. Clicks on cells, rows, banners and header buttons
 * open the matching screens with ids taken from the held responses.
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
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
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
import com.quavitec.team.app.widget.NoScrollListView;
import com.drabevex.quavitec.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 首页
 */
public class IndexFragment extends BaseFragment implements View.OnClickListener {
    /**
     * The views below are filled by ViewUtils.inject in onCreateView from these layout ids; they
     * stay null before that call, so initViews and initListener must run after it.
     */
    @ViewInject(R.id.index_search_course)
    private EditText mSearchCourse;
    @ViewInject(R.id.index_selector_city)
    private RelativeLayout mSelectorCity;
    @ViewInject(R.id.frag_forum_listview)
    private NoScrollListView mListView;
    @ViewInject(R.id.index_label)
    private TextView indexLabel;
    @ViewInject(R.id.frag_forum_grid)
    private NoScrollGridView mGridView;
    @ViewInject(R.id.frag_forum_scroll)
    private ScrollView mScrollView;
    @ViewInject(R.id.index_news)
    private RelativeLayout mNews;
    @ViewInject(R.id.dots_user)
    private TextView dots_user;
    @ViewInject(R.id.index_city)
    private TextView index_city;
    @ViewInject(R.id.lin_pic)
    private LinearLayout pic_lin;
    @ViewInject(R.id.lin_dots)
    private LinearLayout lin_dots;

    /**
     * Grid adapter over the category list, rebuilt each time message 0 finds a non-empty
     * successful category response.
     */
    protected ListItemObjAdapter<IndexModel.Index> mAdapter;
    private View view;
    /**
     * Category response from getBasicModel; the grid click handler treats its last item as the
     * all-categories entry.
     */
    private IndexModel basic_result;
    /**
     * List response from getBabyLearn; sets.type decides how the list renders and whether a row
     * click opens a detail screen.
     */
    private IndexModel list_result;

    /**
     * Banner response from getBannerPic, rendered by uploadBanner.
     */
    private IndexModel banner_result;
    private Coupon memo_result;
    /**
     * Unread counts read by message 0 and by the news click; both check it for null before reading
     * its data.
     */
    private Coupon user_result;
    private IndexModel hasRead_result;

    private CourseAdapter mListAdapter;
    /**
     * Set to 1 by getBabyLearn once a list request returns parseable JSON; onStart refreshes only
     * after that, leaving the first load to the location callback.
     */
    int listLoaded = 0;
    /**
     * Indicator dots built by uploadBanner, one per banner, handed to the pager along with the
     * selected and unselected drawables.
     */
    private ArrayList<ImageView> dots;

    private AutoScrollViewPager autoViewPager;

    /**
     * True until the first location fix; MyLocationListener calls initData only while it is true,
     * so later fixes just update the coordinates.
     */
    public boolean dataFirst = true;

    /** 纬度 */
    public double lat = 31.346983;
    /** 经度 */
    public double lng = 121.497386;
    /**
     * Set by onStop after location is stopped, so onStart restarts location once per stop rather
     * than on every start.
     */
    private boolean locationStopped;

    @Override
    public void onStart() {
        super.onStart();
        // onStop 关闭了定位，回到本页时重新开启
        if (locationStopped) {
            locationStopped = false;
            // A new listener is registered on each restart, with settingLocation called before
            // setBDLocationOptions, in the same order as initViews.
            BDLocationOptions.getInstance().settingLocation(getActivity(), new MyLocationListener());
            BDLocationOptions.getInstance().setBDLocationOptions();
        }

        // Before the first list has loaded this branch is skipped; afterwards every return to the
        // page refreshes the counts and all sections, and onResume, which Android calls right
        // after onStart, starts the same two refreshes again.
        if (listLoaded == 1) {
            getUserCount(true);
            babyRefresh();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in a field so a recreated fragment view reuses it with its
        // injected fields and listeners; injection and setup run only on the first inflate.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_index, container, false);
            ViewUtils.inject(this, view);
            initViews();
            initListener();
        } else {
            // A cached view may still be attached to its old container; it is detached first
            // because a view that already has a parent cannot be added again and would throw
            // IllegalStateException.
            if (view.getParent() != null) {
                ViewGroup mViewGroup = (ViewGroup) view.getParent();
                mViewGroup.removeView(view);
            }
        }
        return view;
    }

    private void initViews() {
        // Location starts on the first inflate; the first fix triggers the initial data load
        // through MyLocationListener.
        BDLocationOptions.getInstance().settingLocation(getActivity(), new MyLocationListener());
        BDLocationOptions.getInstance().setBDLocationOptions();
        /* 设置轮播图区域的宽高 */
        int width = (int) DensityUtil.getWidthInPx(context);
        WindowManager wm = (WindowManager) MainApplication.getInstance()
                .getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        // Banner height is 40% of the display width, rounded down: a 1080 px wide display gives
        // floor(432.0) = 432 px. The width comes from DensityUtil, while the height uses the
        // display size from WindowManager.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, (int) Math.floor(point.x * 0.4));
        pic_lin.setLayoutParams(layoutParams);

    }

    /**
     * 刷新宝宝动态
     */
    @OnClick(R.id.base_head_divide_img)
    public void refreshBaby(View view) {
        // Bound by xUtils to the header image click and runs the same refresh as onResume.
        babyRefresh();
    }

    /**
     * 刷新宝宝动态
     */
    private void babyRefresh() {
        // The four fetches run in order on a TDUtils worker, and message 0 is posted only after
        // all of them return. An exception jumps to message 3, which dismisses the dialog and
        // shows a failure toast; fetches that finished before the failure keep their new results
        // in the fields.
        if (NetAide.isNetworkAvailable(context)) {
            G.showPd(context);
            TDUtils.execute(new Runnable() {
                @Override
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
            // Offline, only a toast is shown; no progress dialog was opened, so there is nothing
            // to dismiss.
            G.toast(context, "请检查你的网络情况");
        }
    }

    private void initListener() {
        pic_lin.setOnClickListener(this);
        mSelectorCity.setOnClickListener(this);
        mSearchCourse.setOnClickListener(this);
        mSearchCourse.requestFocus();
        mNews.setOnClickListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // type comes from the list response; only type 1 builds an intent, and for any
                // other type the click does nothing.
                int type = list_result.getSets().getType();
                ArrayList<IndexModel.Index> datas = list_result.getSets().getData();
                Intent intent = null;
                if (type == 1) {
                    intent = new Intent(context, DetailSchoolActivity.class);
                }
                // 只有机构列表有详情页
                if (intent == null) {
                    return;
                }
                // The item id, cast to int, indexes sets.data directly; for type 1 the adapter
                // holds that same list, so ids and data positions line up.
                intent.putExtra("school_id", datas.get((int) id).getSchool_id());
                startActivity(intent);
            }
        });

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The last grid cell is the all-categories entry: with 8 categories, position 7
                // opens AllCourseTypeActivity and positions 0 to 6 open the coupon screen for that
                // category.
                if ((basic_result.getData().size() - 1) == position) {
                    // 打开全部课程类别Activity
                    Intent intent = new Intent(context, AllCourseTypeActivity.class);
                    startActivity(intent);
                } else {
                    // 拿到可传递的数值并传递到所在的Activity
                    Intent intent = new Intent(context, CouponFragmentActivity.class);
                    // Keys and getters are paired as written here, type_id with getBig_type and
                    // big_type with getType, and the receiving screen reads them under these keys.
                    intent.putExtra("type_id", basic_result.getData().get(position).getBig_type());
                    intent.putExtra("big_type", basic_result.getData().get(position).getType());
                    intent.putExtra("type_name", basic_result.getData().get(position).getType_name());
                    startActivity(intent);
                }

            }
        });

        // Shows the saved city name with 市 removed, so 广州市 shows as 广州; replace removes every
        // occurrence, not just a trailing one.
        index_city.setText(UserInfoSaver.getCityName().replace("市", ""));

    }

    private void initData(boolean showProgress) {

        // Runs the same fetch sequence and posts the same messages as babyRefresh; it is called
        // from the first location fix and after a city is picked.
        if (NetAide.isNetworkAvailable(context)) {
            G.showPd(context);
            TDUtils.execute(new Runnable() {
                @Override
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
     * 获取未读消息数量
     */
    public void getUserCount(boolean showProgress) {

        // Shows the dialog, then on a worker waits one second before fetching counts and posting
        // message 0, which re-renders every section from whatever results are held at that moment.
        if (NetAide.isNetworkAvailable(context)) {
            G.showPd(context);
            TDUtils.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(1000);
                        getUserCount();
                        handler.sendEmptyMessage(0);
                    } catch (Exception e) {
                    }
                }
            });
        } else {
            G.toast(context, "请检查你的网络情况");
        }
    }

    /**
     * The Handler is bound to the Looper of the thread that constructs the fragment, the main
     * thread, so this is where views are touched; workers only write the result fields and send
     * the codes.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Code 0 renders the grid, list, banner and badge; 1 renders only the list and resizes
            // it; 2 opens messages after a successful read call; 3 reports a failed load. Each
            // case ends by dismissing the progress dialog.
            switch (msg.what) {
                case 0:
                    // A section is hidden when its response is missing or error is not "0"; when
                    // the response succeeds with an empty list, the grid keeps its previous state.
                    if (basic_result != null && basic_result.getError().equals("0")) {
                        ArrayList<IndexModel.Index> models = basic_result.getData();
                        if (models != null && models.size() > 0) {
                            mAdapter = new ListItemObjAdapter<IndexModel.Index>(context, models,
                                    new BaseItem(models));
                            mGridView.setAdapter(mAdapter);
                            mGridView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        mGridView.setVisibility(View.GONE);
                    }
                    if (list_result != null && list_result.getError().equals("0")) {
                        ArrayList<IndexModel.Index> models = list_result.getSets().getData();
                        int type = list_result.getSets().getType();
                        String label = list_result.getSets().getLabel();
                        indexLabel.setText(label);
                        if (models != null && models.size() > 0) {
                            mListView.setVisibility(View.VISIBLE);
                            // Type 2 shows a copy of the data in display mode 3, and any other
                            // type shows the data itself in mode 1; CourseAdapter interprets the
                            // mode.
                            if (type == 2) {
                                ArrayList<IndexModel.Index> list = getCouponCourse(models);
                                if (list != null && list.size() > 0) {
                                    mListAdapter = new CourseAdapter(context, list);
                                    mListAdapter.setData(list, 3);
                                    mListView.setAdapter(mListAdapter);
                                }
                            } else if (models != null && models.size() > 0) {
                                mListAdapter = new CourseAdapter(context, models);
                                mListAdapter.setData(models, 1);
                                mListView.setAdapter(mListAdapter);
                            }
                        } else {
                            mListView.setVisibility(View.GONE);
                        }
                    } else {
                        mListView.setVisibility(View.GONE);
                    }
                    // The banner is rebuilt only for a non-empty successful response; otherwise
                    // the existing pager stays in place.
                    if (banner_result != null && banner_result.getError().equals("0")) {
                        ArrayList<IndexModel.Index> models = banner_result.getData();
                        if (models != null && models.size() > 0) {
                            uploadBanner(models);
                        }
                    }
                    if (user_result != null && user_result.getError().equals("0")) {
                        // A count of "0" hides the badge, 1 to 9 shows the digit, and anything
                        // above 9, such as 12, shows an ellipsis. A count that is not an integer
                        // makes parseInt throw NumberFormatException on the main thread.
                        if (user_result.getData().getCount().equals("0")) {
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
                    G.dismissProgressDialog();
                    break;
                case 1:
                    if (list_result != null && list_result.getError().equals("0")) {
                        ArrayList<IndexModel.Index> models = list_result.getSets().getData();
                        int type = list_result.getSets().getType();
                        String label = list_result.getSets().getLabel();
                        indexLabel.setText(label);
                        // Same list logic as code 0, but after setting the adapter the list is
                        // re-measured with setListViewHeightBasedOnChildren so it shows at full
                        // height inside the ScrollView.
                        if (type == 2) {
                            ArrayList<IndexModel.Index> list = getCouponCourse(models);
                            if (list != null && list.size() > 0) {
                                mListAdapter = new CourseAdapter(context, list);
                                mListAdapter.setData(list, 3);
                                mListView.setAdapter(mListAdapter);
                                setListViewHeightBasedOnChildren(mListView);
                            }
                        } else if (models != null && models.size() > 0) {
                            mListAdapter = new CourseAdapter(context, models);
                            mListAdapter.setData(models, 1);
                            mListView.setAdapter(mListAdapter);
                            setListViewHeightBasedOnChildren(mListView);
                        }
                    } else {
                        mListView.setVisibility(View.GONE);
                    }
                    G.dismissProgressDialog();
                    break;
                case 2:
                    // Opens the message screen only when the read response reports error "0"; the
                    // dialog is dismissed either way.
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
        }
    };

    public void getUserCount() throws Exception {
    }

    protected void getBabyLearn() throws Exception {
        // Builds the request from the segments "api", "course" and "indexnewlist" with the token,
        // saved city id and current coordinates, which hold the default point until a fix arrives.
        NetAide.HttpArgs ha = new NetAide.HttpArgs("api");
        ha.add("course");
        ha.add("indexnewlist");
        ha.put("token", MainApplication.getInstance().getPhoneToken());
        ha.put("city_id", UserInfoSaver.getCity());
        ha.put("lat", String.valueOf(lat));
        ha.put("lng", String.valueOf(lng));
        // new JSONObject throws JSONException on a body that is not a JSON object; the calling
        // runnable turns that into message 3.
        JSONObject root = new JSONObject(NetAide.postJSONByPara(ha));
        // listLoaded is set before the bean is mapped, so it becomes 1 as soon as the body parses
        // as JSON.
        listLoaded = 1;
        if (root != null) {
            list_result = MJsonUtils.getJsonBean(IndexModel.class, root);
        }
    }

    protected void getBasicModel() throws Exception {
        // Only the token is sent, so the category grid does not depend on city or location.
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
        // Banners are scoped by the saved city id but not by coordinates.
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
     * Returns a new list with the same items in the same order, or null for a null or empty input;
     * the handler checks for both before building an adapter. For example, three items give a
     * fresh three-item list that shares the same Index objects.
     */
    private ArrayList<IndexModel.Index> getCouponCourse(List<IndexModel.Index> targetList) {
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

    protected void uploadBanner(final ArrayList<IndexModel.Index> models) {
        // 设置轮播的小点数量
        lin_dots.removeAllViews();
        // Dots are recreated on each call so their count matches models: 4 banners give 4 dots,
        // the first one red.
        dots = new ArrayList<ImageView>();
        for (int i = 0; i < models.size(); i++) {
            ImageView dotView = new ImageView(context);
            // LayoutParams sizes and margins are raw pixels, not dp.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(10, 10);
            params.setMargins(3, 0, 3, 10);
            dotView.setLayoutParams(params);
            if (i == 0) {
                dotView.setImageResource(R.drawable.dots_red);
            } else {
                dotView.setImageResource(R.drawable.dots_white);
            }
            dots.add(dotView);
            lin_dots.addView(dotView);
            // With a single banner the indicator row is hidden; the check sits inside the loop but
            // only matters in that one-item case.
            if (models.size() == 1) {
                lin_dots.setVisibility(View.GONE);
            }

        }

        ArrayList<String> pics = new ArrayList<String>();
        for (int i = 0; i < models.size(); i++) {
            // Each URL is API_URL plus the banner path, kept in the same order as models, so a
            // pager position indexes models directly.
            pics.add(Contact.API_URL + models.get(i).getAdvise_banner());
        }

        L.e("pics : " + pics.toString());

        // The click callback reads models by pager position; advise_type "1", "2" or "3" picks the
        // screen, and any other value ignores the click.
        autoViewPager = new AutoScrollViewPager(context, dots, R.drawable.dots_red, R.drawable.dots_white,
                new AutoScrollViewPager.OnPagerClickCallback() {
                    @Override
                    public void onPagerClick(int position) {
                        if (models.get(position).getAdvise_type().equals("1")) {
                            // 家校活动
                            startActivity(new Intent(context, PropagandaActActivity.class).putExtra("advise_id", models.get(position).getAdvise_id()));
                        } else if (models.get(position).getAdvise_type().equals("2")) {
                            // 平台机构
                            startActivity(new Intent(context, PlatformOrgaActivity.class).putExtra("plat", true).putExtra("advise_id", models.get(position).getAdvise_id()));
                        } else if (models.get(position).getAdvise_type().equals("3")) {
                            // 联动活动
                            startActivity(new Intent(context, UniteActActivity.class).putExtra("advise_id", models.get(position).getAdvise_id()));
                        }
                    }
                });
        // The URL list is set before rolling starts; pic_lin is cleared before the new pager is
        // added, so repeated refreshes leave a single pager in the banner area.
        autoViewPager.setUriList(pics);
        autoViewPager.startRoll();
        pic_lin.removeAllViews();
        pic_lin.addView(autoViewPager);
    }

    /**
     * 点击热门进入热门课程Activity
     * @param view
     */
    @OnClick(R.id.index_hot_btn)
    public void clickCourse(View view) {
        // Both header buttons open the same screen and differ only in current: 1 here, 0 for the
        // recommend button.
        Intent intent = new Intent(context, DiscountCourseActivity.class);
        intent.putExtra("current", 1);
        intent.putExtra("index", true);
        startActivity(intent);
    }

    /**
     * 点击推荐进入热门课程Activity
     * @param view
     */
    @OnClick(R.id.index_recommend_btn)
    public void clickHot(View view) {
        Intent intent = new Intent(context, DiscountCourseActivity.class);
        intent.putExtra("current", 0);
        intent.putExtra("index", true);
        startActivity(intent);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Location stops whenever the page leaves the screen; locationStopped lets onStart restart
        // it.
        BDLocationOptions.getInstance().stopLocation();
        locationStopped = true;
    }

    /**
     * Receives location fixes: it stores the coordinates and starts the first full data load.
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            lat = location.getLatitude();
            lng = location.getLongitude();
            // The coordinates go both to this fragment, for the list request, and to
            // MainApplication, from which updateAddress sends them.
            MainApplication.lat = lat;
            MainApplication.lng = lng;
            // 获取地址
            location.getAddrStr();
            // Only the first fix starts a full load; dataFirst is cleared right after initData
            // returns, which is immediate because the fetches run on a worker.
            if (dataFirst) {
                initData(true);
                dataFirst = false;
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 搜索
            case R.id.index_search_course:
                startActivity(new Intent(context, SearchCourseActivity.class));
                break;
            // 选择城市
            case R.id.index_selector_city:
                // Request code 0 pairs with the check in onActivityResult.
                startActivityForResult(new Intent(context, SelectorCityActivity.class), 0);
                break;
            // 消息
            case R.id.index_news:
                // The badge is hidden on tap, before the message screen opens.
                dots_user.setVisibility(View.GONE);
                // isTwo is "YES" for logged-out users, and for logged-in users whose total count
                // is non-zero while their user count is "0"; every other case gets "NO".
                if (!UserInfoSaver.isLogin()) {
                    startActivity(new Intent(context, MineNewsActivity.class).putExtra("isTwo", "YES"));
                } else if (user_result != null && !user_result.getData().getCount().equals("0") && user_result.getData().getUserCount().equals("0")) {
                    startActivity(new Intent(context, MineNewsActivity.class).putExtra("isTwo", "YES"));
                } else {
                    startActivity(new Intent(context, MineNewsActivity.class).putExtra("isTwo", "NO"));
                }
                break;
            default:
                break;
        }
    }

    /**
     * 设置城市
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 from the city picker is handled. The returned name is shown as is,
        // without removing 市, then saved, posted by updateAddress and followed by a full reload.
        // The two worker tasks run independently, and each posts message 0.
        if (requestCode == 0 && resultCode == 1) {
            // 回显
            index_city.setText(data.getStringExtra("name"));
            UserInfoSaver.saveCityName(data.getStringExtra("name"));
            updateAddress();
            initData(true);
        }
    }

    /**
     * 保存用户选择的地区信息
     */
    protected void updateAddress() {
        // Sends the saved city, user id and the last coordinates stored in MainApplication; the
        // response is only logged, and message 0 then re-renders from the held results.
        if (NetAide.isNetworkAvailable(context)) {
            G.showPd(context);

            TDUtils.execute(new Runnable() {

                @Override
                public void run() {
                    try {
                        NetAide.HttpArgs ha = new NetAide.HttpArgs("api");
                        ha.add("user");
                        ha.add("modaddress");
                        ha.put("user_city", UserInfoSaver.getCity());
                        ha.put("user_id", UserInfoSaver.getUid());
                        ha.put("lng", MainApplication.lng + "");
                        ha.put("lat", MainApplication.lat + "");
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
        } else {
            G.toast(context, R.string.noconnection);
        }
    }

    protected void commitMemoCount() throws Exception {
        // Requests the "memo" and "today" segments with no parameters and keeps the mapped Coupon
        // in memo_result.
        NetAide.HttpArgs ha = new NetAide.HttpArgs("api");
        ha.add("memo");
        ha.add("today");
        JSONObject root = new JSONObject(NetAide.postJSONByPara(ha));
        if (root != null) {
            memo_result = MJsonUtils.getJsonBean(Coupon.class, root);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume starts two tasks, the delayed count fetch and a full refresh; each shows
        // the dialog and posts message 0.
        getUserCount(true);
        babyRefresh();
        MobclickAgent.onPageStart("首页"); // 统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ending the page here pairs with onPageStart in onResume, so analytics page time covers
        // only the period the page is visible.
        MobclickAgent.onPageEnd("首页");
    }

    /**
     * 重新计算ListView的高度，解决ScrollView和ListView两个View都有滚动的事件发生冲突
     *
     * @param listView
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        // Without an adapter there is nothing to measure, and the height is left unchanged.
        if (listAdapter == null) {
            return;
        }
        // The sum starts at 500 px on top of the rows. For example, 3 rows of 120 px with 2 px
        // dividers give 500 + 360 + 2 × 2 = 864 px.
        int totalHeight = 500;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            // Each row is built fresh with a null convertView and measured with unspecified specs,
            // and the summed height replaces the list's layout height.
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // With zero rows the divider term is −1 × divider height, so the result is 500 minus one
        // divider.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    /**
     * Builds grid cells for the category list it holds, each showing a name and a round icon
     * loaded from the API host.
     */
    private class BaseItem implements ListItem {

        private ArrayList<IndexModel.Index> models;

        public BaseItem(ArrayList<IndexModel.Index> models) {
            this.models = models;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Viewholder holder;
            // The holder is stored under a tag key made of a fixed number plus the position, so a
            // recycled view is reused only if it was built for the same position; otherwise a new
            // cell is inflated.
            if (convertView != null && convertView.getTag(position + 2130837832) != null) {
                holder = (Viewholder) convertView.getTag(position + 2130837832);
            } else {
                holder = new Viewholder();
                // Inflating with a null parent means the root layout params declared in item_grid
                // are not applied.
                convertView = getInflate().inflate(R.layout.item_grid, null);
                holder.item = (TextView) convertView.findViewById(R.id.item_grid_tv);
                holder.item_img = (ImageView) convertView.findViewById(R.id.item_grid_img);
                convertView.setTag(2130837832 + position, holder);
            }

            holder.item.setText(models.get(position).getType_name());
            // The icon URL is API_URL plus the icon path, the same scheme as the banners.
            NetAide.setRoundImage(holder.item_img, Contact.API_URL + models.get(position).getIcon());

            return convertView;
        }

        /**
         * Holds the two cell views so a reused cell skips findViewById.
         */
        class Viewholder {
            TextView item;
            ImageView item_img;
        }

    }

}
