/*
 * Shows the same paged suit list in a RecyclerView with swipe-to-refresh and automatic load-more.
 * The root view is built once and kept in a field, so location setup and listeners are wired only
 * on the first onCreateView call. The first location fix starts the first load. After that, a
 * swipe reloads page 1 and load-more asks for the next page after a one-second delay. loadData
 * runs getSuitList on a TDUtils worker, which stores the parsed result in suitResult and posts
 * message 0. The handler then updates the adapter, tells the list whether more pages may follow,
 * and steps pageNum back on failure.
 */
package com.quavitec.team.app.home;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class FragmentSuitRecycle extends BaseFragment {
    private LoadMoreRecyclerView mRecyclerView;
    private SuitRecyclerViewAdapter mSuitAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Stays 0 until the first fix arrives and is sent to the server as is.
     */
    private double lat = 0; // 定位纬度
    private double lng = 0; // 定位经度
    /**
     * 1-based page for the next request. It is stepped back whenever a load fails or is skipped.
     */
    private int pageNum = 1;
    private String pageSize = "10";
    private IndexSuitModel suitResult;
    private ArrayList<IndexSuitModel.IndexSuit> suitList = new ArrayList<IndexSuitModel.IndexSuit>();
    /**
     * True until the first result has been handled. While it is true, each location fix starts a
     * load.
     */
    private boolean dataFirst = true;
    /**
     * Kept across onCreateView calls, so the list, its adapter and its loaded rows survive a
     * rebuilt view hierarchy.
     */
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_layout_recycle, container, false);
            mRecyclerView = (LoadMoreRecyclerView) view.findViewById(R.id.recycler_view);
            mRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            mRecyclerView.setItemAnimator(new DefaultItemAnimator());
            Log.i("__WEB FIRST :", suitList.toString());
            // The adapter holds suitList and is changed from then on only through setData and
            // setMoreData in the handler.
            mSuitAdapter = new SuitRecyclerViewAdapter(getActivity(), suitList);
            mRecyclerView.setAdapter(mSuitAdapter);
            swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
            initLocation();
            initListener();
        } else {
            // A view that already has a parent cannot be added again, so the reused root is first
            // detached from its old container.
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        return view;
    }

    // 下拉刷新和上拉加载更多
    private void initListener() {
        mRecyclerView.setAutoLoadMoreEnable(true);
        mRecyclerView.setLoadMoreListener(new LoadMoreRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                Log.i("__WEB LOAD", "MORE");
                // Waits one second, clears any swipe indicator, then steps to the next page and
                // requests it.
                mRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(false);
                        pageNum++;
                        loadData();
                    }
                }, 1000);
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.i("__WEB LOAD", "REFRESH");
                // The indicator is cleared at once rather than when data arrives. Auto-load is
                // turned back on because a short page may have turned it off, and page 1 makes the
                // handler replace the list.
                swipeRefreshLayout.setRefreshing(false);
                mRecyclerView.setAutoLoadMoreEnable(true);
                pageNum = 1;
                loadData();
            }
        });
    }

    private void initLocation() {
        // 开启定位
        BDLocationOptions.getInstance().settingLocation(getActivity(), new MyLocationListener());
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
                    // An error field of "0" means success. A null suitResult means the request
                    // threw an exception.
                    if (suitResult != null && suitResult.getError().equals("0")) {
                        ArrayList<IndexSuitModel.IndexSuit> models = suitResult.getData();
                        if (models != null) {
                            Log.i("__WEB START FLAG", getArguments().getString("flag"));
                            // Page 1 replaces the list, even with an empty one. Later pages are
                            // appended.
                            if (pageNum == 1) {
                                mSuitAdapter.setData(models);
                            } else {
                                mSuitAdapter.setMoreData(models);
                            }
                            // A page with fewer than 5 rows, or none, is taken as the last page:
                            // load-more finishes with false and auto-load is switched off until
                            // the next loadData. Example with page_size "10": 7 rows keep
                            // auto-load on, while 3 rows turn it off.
                            if (models.size() == 0) {
                                Log.i("__WEB PAGE", pageNum + "");
                                mRecyclerView.notifyMoreFinish(false);
                                mRecyclerView.setAutoLoadMoreEnable(false);
                            } else {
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
                            // Steps back so that a failed page is asked for again. For example, a
                            // failed page 3 leaves pageNum at 2, and the next load-more asks for
                            // 3.
                            if (pageNum > 1) {
                                pageNum--;
                            }
                            // Finishing with true keeps load-more available after a failure, so
                            // the user can retry by scrolling.
                            mRecyclerView.notifyMoreFinish(true);
                        }
                    } else {
                        G.toast(context, "加载失败，请稍后重试");
                        if (pageNum > 1) {
                            pageNum--;
                        }
                        mRecyclerView.notifyMoreFinish(true);
                    }
                    // Cleared in every branch, even after a failure, so later location fixes no
                    // longer reload.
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
            // If the first load is skipped because there is no network, dataFirst stays true and
            // the next fix tries again.
            if (dataFirst) {
                Log.i("__WEB", "第一次加载");
                loadData();
            }
        }

    }

    private void loadData() {
        // Every request starts with auto-load on. The handler may turn it off again if the page
        // comes back short.
        mRecyclerView.setAutoLoadMoreEnable(true);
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
            // Nothing was sent, so the page step is undone and load-more finishes as if more pages
            // may follow.
            if (pageNum > 1) {
                pageNum--;
            }
            mRecyclerView.notifyMoreFinish(true);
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
