/*
 * Shows the current user's messages from the server, ten per page, in a pull-to-refresh list.
 * onCreateView builds the list and starts the first load. A pull down reloads page 1, and a pull
 * up asks for the next page. Each load runs getCollectList on a background task, which stores the
 * parsed reply in list_result and then posts message 0. The handler then merges that page into
 * result on the handler's thread and sets which pulls are allowed. isFirst, isFresh and pageNum
 * are set before each load and are read by both the task and the handler.
 */
package com.quavitec.team.app.activitys.mine;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.quavitec.team.app.adapter.NewsAdapter;
import com.quavitec.team.app.application.MainApplication;
import com.quavitec.team.app.fragment.BaseFragment;
import com.quavitec.team.app.model.Activity;
import com.quavitec.team.app.model.ActivityModel;
import com.quavitec.team.app.util.G;
import com.quavitec.team.app.util.MJsonUtils;
import com.quavitec.team.app.util.NetAide;
import com.quavitec.team.app.util.TDUtils;
import com.quavitec.team.app.util.UserInfoSaver;
import com.drabevex.quavitec.R;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 我的消息
 * 
 */
public class NewsFragment extends BaseFragment{
	
	private PullToRefreshListView mListView;
	/**
	 * Rows the adapter shows. A refresh replaces its contents, and a pull-up appends to them.
	 */
	private ArrayList<Activity> result;
	private NewsAdapter mAdapter;
	/**
	 * The latest parsed reply. The background task writes it and the handler reads it. It is set
	 * to null when the request throws.
	 */
	private ActivityModel list_result;
	/**
	 * True for a pull-down refresh and false for a pull-up. It decides whether rows are replaced
	 * or appended, and whether the reply is held back.
	 */
	protected boolean isFresh = false;
	/**
	 * Page number sent as "page", counting from 1. A pull-up raises it before the request, and the
	 * handler lowers it again if that request fails.
	 */
	private int pageNum = 1;
	/**
	 * Sent as "page_size" and also parsed as a number, so that a shorter page can be recognised as
	 * the last one.
	 */
	private String pageSize = "10";
	/**
	 * True only for the load started by onCreateView. That load shows a progress dialog instead of
	 * the list's pull header.
	 */
	private boolean isFirst;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View convertView = inflater.inflate(R.layout.fragment_collect, null);
		mListView = (PullToRefreshListView) convertView
				.findViewById(R.id.mine_commenlist_listview);
		// The adapter and listener are set up before the first load starts, so the handler always
		// finds mAdapter and result ready.
		initListView();
		getData(true);
		return convertView;
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
			    // Closes whichever indicator this load opened: the dialog for the first load, the
			    // pull header otherwise.
			    if(isFirst){
					G.dismissProgressDialog();
			    }else{
			    	mListView.onRefreshComplete();
                }
				// An error value of "0" is treated as success; any other value, or no result, is a
				// failure.
				if(list_result!=null&&list_result.getError().equals("0")){
					ArrayList<Activity> models = list_result.getData();
					// An empty page is told. A refresh then shows no rows; a pull-up ends paging.
					if(models==null||models.size()<=0){
						G.toast(context, "暂时没有相关数据");
						if(isFresh){
							result.clear();
							mAdapter.notifyDataSetChanged();
						}else{
							mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						}
						return;
					}
					// A refresh puts pull-up back on, because an earlier short page may have
					// turned it off. For example, after a pull-up that returned 4 rows left only
					// PULL_FROM_START, pulling down restores BOTH.
					if(isFresh){
						mListView.setMode(PullToRefreshBase.Mode.BOTH);
						if (models != null && models.size() > 0) {
							if (result != null && result.size() > 0) {
								result.clear();
							} else {
								result = new ArrayList<Activity>();
							}
							 result.addAll(models);
						} else {
							result.clear();
							G.toast(context, "暂时没有相关数据");
						}
					}else{
						// A page shorter than pageSize is the last one. With "10", a page of 7
						// rows turns pull-up off.
						if (models.size() < Integer.valueOf(pageSize)) {
							mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						}
						if (models.size() > 0) {
							result.addAll(models);
						}
					}
					// The adapter is handed result again, because the refresh branch may have
					// replaced the list object.
					mAdapter.setData(result);
					mAdapter.notifyDataSetChanged();
				}else{
					// A failed pull-up asks for the same page again. A first load that the server
					// refuses hides the list; any other failure keeps it, to be pulled again.
					if(!isFirst&&!isFresh){
						pageNum--;
					}
					if(isFirst&&list_result!=null){
						mListView.setVisibility(View.GONE);
					}else{
						G.toast(context, "加载失败，请稍后重试");
					}
				}
				break;
			default:
				break;
			}
		}
   };

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private void initListView() {
		// Rows already held by this fragment instance are kept when its view is built again.
		if (result == null) {
			result = new ArrayList<Activity>();
		} 
		mAdapter = new NewsAdapter(context, result);
		mListView.setAdapter(mAdapter);
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageNum = 1;
				isFresh = true;
				String label = DateUtils.formatDateTime(context.getApplicationContext(),
						System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				getData(false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page count is raised before the request so that getCollectList sends the
				// next page.
				pageNum++;
				isFresh = false;
				getData(false);
			}
		});
	}
	
	private void getData(final boolean isFirst) {
		// Without a network nothing is requested. A pull's header is closed at once, and the first
		// load shows nothing.
		if(NetAide.isNetworkAvailable(context)){
			this.isFirst = isFirst;
	    	if(isFirst){
	    		G.showPd(context);
			}
			TDUtils.execute(new Runnable() {
				@Override
				public void run() {
					try {
						long currentTime = System.currentTimeMillis();
						getCollectList();
						long interalTime = (System.currentTimeMillis() - currentTime);
						// A refresh reply is shown no sooner than 2 s after the request ends. A
						// 500 ms request is therefore posted 2000 ms after it returns, 2500 ms in
						// all, while a 2500 ms request is posted at once.
						if (isFresh) {
							if (interalTime >= 2 * 1000) {
								handler.sendEmptyMessage(0);
							} else {
								handler.sendEmptyMessageDelayed(0, 2 * 1000);
							}
						} else {
							handler.sendEmptyMessage(0);
						}
					} catch (Exception e) {
						// A failed request is posted too, with no result left from an earlier load.
						e.printStackTrace();
						list_result = null;
						handler.sendEmptyMessage(0);
					}
				}
			});
		}else{
			if(!isFirst)
				mListView.onRefreshComplete();
		}
	}
	
	protected void getCollectList() throws Exception {
		// The path is api/user plus a method picked by type: type 0 asks for the user's messages,
		// any other type asks for system messages.
		NetAide.HttpArgs ha = new NetAide.HttpArgs("api");
		ha.add("user");
		if(getType()==0)
			ha.add("getusermessage");
		else
			ha.add("getsystemmessage");
		ha.put("token",MainApplication.getInstance().getPhoneToken());
		ha.put("user_id",UserInfoSaver.getUid());
		ha.put("page", pageNum);
		ha.put("page_size", pageSize);
		// A reply that is not valid JSON throws here, so the task posts a failure.
		JSONObject root=new JSONObject(NetAide.postJSONByPara(ha));
		if(root!=null)
			list_result=MJsonUtils.getJsonBean(ActivityModel.class, root);
	}
	
	/**
	 * Returns 0 when there are no arguments or no "type" key.
	 */
	private int getType(){
		Bundle b=getArguments();
		return b!=null?b.getInt("type", 0):0;
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// The name passed to onPageEnd in onPause must match this one, or the page's time is not
		// counted.
		MobclickAgent.onPageStart("我的消息列表"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("我的消息列表");
	}

}
