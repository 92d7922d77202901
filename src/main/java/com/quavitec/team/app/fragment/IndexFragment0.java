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
import com.quavitec.team.app.model.IndexModel.Index;
import com.nostra13.universalimageloader.utils.L;
import com.quavitec.team.app.util.BDLocationOptions;
import com.quavitec.team.app.util.Contact;
import com.quavitec.team.app.util.DensityUtil;
import com.quavitec.team.app.util.G;
import com.quavitec.team.app.util.MJsonUtils;
import com.quavitec.team.app.util.NetAide;
import com.quavitec.team.app.util.NetAide.HttpArgs;
import com.quavitec.team.app.util.TDUtils;
import com.quavitec.team.app.util.UserInfoSaver;
import com.quavitec.team.app.widget.AutoScrollViewPager;
import com.quavitec.team.app.widget.NoScrollGridView;
import com.quavitec.team.app.widget.NoScrollListView;
import com.drabevex.quavitec.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class IndexFragment0 extends BaseFragment implements View.OnClickListener {

    private AutoScrollViewPager autoViewPager;
    // 轮播图容器
    @ViewInject(R.id.lin_pic)
    private LinearLayout pic_lin;
    @ViewInject(R.id.index_label)
    private TextView indexLabel;
    // 轮播图 行的标记
    @ViewInject(R.id.lin_dots)
    private LinearLayout lin_dots;
    // 搜索
    @ViewInject(R.id.index_search_course)
    private EditText mSearchCourse;
    @ViewInject(R.id.index_selector_city)
    private RelativeLayout mSelectorCity;
    @ViewInject(R.id.index_city)
    private TextView index_city;
    /**
     * 大图
     */
    @ViewInject(R.id.frag_forum_listview)
    private NoScrollListView mListView;
    /**
     * 小图
     */
    @ViewInject(R.id.frag_forum_grid)
    private NoScrollGridView mGridView;
    private ArrayList<ImageView> dots;
    @ViewInject(R.id.index_news)
    private RelativeLayout mNews;

    // 未读
    @ViewInject(R.id.dots_user)
    private TextView dots_user;
    private View view;
    /**
     * 适配器
     */
    protected ListItemObjAdapter<IndexModel.Index> mAdapter;
    private CourseAdapter mListAdapter;
    @ViewInject(R.id.frag_forum_scroll)
    private ScrollView mScrollView;
    /**
     * These defaults are sent with the course request until the first location fix replaces them.
     */
    public double lat = 31.346983;
    public double lng = 121.497386;

    private IndexModel basic_result;// 首页分类
    private IndexModel list_result; // 宝宝学习
    private IndexModel banner_result; // 轮播图片
    private IndexModel hasRead_result; // 标记我已读
    private Coupon user_result; // 消息未读
    private Coupon memo_result; // 备忘数量
    int listLoaded = 0;
    private boolean locationStopped;

    public void onStart() {
        super.onStart();
        // onStop drops the location client; coming back sets it up again.
        if (locationStopped) {
            locationStopped = false;
            BDLocationOptions.getInstance().settingLocation(getActivity(),
                    new MyLocationListener());
            BDLocationOptions.getInstance().setBDLocationOptions();
        }
        if (listLoaded == 1) {
            getUserCount(true);
            babyRefresh();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_index, container, false);
            ViewUtils.inject(this, view);// 注入view和事件
            initViews();
            initListener();

        } else {
            // The cached view keeps its old parent when the fragment's view is created again, and
            // a view can only have one parent, so it is detached here before it is returned.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
        return view;
    }

    private void initViews() {
        // 设置定位服务
        BDLocationOptions.getInstance().settingLocation(getActivity(),
                new MyLocationListener());
        // 设置定位参数
        BDLocationOptions.getInstance().setBDLocationOptions();

        int width = (int) DensityUtil
                .getWidthInPx(context);
        // 获取高度
        WindowManager wm = (WindowManager) MainApplication.getInstance()
                .getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);

        // The carousel height is 40% of the display width, rounded down, so a 1080 px wide screen
        // gives a 432 px tall banner.
        pic_lin.setLayoutParams(new RelativeLayout.LayoutParams(
                width, (int) Math.floor(point.x * 0.4)));

    }

    public boolean dataFirst = true;

    // 刷新首页
    @OnClick(R.id.refresh_first)
    public void refreshBaby(View view) {
        babyRefresh();
    }

    private void babyRefresh() {
        if (NetAide.isNetworkAvailable(context)) {
            G.showPd(context);
            TDUtils.execute(new Runnable() {

                @Override
                public void run() {
                    // The four requests run one after another on the background thread. If one
                    // throws, the later ones are skipped and message 3 is sent instead of 0.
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

        //首页的listview点击跳转
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // Only list type 1 opens a school detail page. Other types return without
                // navigating. The entry is looked up by the adapter's item id, not by position.
                int type = list_result.getSets().getType();
                ArrayList<Index> datas = list_result.getSets().getData();
                Intent intent = null;
                if (type == 1) {
                    // 转入机构
                    intent = new Intent(context, DetailSchoolActivity.class);
                }
                if (intent == null) {
                    return;
                }
                intent.putExtra("school_id", datas.get((int) id).getSchool_id());
                startActivity(intent);
            }
        });

        //小图的义项的监听
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // 判断如果是全部分类就跳到另外一个界面
                if ((basic_result.getData().size() - 1) == position) {
                    Intent intent = new Intent(context,
                            AllCourseTypeActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(context,
                            CouponFragmentActivity.class);
                    // 拿到分类的ID，通过此ID去取到数据
                    intent.putExtra("type_id",
                            basic_result.getData().get(position).getBig_type());
                    intent.putExtra("big_type",
                            basic_result.getData().get(position).getType());
                    intent.putExtra("type_name",
                            basic_result.getData().get(position).getType_name());
                    startActivity(intent);
                }

            }
        });

        // The saved city name is shown without the "市" character.
        index_city.setText(UserInfoSaver.getCityName().replace("市", "")); //设置城市

    }

    private void initData(boolean b) {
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

    // 判断用户未读的消息，显示或隐藏 dots
    public void getUserCount(boolean b) {
        if (NetAide.isNetworkAvailable(context)) {
            G.showPd(context);
            TDUtils.execute(new Runnable() {

                @Override
                public void run() {
                    try {
                        // Waits one second before asking for the unread count, then redraws
                        // everything from the stored results through message 0.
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
        HttpArgs ha = new HttpArgs("api");
        ha.add("user");
        ha.add("unreadmessage");
        // Any parse or network failure surfaces as an exception to the calling runnable, which
        // sends message 3.
        JSONObject root = new JSONObject(NetAide.postJSONByPara(ha));
        if (root != null) {
            user_result = MJsonUtils.getJsonBean(Coupon.class, root);
        }

    }

    /**
     * 获取到宝宝学习的数据
     *
     * @throws Exception
     */
    protected void getBabyLearn() throws Exception {
        HttpArgs ha = new HttpArgs("api");
        ha.add("course");
        ha.add("indexnewlist");
        ha.put("token", MainApplication.getInstance().getPhoneToken());
        ha.put("city_id", UserInfoSaver.getCity());
        ha.put("lat", String.valueOf(lat));
        ha.put("lng", String.valueOf(lng));
        JSONObject root = new JSONObject(NetAide.postJSONByPara(ha));
        // This is set once the course request returns, before parsing. After it is set, onStart
        // repeats the unread-count and full refresh that onResume also starts, so returning to the
        // screen issues both twice.
        listLoaded = 1;
        if (root != null) {
            list_result = MJsonUtils.getJsonBean(IndexModel.class, root);
        }
    }

    /**
     * 获取到基础分类的数据
     *
     * @throws Exception
     */
    protected void getBasicModel() throws Exception {
        HttpArgs ha = new HttpArgs("api");
        ha.add("default");
        ha.add("indextype");
        ha.put("token", MainApplication.getInstance().getPhoneToken());
        JSONObject root = new JSONObject(NetAide.postJSONByPara(ha));
        if (root != null) {
            basic_result = MJsonUtils.getJsonBean(IndexModel.class, root);
        }
    }

    /**
     * 获取到轮播图片的数据
     *
     * @throws Exception
     */
    protected void getBannerPic() throws Exception {
        HttpArgs ha = new HttpArgs("api");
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
     * 组装一个数据
     *
     * @param sourceList
     * @return 复制后的列表，为空时返回 null
     */
    private ArrayList<Index> getCouponCourse(List<IndexModel.Index> sourceList) {
        ArrayList<Index> result = new ArrayList<Index>();
        if (sourceList != null && sourceList.size() > 0) {
            for (Index index : sourceList) {
                result.add(index);
            }
        } else {
            result = null;
        }
        return result;
    }

    /**
     * 轮播界面
     *
     * @param models
     */
    protected void uploadBanner(final ArrayList<Index> models) {

        // Dots are rebuilt on every redraw, so the old ones are removed first. The first dot
        // starts red to match the first page, and the others start white.
        lin_dots.removeAllViews();
        dots = new ArrayList<ImageView>();
        // 小点
        for (int i = 0; i < models.size(); i++) {
            // 容器
            final ImageView dotView = new ImageView(context);
            // 设定宽高
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(10, 10);

            // 设定每个点的margin
            params.setMargins(3, 0, 3, 10);
            // 把容器设定进去
            dotView.setLayoutParams(params);
            if (i == 0) {
                dotView.setImageResource(R.drawable.dots_red);
            } else {
                dotView.setImageResource(R.drawable.dots_white);
            }

            dots.add(dotView);
            // 添加到容器中
            lin_dots.addView(dotView);
            // A single banner needs no page indicator, so the dot row is hidden.
            if (models.size() == 1) {
                lin_dots.setVisibility(View.GONE);
            }
        }

        List<String> pics = new ArrayList<String>();
        for (int i = 0; i < models.size(); i++) {
            // The banner path from the server is relative and gets the API base URL prepended.
            pics.add(Contact.API_URL + models.get(i).getAdvise_banner());
        }
        L.e("pics : " + pics.toString());

        autoViewPager = new AutoScrollViewPager(context, dots,
                R.drawable.dots_red,
                R.drawable.dots_white,
                new AutoScrollViewPager.OnPagerClickCallback() {
                    @Override
                    public void onPagerClick(int position) {
                        // 首页广告的跳转
                        // 判断：公益
                        if (models.get(position).getAdvise_type().equals("1")) {
                            startActivity(new Intent(context,
                                    PropagandaActActivity.class).putExtra("advise_id", models.get(position).getAdvise_id()));
                            // 判断：平台
                        } else if (models.get(position).getAdvise_type().equals("2")) {
                            startActivity(new Intent(context,
                                    PlatformOrgaActivity.class).putExtra("plat", true).putExtra("advise_id", models.get(position).getAdvise_id()));
                            // 判断：联合
                        } else if (models.get(position).getAdvise_type().equals("3")) {
                            startActivity(new Intent(context,
                                    UniteActActivity.class).putExtra("advise_id", models.get(position).getAdvise_id()));
                        }
                    }
                });
        autoViewPager.setUriList(pics);
        autoViewPager.startRoll();
        // The previous carousel is removed so that each redraw leaves exactly one pager in the
        // container.
        pic_lin.removeAllViews();
        pic_lin.addView(autoViewPager);
    }

    /**
     * 跳转课程列表界面（第二页）
     *
     * @param view
     */
    @OnClick(R.id.frag_forum_to_discount_price)
    public void clickCourse(View view) {
        Intent intent = new Intent(context, DiscountCourseActivity.class);
        // The courses page opens on tab 1 here and on tab 0 from the hot-price entry. Both pass
        // "index" true.
        intent.putExtra("current",1);
        intent.putExtra("index", true);
        startActivity(intent);

    }
    @OnClick(R.id.frag_forum_to_hot_price)
    public void clickHot(View view){
        Intent intent = new Intent(context, DiscountCourseActivity.class);
        intent.putExtra("current",0);
        intent.putExtra("index", true);
        startActivity(intent);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Location updates stop whenever the fragment is no longer visible. onStart requests them
        // again when it comes back.
        BDLocationOptions.getInstance().stopLocation();
        locationStopped = true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.index_search_course:
                // 搜索课程
                startActivity(new Intent(context, SearchCourseActivity.class));
                break;
            case R.id.index_selector_city:
                // 选择城市
                startActivityForResult(new Intent(context,
                        SelectorCityActivity.class), 0);
                break;
            case R.id.index_news:
                // 消息页面
                dots_user.setVisibility(View.GONE);
                // A logged-out user gets "YES". A logged-in user gets "YES" only when the total
                // count is non-zero and the user count is "0". Every other case, including no
                // unread result yet, gets "NO".
                if (!UserInfoSaver.isLogin()) {
                    startActivity(new Intent(context, MineNewsActivity.class)
                            .putExtra("isTwo", "YES"));
                } else {
                    if (user_result != null && user_result.getData() != null
                            && user_result.getData().getCount() != null) {
                        if (!user_result.getData().getCount().equals("0")) {
                            if ("0".equals(user_result.getData().getUserCount())) {
                                startActivity(new Intent(context,
                                        MineNewsActivity.class).putExtra(
                                        "isTwo", "YES"));
                            } else {
                                startActivity(new Intent(context,
                                        MineNewsActivity.class).putExtra(
                                        "isTwo", "NO"));
                            }
                        } else {
                            startActivity(new Intent(context,
                                    MineNewsActivity.class).putExtra("isTwo",
                                    "NO"));
                        }
                    } else {
                        startActivity(new Intent(context,
                                MineNewsActivity.class).putExtra("isTwo", "NO"));
                    }

                }

                break;

            default:
                break;
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 0 draws all four results at once from whatever the last requests stored.
                // A null result or a non-"0" error hides the category grid or course list, while a
                // missing banner leaves the current carousel in place.
                case 0:
                    if (basic_result != null) {
                        if (basic_result.getError().equals("0")) {
                            // The grid adapter is replaced, and the grid shown, only when categories
                            // are present. An empty list with error "0" keeps the previous grid.
                            ArrayList<IndexModel.Index> models = basic_result.getData();
                            if (models != null && models.size() > 0) {
                                mAdapter = new ListItemObjAdapter<IndexModel.Index>(
                                        context, models,
                                        new Baseitem(models));
                                mGridView.setAdapter(mAdapter);
                                mGridView.setVisibility(View.VISIBLE);

                            }
                        } else {
                            mGridView.setVisibility(View.GONE);
                        }
                    } else {
                        mGridView.setVisibility(View.GONE);
                    }

                    if (list_result != null) {
                        if (list_result.getError().equals("0")) {
                            ArrayList<IndexModel.Index> models = list_result
                                    .getSets().getData();
                            int type = list_result.getSets().getType();
                            String label = list_result.getSets().getLabel();
                            indexLabel.setText(label);
                            if (models != null && models.size() > 0) {
                                mListView.setVisibility(View.VISIBLE);
                                // Type 2 draws the list with adapter mode 3. Every other type uses
                                // mode 1 on the original list.
                                if (type == 2) {
                                    ArrayList<Index> list = getCouponCourse(models);
                                    if (list != null && list.size() > 0) {
                                        mListAdapter = new CourseAdapter(context, list);
                                        mListAdapter.setData(list, 3);
                                        mListView.setAdapter(mListAdapter);
                                    }

                                } else {
                                    if (models != null && models.size() > 0) {
                                        mListAdapter = new CourseAdapter(context, models);
                                        mListAdapter.setData(models, 1);
                                        mListView.setAdapter(mListAdapter);
                                    }
                                }
                            } else {
                                mListView.setVisibility(View.GONE);
                            }
                        } else {
                            mListView.setVisibility(View.GONE);
                        }
                    } else {
                        mListView.setVisibility(View.GONE);
                    }
                    if (banner_result != null) {
                        if (banner_result.getError().equals("0")) {
                            ArrayList<IndexModel.Index> models = banner_result
                                    .getData();
                            if (models != null && models.size() > 0) {
                                uploadBanner(models);
                            }
                        }
                    }

                    if (user_result != null) {
                        if (user_result.getError().equals("0")) {
                            if ("0".equals(user_result.getData().getCount())) {
                                dots_user.setVisibility(View.GONE);
                            } else {
                                if (user_result.getData().getCount() != null) {
                                    dots_user.setVisibility(View.VISIBLE);
                                    int count = Integer.parseInt(user_result
                                            .getData().getCount());
                                    // Counts above nine are shown as an ellipsis, so "12" shows
                                    // "···" and "5" shows "5". parseInt throws if the server sends
                                    // a count that is not a number.
                                    if (count > 9) {
                                        dots_user.setText("···");
                                    } else {
                                        dots_user.setText(String.valueOf(count));
                                    }
                                }
                            }
                        }
                    }
                    G.dismissProgressDialog();
                    break;

                case 1:
                    if (list_result != null) {
                        if (list_result.getError().equals("0")) {
                            ArrayList<IndexModel.Index> models = list_result
                                    .getSets().getData();
                            int type = list_result.getSets().getType();
                            String label = list_result.getSets().getLabel();
                            indexLabel.setText(label);
                            if (type == 2) {
                                ArrayList<Index> list = getCouponCourse(models);
                                if (list != null && list.size() > 0) {
                                    mListAdapter = new CourseAdapter(context, list);
                                    mListAdapter.setData(list, 3);
                                    mListView.setAdapter(mListAdapter);
                                }
                            } else {
                                if (models != null && models.size() > 0) {
                                    mListAdapter = new CourseAdapter(context, models);
                                    mListAdapter.setData(models, 1);
                                    mListView.setAdapter(mListAdapter);
                                }
                            }
                        } else {
                            mListView.setVisibility(View.GONE);
                        }
                    } else {
                        mListView.setVisibility(View.GONE);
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

                default:
                    break;
            }
        }
    };

    // 首页分类格子的条目
    private class Baseitem implements ListItem {
        ArrayList<IndexModel.Index> models;

        public Baseitem(ArrayList<Index> models) {
            this.models = models;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Viewholder holder;
            // 按位置区分的 tag key
            if (convertView == null
                    || convertView.getTag(2130837832 + position) == null) {
                holder = new Viewholder();
                convertView = getInflate().inflate(R.layout.item_grid,
                        null);
                holder.item = (TextView) convertView.findViewById(R.id.item_grid_tv);
                holder.item_img = (ImageView) convertView
                        .findViewById(R.id.item_grid_img);
                convertView.setTag(2130837832 + position, holder);
            } else {
                holder = (Viewholder) convertView
                        .getTag(2130837832 + position);
            }
            holder.item.setText(models.get(position).getType_name());
            NetAide.setRoundImage(holder.item_img, Contact.API_URL + models.get(position).getIcon());

            return convertView;
        }

        class Viewholder {
            TextView item;
            ImageView item_img;
        }
    }

    /**
     * 定位的监听
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            lat = location.getLatitude();
            lng = location.getLongitude();
            // The coordinates are also copied to MainApplication because updateAddress reads them
            // from there rather than from this fragment.
            MainApplication.lat = lat;
            MainApplication.lng = lng;

            location.getAddrStr();
            // Only the first location fix loads the page data. Later fixes only update the
            // coordinates used by the next requests.
            if (dataFirst) {
                initData(true);
                dataFirst = false;
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 matches the city picker started in onClick, and only result code 1 counts
        // as a chosen city. The address update and the full reload then run as separate background
        // tasks, and each sends message 0 when it finishes.
        if (requestCode == 0 && resultCode == 1) {
            index_city.setText(data.getStringExtra("name"));
            UserInfoSaver.saveCityName(data.getStringExtra("name"));
            updateAddress();
            initData(true);
        }
    }

    protected void updateAddress() {
        if (NetAide.isNetworkAvailable(context)) {
            G.showPd(context);
            TDUtils.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        HttpArgs ha = new HttpArgs("api");
                        ha.add("user");
                        ha.add("modaddress");
                        ha.put("user_city", UserInfoSaver.getCity());
                        ha.put("user_id", UserInfoSaver.getUid());
                        ha.put("lng", MainApplication.lng + "");
                        ha.put("lat", MainApplication.lat + "");
                        JSONObject root = new JSONObject(NetAide.postJSONByPara(ha));
                        if (root != null) {
                            Log.e("nnnnnn",root.toString());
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
     * 获取备忘数量
     *
     * @throws Exception
     */
    protected void commitMemoCount() throws Exception {
        HttpArgs ha = new HttpArgs("api");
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
        // Each resume fetches the unread count and also starts a full refresh, which fetches it
        // again.
        getUserCount(true);
        babyRefresh();
        MobclickAgent.onPageStart("首页");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("首页");
    }
}
