/*
 * Shows the signed-in user's activities page by page in a pull-to-refresh list. onCreate builds
 * the list and starts a first load behind a progress dialog. A pull-down reloads page 1 and a
 * pull-up asks for the next page. getData runs getCollectList on a worker thread, which stores the
 * reply in list_result, then posts message 0 to handler, which runs on the main thread and merges
 * the page into result. pageNum, isFresh, isFirst and list_result are shared by the gestures, the
 * worker and the handler, and each new gesture overwrites them.
 */
package com.quavitec.team.app.activitys.mine;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.quavitec.team.app.activitys.BaseActivity;
import com.quavitec.team.app.adapter.ActionAdapter;
import com.quavitec.team.app.application.MainApplication;
import com.quavitec.team.app.model.Activity;
import com.quavitec.team.app.model.ActivityModel;
import com.quavitec.team.app.util.G;
import com.quavitec.team.app.util.MJsonUtils;
import com.quavitec.team.app.util.NetAide;
import com.quavitec.team.app.util.NetAide.HttpArgs;
import com.quavitec.team.app.util.TDUtils;
import com.quavitec.team.app.util.UserInfoSaver;
import com.drabevex.quavitec.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class MineActivity extends BaseActivity {

	private PullToRefreshListView mListView;
	/**
	 * True only for a pull-down, whose page replaces the rows; a pull-up or the first load appends
	 * to result, which starts empty.
	 */
	protected boolean isFresh = false;
	/**
	 * Sent as "page": starts at 1, is reset by a pull-down, raised by a pull-up and lowered again
	 * after a failed pull-up.
	 */
	private int pageNum = 1;
	/**
	 * Sent as text, and parsed with Integer.valueOf in the handler to spot a short last page.
	 */
	private String pageSize = "10";
	private ActionAdapter mAdapter;
	/**
	 * Set from getData's flag, so the handler knows whether to close the progress dialog (first
	 * load) or end the pull gesture.
	 */
	private boolean isFirst;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_commen);
		mListView = (PullToRefreshListView) findViewById(R.id.mine_commenlist_listview);
		initListView();
		getData(true);
	}
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private void initListView() {
		setMTtile("我的活动");
		if(result==null){
			result = new ArrayList<Activity>();
		}
		mAdapter = new ActionAdapter(context,result);
		mListView.setAdapter(mAdapter);
		// Both gestures start enabled; the handler drops pull-up once a page comes back short or
		// empty, and a pull-down refresh restores BOTH.
		mListView.setMode(Mode.BOTH);
		mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageNum = 1;
				isFresh = true;
				String label = DateUtils.formatDateTime(
						context.getApplicationContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				getData(false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageNum += 1;
				isFresh = false;
				getData(false);
			}
		});
}
	/**
	 * 得到数据
	 */
	@SuppressWarnings("unchecked")
	private void getData(boolean flag) {
		// When offline, a first load does nothing, while a pull gesture is ended at once so its
		// spinner does not stay open.
		if (NetAide.isNetworkAvailable(context)) {
			isFirst = flag;
			if(flag){
				G.showPd(context);
			}
			TDUtils.execute(new Runnable() {

				@Override
				public void run() {
					try {
						long currentTime = System.currentTimeMillis();
						getCollectList();
						long interalTime = System.currentTimeMillis()
								- currentTime;
						// A refresh's reply is held back: a load taking 500 ms posts after a
						// further 2000 ms, about 2.5 s in all, while a load of 2000 ms or more
						// posts at once.
						if (isFresh) {
							if (interalTime >= 2000) {
								handler.sendEmptyMessage(0);
							} else {
								handler.sendEmptyMessageDelayed(0,
										2000);
							}
						} else {
							handler.sendEmptyMessage(0);
						}
					} catch (Exception e) {
						e.printStackTrace();
						// The handler is told of a failure too, with no result left from an
						// earlier load.
						list_result = null;
						handler.sendEmptyMessage(0);
					}
				}
			});
		} else {
			if (!flag) {
				mListView.onRefreshComplete();
			}
		}
	}
	
	private ArrayList<Activity> result;
	private ActivityModel list_result;

	protected void getCollectList() throws Exception {
		NetAide.HttpArgs ha = new HttpArgs("api");
		ha.add("user");
		ha.add("activity");
		ha.put("token", MainApplication.getInstance().getPhoneToken());
		ha.put("user_id", UserInfoSaver.getUid());
		ha.put("page", pageNum);
		ha.put("page_size", pageSize);
		// POSTs to the api/user/activity path with the token, user id and paging, and maps the
		// JSON into an ActivityModel for the handler.
		JSONObject root = new JSONObject(NetAide.postJSONByPara(ha));
		if(root!=null){
			list_result = MJsonUtils.getJsonBean(ActivityModel.class,root);
		}
	}
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if(isFirst){
					G.dismissProgressDialog();
				}else{
					mListView.onRefreshComplete();
				}
				// An error code of "0" marks a successful reply; anything else, or no parsed
				// reply, takes the failure branch.
				if(list_result!=null&&list_result.getError().equals("0")){
					ArrayList<Activity> models = list_result.getData();
					if (models != null&&models.size()>0 ) {
						if (isFresh) { // 下拉刷新
							mListView.setMode(Mode.BOTH);
							if (models != null && models.size() > 0) {
								if(result!=null&&result.size()>0){
									result.clear();
								}else{
									result = new ArrayList<Activity>();
								}
								result.addAll(models);
							} else {
								result.clear();
								G.toast(context,"暂时没有相关数据");
							}
						} else { // 加载更多
							// With pageSize "10", a pull-up that returns 7 rows gives 7 < 10, so
							// pull-up is turned off as there is no further page.
							if(models.size()<Integer.valueOf(pageSize)){
								mListView.setMode(Mode.PULL_FROM_START);
							}
							if(models.size()>0)
								result.addAll(models);
						}
						mAdapter.setData(result);
						mAdapter.notifyDataSetChanged();
					}else{
						G.toast(context,"暂时没有相关数据");
						// An empty refresh shows no rows; an empty page ends paging.
						if(isFresh){
							result.clear();
							mAdapter.notifyDataSetChanged();
						}else{
							mListView.setMode(Mode.PULL_FROM_START);
						}
					}
				}else{
					// A failed pull-up asks for the same page again. A first load that the server
					// refuses hides the list; any other failure keeps it, to be pulled again.
					if(!isFirst&&!isFresh){
						pageNum -= 1;
					}
					if(isFirst&&list_result!=null){
						mListView.setVisibility(View.GONE);
					}else{
						G.toast(context,"加载失败，请稍后重试");
					}
				}
				
				break;
			}
			
		}
		
	};
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("我的活动");  
		MobclickAgent.onResume(this);  
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("我的活动");  
		MobclickAgent.onPause(this);	
	}
}
