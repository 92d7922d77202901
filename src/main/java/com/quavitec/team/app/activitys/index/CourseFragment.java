/*
 * Shows a paged list of course offers for the current city, with four filter tabs above it and the
 * device's address in a text label. The first non-null location fix starts a full load. A worker
 * thread then makes five requests in turn: the list plus the type, district, age and ordering
 * options. The worker posts message 0, and the handler fills the list and rebuilds the tabs from
 * those options. Later reloads come from picking a filter, the refresh button, a pull-down or
 * reaching the last row. These fetch only the list and post message 1. The worker writes the
 * result fields and the handler reads them on the looper thread.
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
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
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
import com.quavitec.team.app.widget.expandView.ExpandTabView;
import com.quavitec.team.app.widget.expandView.ViewMiddle;
import com.quavitec.team.app.widget.expandView.ViewMiddleType;
import com.quavitec.team.app.widget.expandView.ViewRight;
import com.drabevex.quavitec.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class CourseFragment extends BaseFragment {
    /**
     * Set to true by the pull-down and last-item listeners, and no code in this class sets it back
     * to false. While true, message 0 replaces the list instead of appending, and both loaders
     * hold back their message for a minimum delay.
     */
    protected boolean isFresh = false;
    /**
     * Page number sent with each list request, counted from 1. Filter picks and pull-down reset it
     * to 1, and reaching the last row raises it by one.
     */
    private int pageNum = 1;
    /**
     * Kept as a string because it is sent as a request value; the handler parses it to compare
     * against the size of a returned page.
     */
    private String pageSize = "10";

    /**
     * Copied once from MainApplication in initViews and sent with every list request; the location
     * callback does not update them.
     */
    public double lat = 0.0;
    public double lng = 0.0;
    public String mAddr;
    /**
     * Records whether the pending request came from a first load, so the handler knows to close
     * the progress dialog rather than end the pull-to-refresh animation.
     */
    private boolean isFirst;
    /**
     * Tab content views given to expandTabView in initVaule, in the same order as the four tab
     * titles.
     */
    private ArrayList<View> mViewArray = new ArrayList<View>();

    /**
     * Ensures only the first non-null location fix starts the full load; later fixes only update
     * the address label.
     */
    private boolean dataFirst = true;
    /**
     * Set when message 0 finds no list result, which also means the filter tabs were not built.
     * refreshListView checks it and, if set, runs the full load again.
     */
    private boolean fullLoadFailed;

    /**
     * The five response models are written on the worker thread and read in the handler after the
     * message arrives. list_result is set to null when a request throws, which the handler treats
     * as failure.
     */
    private IndexModel list_result;
    private TopTypeModel type_result;
    private TopViewModel hot_result;
    private TopViewModel age_result;
    private TopViewModel screen_result;

    /**
     * Filter values sent with each list request, all "0" until a tab listener in initVaule
     * replaces one.
     */
    protected  String bd_id="0";
    protected  String district_id="0";
    private  String  big_type="0";
    private  String type="0";
    private  String age="0";
    private  String order_by="0";


    private CourseAdapter mAdapter;

    /**
     * Backing list given to the adapter in initListView; message 0 clears and refills it, or
     * appends to it.
     */
    private ArrayList<IndexModel.Index> result;
    @ViewInject(R.id.expandtab_view)
    private ExpandTabView expandTabView;
    private ViewMiddleType topViewType;
    private ViewMiddle topViewDistrict;
    private ViewRight topViewAge;
    private ViewRight topViewScreen;
    private ViewRight topViewNear;

    @ViewInject(R.id.frag_course_listview)
    private PullToRefreshListView mListView;
    @ViewInject(R.id.frag_course_refresh)
    private ImageView img_refresh;
    @ViewInject(R.id.frag_course_location)
    private TextView tv_location;

    /**
     * Injection runs before the location client starts, because the location callback writes to
     * tv_location. initListView creates mAdapter, which the handler uses once the first load posts
     * its result.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course, null);
        ViewUtils.inject(this, view);
        initLocation();
        initViews();
        initListView();
        return view;
    }

    /**
     * Registers MyLocationListener with the shared location helper; the listener's first fix is
     * what starts the data load.
     */
    private void initLocation() {
        BDLocationOptions.getInstance().settingLocation(getActivity(),new MyLocationListener());
        BDLocationOptions.getInstance().setBDLocationOptions();
        Log.v("location start", BDLocationOptions.getInstance().toString());
    }


    /**
     * The four filter views made here are empty placeholders; message 0 replaces them with views
     * built from the server options.
     */
    private void initViews() {
        lat = MainApplication.lat;
        lng = MainApplication.lng;
        topViewType=new ViewMiddleType(context);
        topViewDistrict=new ViewMiddle(context);

        topViewAge=new ViewRight(context);
        topViewScreen=new ViewRight(context);
    }


    /**
     * Full load: fetches the list and all four option sets on a worker, then posts message 0. With
     * no network, a first load does nothing, while a user-started load just ends the refresh
     * animation.
     */
    private void getData(final boolean first) {

        if (NetAide.isNetworkAvailable(context)) {
            isFirst = first;
            if (first) {
                G.showPd(context);
            }
            TDUtils.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        long startTime = System.currentTimeMillis();
                        // The requests run one after another, so a throw from any of them skips
                        // the ones after it and goes to the catch.
                        getCommonList();
                        getHotDistrict();
                        getCourseType();
                        getTopAge();
                        getTopScreen();

                        long internalTime = System.currentTimeMillis() - startTime;
                        if (isFresh) {
                            if (internalTime >= 2000) {
                                handler.sendEmptyMessage(0);
                            } else {
                                // The delay is the full 2000 ms, not the time left, so a pulled
                                // refresh whose five requests took 600 ms posts its result at
                                // about 2600 ms. Fetches that already took 2000 ms or more post at
                                // once. If any of the five requests throws, message 0 is posted
                                // at once with no list result, and the handler reads no other
                                // field.
                                handler.sendEmptyMessageDelayed(0, 2000);
                            }
                        } else {
                            handler.sendEmptyMessage(0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        list_result = null;
                        handler.sendEmptyMessage(0);
                    }
                }
            });
        } else {
            if (!first) {
                mListView.onRefreshComplete();
            }
        }

    }

    /**
     * 排序方式
     *
     * @throws Exception
     */
    protected void getTopScreen() throws Exception {
        // Fetches the ordering options into screen_result. A response that is not valid JSON makes
        // the JSONObject constructor throw, which ends the whole full load in getData's catch.
        NetAide.HttpArgs ha = new NetAide.HttpArgs("api");
        ha.add("default");
        ha.add("orderbyspan");
        ha.put("token",MainApplication.getInstance().getPhoneToken());

        JSONObject root = new JSONObject(NetAide.postJSONByPara(ha));
        if (root != null) {
            screen_result = MJsonUtils.getJsonBean(TopViewModel.class, root);
        }
    }

    /**
     * 年龄段
     *
     * @throws Exception
     */
    protected void getTopAge() throws Exception {
        // Fetches the age-range options into age_result; it fails the same way as the other option
        // requests.
        NetAide.HttpArgs ha = new NetAide.HttpArgs("api");
        ha.add("default");
        ha.add("agespan");
        ha.put("token",MainApplication.getInstance().getPhoneToken());

        JSONObject root = new JSONObject(NetAide.postJSONByPara(ha));
        if (root != null) {
            age_result = MJsonUtils.getJsonBean(TopViewModel.class, root);
        }
    }

    /**
     * 附近或热门
     *
     * @throws Exception
     */
    protected void getHotDistrict() throws Exception {
        // Fetches the district options for the saved city into hot_result.
        NetAide.HttpArgs ha = new NetAide.HttpArgs("api");
        ha.add("default");
        ha.add("getdistrict");
        ha.put("token",MainApplication.getInstance().getPhoneToken());

        ha.put("city_id", UserInfoSaver.getCity());
        JSONObject root = new JSONObject(NetAide.postJSONByPara(ha));
        if (root != null) {
            hot_result = MJsonUtils.getJsonBean(TopViewModel.class, root);
        }
    }


    /**
     * 获取课程类型
     *
     * @throws Exception
     */
    protected void getCourseType() throws Exception {
        // Fetches the course-type options into type_result, which becomes the first tab.
        NetAide.HttpArgs ha = new NetAide.HttpArgs("api");
        ha.add("course");
        ha.add("type");
        ha.put("token",MainApplication.getInstance().getPhoneToken());

        JSONObject root = new JSONObject(NetAide.postJSONByPara(ha));
        if (root != null) {
            type_result = MJsonUtils.getJsonBean(TopTypeModel.class, root);
        }
    }

    /**
     * 获取列表
     *
     * @throws Exception
     */
    protected void getCommonList() throws Exception {
        // Builds the list request from the current filters and page, then parses the reply into
        // list_result.
        NetAide.HttpArgs ha = new NetAide.HttpArgs("api");
        ha.add("coupon");
        // A fragment argument "type" of 0, which is also the result when no arguments are set,
        // requests the trial list; any other value requests the coupon list.
        if (getType()==0){
            ha.add("triallist");
        }else{
            ha.add("couponlist");
        }

        ha.put("token",MainApplication.getInstance().getPhoneToken());
        ha.put("city_id",UserInfoSaver.getCity());
        // Sent as decimal strings, for example "0.0" when MainApplication had no coordinates.
        ha.put("lat", String.valueOf(lat));
        ha.put("lng", String.valueOf(lng));
        ha.put("search_text", "0");
        ha.put("district_id",district_id);
        ha.put("bd_id", bd_id);
        ha.put("big_type",type);
        ha.put("type",big_type);
        ha.put("age",age);
        ha.put("order_by",order_by);

        ha.put("page",pageNum);
        ha.put("page_size",pageSize);

        JSONObject root = new JSONObject(NetAide.postJSONByPara(ha));
        if (root != null) {
            list_result = MJsonUtils.getJsonBean(IndexModel.class, root);
        }
    }


    /**
     * Created by a field initializer, so it binds to the looper of the thread that builds the
     * fragment. Message 0 ends a full load and message 1 ends a list-only load.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Closes whichever progress indicator the load started, then applies the list and
                // rebuilds the four filter tabs.
                case 0:
                    if (isFirst) {
                        G.dismissProgressDialog();
                    } else {
                        mListView.onRefreshComplete();
                    }
                    // On failure the tabs are not rebuilt, and fullLoadFailed makes the next
                    // refreshListView call repeat the full load.
                    if (list_result == null) {
                        G.toast(context, "加载失败，请稍后重试");
                        fullLoadFailed = true;
                        break;
                    }
                    //刷新
                    if (list_result.getError().equals("0")) {
                        // Error code "0" means success. A non-empty page either replaces or
                        // extends result; an empty page only shows a toast and leaves the list
                        // unchanged.
                        ArrayList<IndexModel.Index> models = list_result.getData();
                        if (models != null && models.size() > 0) {
                            // A refresh swaps the list contents for this page and turns on pulling
                            // from both ends.
                            if (isFresh) {
                                mListView.setMode(PullToRefreshBase.Mode.BOTH);
                                if (models != null && models.size() > 0) {
                                    if (result != null && result.size() > 0) {
                                        result.clear();
                                    } else {
                                        result = new ArrayList<IndexModel.Index>();
                                    }
                                    result.addAll(models);
                                } else {
                                    result.clear();
                                    G.toast(context, "暂时没有相关数据");
                                }
                            } else {
                                // A short page marks the end of the data. For example, 7 rows
                                // against a page size of 10 turns off pulling from the end.
                                if (models != null && models.size() < Integer.valueOf(pageSize)) {
                                    mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                }
                                if (models.size() > 0) {
                                    result.addAll(models);
                                }
                            }
                            mAdapter.setData(result, 2);
                            mAdapter.notifyDataSetChanged();

                        } else {
                            G.toast(context, "暂时没有相关数据");
                        }

                    } else {
                        // A non-zero error code hides the list, and nothing in this class makes it
                        // visible again.
                        mListView.setVisibility(View.GONE);
                    }
                    //刷新顶部筛选条件
                    if (type_result.getData() != null && type_result.getData().size() > 0) {
                       // Each tab view is rebuilt from its response when that response has rows,
                       // or made empty otherwise. All four are rebuilt before initVaule attaches
                       // them.
                       topViewType  = new ViewMiddleType(context, type_result.getData());
                    } else {
                        topViewType=new ViewMiddleType(context);
                    }

                    if (hot_result.getData() != null && hot_result.getData().size() > 0) {
                        topViewDistrict=  new ViewMiddle(context, hot_result.getData());
                    } else {
                        topViewDistrict =new ViewMiddle(context);
                    }

                    if (age_result.getData() != null && age_result.getData().size() > 0) {
                        topViewAge=   new ViewRight(context, age_result.getData());
                    } else {
                        topViewAge =new ViewRight(context);
                    }
                    if (screen_result.getData() != null && screen_result.getData().size() > 0) {
                        topViewScreen=  new ViewRight(context, screen_result.getData());
                    } else {
                        topViewScreen = new ViewRight(context);
                    }
                    initVaule();
                    break;
                case 1:
                    // Message 1 follows a list-only reload. The null checks allow for an empty or
                    // missing data array; no result means the request failed, and a page that
                    // failed is asked for again by the next scroll.
                    if (list_result == null) {
                        G.toast(context, "加载失败，请稍后重试");
                        if (pageNum > 1) {
                            pageNum--;
                        }
                        mListView.getFooterLoadingView().setVisibility(View.GONE);
                    } else if (list_result.getData() != null && list_result.getData().size() > 0) {
                        if (pageNum > 1) {
                            mAdapter.moreData(list_result.getData(), 2);
                        } else {
                            mAdapter.setData(list_result.getData(), 2);
                        }
                        mAdapter.notifyDataSetChanged();
                    } else {
                        // An empty first page clears the list with a fresh empty one; an empty
                        // later page only reports that there is no more data.
                        if (pageNum == 1) {
                            result = new ArrayList<IndexModel.Index>();
                            mAdapter.setData(result, 2);
                            mAdapter.notifyDataSetChanged();
                            G.toast(context, "暂时没有相关数据");
                        } else {
                            G.toast(context, "没有更多数据");
                        }
                        mListView.getFooterLoadingView().setVisibility(View.GONE);
                    }
                    // Runs on every path of message 1, so the dialog or refresh animation always
                    // ends.
                    if (isFirst) {
                        G.dismissProgressDialog();
                    } else {
                        mListView.onRefreshComplete();
                    }
                    break;
                // No code in this class sends message 2; it would only end the refresh animation.
                case 2:
                    mListView.onRefreshComplete();
                    break;
                default:
                    break;
            }
        }

    };


    /**
     * Sets up the adapter over result and the refresh and click listeners. Paging is driven by the
     * last-item listener, not by pulling up.
     */
    private void initListView() {
        if (result == null) {
            result = new ArrayList<IndexModel.Index>();
        }

        mAdapter = new CourseAdapter(context, result);
        mListView.setAdapter(mAdapter);
        // Starts with pull-down only; message 0 switches to both ends after a refresh that returns
        // rows.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // A pull-down asks again for the first page of the list only, without the progress
                // dialog.
                pageNum = 1;
                isFresh = true;
                String label = DateUtils.formatDateTime(context.getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                refreshListView(false);

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {

            }
        });

        // Fires when the last row scrolls into view and asks for the next page, showing the footer
        // spinner until message 1 hides it or ends the refresh.
        mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // The page number advances before the request. It is rolled back if the request
                // fails, not if the page is empty.
                pageNum = pageNum + 1;
                isFresh = true;
                String label = DateUtils.formatDateTime(context.getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                mListView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                mListView.getFooterLoadingView().setVisibility(View.VISIBLE);
                mListView.getFooterLoadingView().setPullLabel("数据加载中，请稍后");
                mListView.getFooterLoadingView().reset();

                refreshListView(false);

            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The host activity's "index" extra chooses the detail screen and whether a course
                // id or coupon id is passed.
                boolean isIndex = context.getIntent().getBooleanExtra("index", false);
                if (isIndex) {
                    Intent intent=new Intent(context, DetailSCourseActivity.class);

                    // The code reads adapter item position-1, so list row 1 maps to adapter item
                    // 0.
                    intent.putExtra("course_id",((IndexModel.Index) mAdapter.getItem(position-1)).getCourse_id());
                    intent.putExtra("school_id",((IndexModel.Index) mAdapter.getItem(position-1)).getSchool_id());

                    startActivity(intent);
                } else {
                    Intent intent=new Intent(context, DetailCourseActivity.class);
                    intent.putExtra("coupon_id",((IndexModel.Index) mAdapter.getItem(position-1)).getCopon_id());
                    intent.putExtra("school_id",((IndexModel.Index) mAdapter.getItem(position-1)).getSchool_id());
                    startActivity(intent);
                }

            }
        });
    }

    /**
     * Reads the "type" argument, with 0 when there are no arguments or the key is absent.
     */
    private  int getType(){
      Bundle args=  getArguments();
        if (null!=args){

          return  args.getInt("type",0);

        }
        return  0;

    }


    /**
     * Attaches the four filter views to the tab bar and registers their listeners. Each pick
     * closes the open tab, stores the new filter value, retitles the tab and reloads page 1 with
     * the progress dialog.
     */
    protected void initVaule() {

        mViewArray.add(topViewType);
        mViewArray.add(topViewDistrict);
        mViewArray.add(topViewAge);
        mViewArray.add(topViewScreen);
        ArrayList<String> mTextArray = new ArrayList<String>();
        // Each tab gets an empty value string; the titles are set right after by index 0 to 3.
        mTextArray.add("");
        mTextArray.add("");
        mTextArray.add("");
        mTextArray.add("");
        expandTabView.setValue(mTextArray, mViewArray);
        expandTabView.setTitle("全部分类", 0);
        expandTabView.setTitle("附近", 1);
        expandTabView.setTitle("年龄", 2);
        expandTabView.setTitle("智能排序", 3);
        topViewType.setOnTypeSelectListener(new ViewMiddleType.OnTypeSelectListener() {

            @Override
            public void getValue(String bigId, String types, String Id,String showText) {
                expandTabView.onPressBack();
                // The chosen type id goes into type and its parent id into big_type.
                type=Id;
                big_type=bigId;
                expandTabView.setTitle(types, 0);
                refreshListView(true);
            }
        });
        topViewDistrict.setOnSelectListener(new ViewMiddle.OnSelectListener() {

            @Override
            public void getValue(String showText, String name, String district,String showName) {
                expandTabView.onPressBack();
                // The listener's district argument becomes district_id and its showText argument
                // becomes bd_id.
                district_id=district;
                bd_id=showText;
                // When the picked name equals either of the two listed labels, the tab shows
                // showName instead.
                expandTabView.setTitle("全部".equals(name)||"智能范围".equals(name)? showName : name, 1);
                refreshListView(true);
            }
        });
        topViewAge.setOnSelectListener(new ViewRight.OnSelectListener() {
            @Override
            public void getValue(String sortId, String sortName,String showName) {
                expandTabView.onPressBack();
                // Stores the picked age id and shows its name on tab 2.
                age=sortId;
                expandTabView.setTitle(sortName, 2);
                refreshListView(true);
            }
        });

        topViewScreen.setOnSelectListener(new ViewRight.OnSelectListener() {
            @Override
            public void getValue(String sortId, String sortName,String showName) {
                expandTabView.onPressBack();
                // Stores the picked ordering id and shows its name on tab 3.
                order_by=sortId;
                expandTabView.setTitle(sortName, 3);
                refreshListView(true);
            }
        });
    }


    /**
     * List-only reload that posts message 1. A first load resets to page 1 and shows the progress
     * dialog, while scroll and pull reloads keep the page already set.
     */
    protected void refreshListView(final boolean first) {

        // After a failed full load the filter tabs are unset, so the next refresh asks for all
        // five again.
        if (fullLoadFailed && NetAide.isNetworkAvailable(context)) {
            fullLoadFailed = false;
            pageNum = 1;
            getData(first);
            return;
        }
        // With no network a first load does nothing at all, and a user-started load only ends the
        // refresh animation.
        if (NetAide.isNetworkAvailable(context)) {
            isFirst = first;
            if (first) {
                pageNum = 1;
                G.showPd(context);
            }
            TDUtils.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        long startTime = System.currentTimeMillis();
                        getCommonList();
                        long internalTime = System.currentTimeMillis() - startTime;
                        // The minimum wait is a full extra 1000 ms. For example, a request that
                        // took 300 ms posts at about 1300 ms, while one that took 1200 ms posts at
                        // once.
                        if (isFresh) {
                            if (internalTime >= 1000) {
                                handler.sendEmptyMessage(1);
                            } else {
                                handler.sendEmptyMessageDelayed(1, 1000);
                            }
                        } else {
                            handler.sendEmptyMessage(1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        list_result = null;
                        handler.sendEmptyMessage(1);
                    }
                }
            });
        } else {
            if (!first) {
                mListView.onRefreshComplete();
            }
        }
    }

    //点击刷新
    @OnClick(R.id.frag_course_refresh)
    public void refresh(View view) {
            // Reloads page 1 of the list with the progress dialog, or reruns the full load if the
            // last one failed.
            refreshListView(true);
    }

    @Override
    public void onStop() {
        // Location is stopped here and again in onDestroy, but it is started only from
        // onCreateView.
        super.onStop();
        BDLocationOptions.getInstance().stopLocation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BDLocationOptions.getInstance().stopLocation();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts page tracking under the same name that onPause ends, so the two calls pair up.
        MobclickAgent.onPageStart("优惠券体验券列表页面");

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("优惠券体验券列表页面");
    }

    /**
     * Shows the address from each fix. The first non-null fix also starts the full data load; a
     * null fix only shows the failure text.
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {
                mAddr = location.getAddrStr();
                // A fix without an address string still counts as the first fix and starts the
                // load.
                if (mAddr == null) {
                    tv_location.setText("当前位置：定位失败，请检查是否打开GPS");
                } else {
                    tv_location.setText("当前位置：" + mAddr);
                }
                if (dataFirst){
                    getData(true);
                    dataFirst=false;
                }
            } else {
                tv_location.setText("当前位置：定位失败，请检查是否打开GPS");
            }
        }

    }
}
