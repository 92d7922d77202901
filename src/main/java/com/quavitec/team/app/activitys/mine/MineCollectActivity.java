/*
 * Lists the courses the user follows, page by page in a pull-to-refresh list, and lets a long
 * press unfollow one. onCreate builds the list, starts a location request whose fixes update lat
 * and lng, and makes a first load behind a progress dialog. getData runs getCollectList on a
 * worker thread, then posts message 0 on success or 1 on an exception to handler, which merges the
 * page into result on the main thread. collectForum sends the unfollow request, drops the row and
 * reloads from page 1. pageNum, isFresh, isFirst and list_result are shared by gestures, worker
 * and handler, and each gesture overwrites them.
 */
package com.quavitec.team.app.activitys.mine;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ListView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.quavitec.team.app.activitys.BaseActivity;
import com.quavitec.team.app.activitys.index.DetailSCourseActivity;
import com.quavitec.team.app.adapter.CourseAdapter;
import com.quavitec.team.app.application.MainApplication;
import com.quavitec.team.app.model.IndexModel;
import com.quavitec.team.app.model.IndexModel.Index;
import com.quavitec.team.app.model.LoginModel;
import com.quavitec.team.app.util.BDLocationOptions;
import com.quavitec.team.app.util.G;
import com.quavitec.team.app.util.MJsonUtils;
import com.quavitec.team.app.util.NetAide;
import com.quavitec.team.app.util.NetAide.HttpArgs;
import com.quavitec.team.app.util.TDUtils;
import com.quavitec.team.app.util.UserInfoSaver;
import com.drabevex.quavitec.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class MineCollectActivity extends BaseActivity  {

	private PullToRefreshListView mListView;
	/**
	 * True only for a pull-down or the reload after an unfollow, whose page replaces the rows;
	 * otherwise a page is appended.
	 */
	protected boolean isFresh = false;
	/**
	 * Sent as "page": reset to 1 by a refresh, raised by a pull-up, and lowered again when a
	 * pull-up fails.
	 */
	private int pageNum = 1;
	private String pageSize = "10";
	private CourseAdapter mAdapter;
	/**
	 * Chooses in the handler between closing the progress dialog (first load) and ending the pull
	 * gesture.
	 */
	private boolean isFirst;
	/**
	 * Start from the application's stored coordinates; MyLocationListener replaces them once a fix
	 * arrives, and a fix affects only requests built after it.
	 */
	public double lat = MainApplication.lat;
	public double lng = MainApplication.lng;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_commen);
		mListView = (PullToRefreshListView) findViewById(R.id.mine_commenlist_listview);
		initListView();
		initLocation();
		getData(true);
	}
	private void initLocation() {
		BDLocationOptions.getInstance().settingLocation(this,
				new MyLocationListener());
		BDLocationOptions.getInstance().setBDLocationOptions();
		Log.v("location start", BDLocationOptions.getInstance().toString());
	}
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix puts back the application's stored coordinates rather than keeping an
			// older fix.
			if (null != location) {
				Log.v("location receive", "" + location.getLocType());
				lat = location.getLatitude();
				lng = location.getLongitude();
			} else {
				lat = MainApplication.lat;
				lng = MainApplication.lng;
			}
		}
	}
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private void initListView() {
		setMTtile("我的关注");
		if(result==null){
			result = new ArrayList<IndexModel.Index>();
		}
		mAdapter = new CourseAdapter(context,result);
		mListView.setAdapter(mAdapter);
		// The handler narrows this to PULL_FROM_START when a page is short or empty; a refresh
		// with rows sets BOTH again.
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
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(context,DetailSCourseActivity.class);
				// The row index is one below the reported position, as the pull-to-refresh header
				// takes position 0; clicking row 3 reads result.get(2).
				intent.putExtra("course_id", result.get(position-1).getCourse_id());
				intent.putExtra("school_id", result.get(position-1).getSchool_id());
				startActivity(intent);
			}
		});
		// Set on the inner ListView; returning true consumes the long press, so the same touch
		// does not also open the course.
		mListView.getRefreshableView().setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override 
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, final int position,
					long arg3) {
				G.showCommenDialog(MineCollectActivity.this, "确定", "确定取消关注此课程？", new Runnable() {
					
					@Override
					public void run() {
						// Runs only if the dialog is confirmed; the same one-down shift as for
						// clicks turns the position into an index in result.
						collectForum(position-1);
					}
					
				}, null);
				return true;
			}
		});
}
	/**
	 * Takes an index into result, which is read on the worker thread when the request is built,
	 * and sends the unfollow as a POST to api/course/delCollection.
	 */
	private void collectForum(final int position){
		if (NetAide.isNetworkAvailable(this)) {
			G.showPd(this);
			TDUtils.execute(new Runnable() {

				@Override
				public void run() {
						try {
							NetAide.HttpArgs ha = new HttpArgs("api");
							ha.add("course");
							ha.add("delCollection");
							ha.put("token", MainApplication.getInstance().getPhoneToken());
							ha.put("user_id", UserInfoSaver.getUid());
							ha.put("course_id", result.get(position).getCourse_id());
							ha.put("school_id", result.get(position).getSchool_id());
							JSONObject root = new JSONObject(NetAide.postJSONByPara(ha));
							if(root!=null){
								LoginModel result_collect = MJsonUtils.getJsonBean(LoginModel.class,root);
								// Error code "0" means the server removed the follow; any other
								// reply shows the server's message, or a network text when nothing
								// was parsed.
								if(result_collect!=null&&result_collect.getError().equals("0")){
									G.toast(MineCollectActivity.this,"取消关注成功");
									G.dismissProgressDialog();
									// After the server confirms removal, the row is dropped
									// locally and the list is reloaded from page 1 as a pull-down
									// refresh. getData(false) ends through onRefreshComplete, so
									// the progress dialog is closed just before. The list and its
									// views belong to the main thread, so this part runs there and
									// tells the list at once.
									runOnUiThread(new Runnable() { public void run() {
									result.remove(position);
									mAdapter.notifyDataSetChanged();
									pageNum = 1;
									isFresh =true;
									getData(false);
									}});
								}else{
									G.dismissProgressDialog();
									G.toast(MineCollectActivity.this,result_collect!=null?result_collect.getMessage():"网络连接失败，请稍后重试");
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							G.dismissProgressDialog();
							G.toast(MineCollectActivity.this,"网络连接失败，请稍后重试");
						}
				}
			});
		} else {
			G.toast(this,R.string.noconnection);
		}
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
						// further 2000 ms, about 2.5 s in all, while a slower load posts at once.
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
						// A failed load posts message 1, which closes the progress dialog and the
						// pull and shows the no-data toast without reading list_result.
						handler.sendEmptyMessage(1);
					}
				}
			});
		} else {
			if (!flag) {
				mListView.onRefreshComplete();
			}
		}
	}
	
	private ArrayList<Index> result;
	private IndexModel list_result;

	/**
	 * Builds a GET to the api/user/getcoursecollection path with the current lat, lng and paging,
	 * and maps the JSON into an IndexModel for the handler.
	 */
	protected void getCollectList() throws Exception {
		NetAide.HttpArgs ha = new HttpArgs("api");
		ha.add("user");
		ha.add("getcoursecollection");
		ha.put("lat", lat + "");
		ha.put("lng", lng + "");
		ha.put("page", pageNum);
		ha.put("page_size", pageSize);
		JSONObject root = new JSONObject(NetAide.getJSONByPara(ha));
		Log.e("----------",root+"_____________");
		if(root!=null){
			list_result = MJsonUtils.getJsonBean(IndexModel.class,root);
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
				// The server's message is shown on every reply, success or not, before the page is
				// handled.
				G.toast(context,list_result.getMessage());
				Log.e("----------",list_result.getMessage()+"_____________");
				if(list_result.getError().equals("0")){
					ArrayList<Index> models = list_result.getData();
					if (models != null&&models.size()>0 ) {
						if (isFresh) { // 下拉刷新
							mListView.setMode(Mode.BOTH);
							if (models != null && models.size() > 0) {
								if(result!=null&&result.size()>0){
									result.clear();
								}else{
									result = new ArrayList<IndexModel.Index>();
								}
								result.addAll(models);
								// A refresh returning fewer rows than pageSize is already the last
								// page: with "10" and 4 rows, 4 < 10 turns pull-up off.
								if(models.size()<Integer.valueOf(pageSize)){
									mListView.setMode(Mode.PULL_FROM_START);
								}
							} else {
								result.clear();
							}
						} else { // 加载更多
							if(models.size()<Integer.valueOf(pageSize)){
								mListView.setMode(Mode.PULL_FROM_START);
							}
							if(models.size()>0)
							result.addAll(models);
						}
						// The second argument 6 is passed to CourseAdapter as it stands.
						mAdapter.setData(result,6);
						mAdapter.notifyDataSetChanged();
					}else{
						G.toast(context,"暂时没有相关数据");
						// An empty refresh shows no rows; an empty page ends paging.
						if(isFresh){
							result.clear();
						}else{
							mListView.setMode(Mode.PULL_FROM_START);
						}
						mAdapter.notifyDataSetChanged();
					}
				}else if(isFirst){
					mListView.setVisibility(View.GONE);
				}else if(!isFresh){
					// A refused pull-up leaves the list shown and asks for the same page again.
					pageNum -= 1;
				}
				
				break;
			case 1:
				// Closes both the dialog and the pull, since either may be open when the load
				// threw.
				G.dismissProgressDialog();
				mListView.onRefreshComplete();
				// A failed pull-up asks for the same page again.
				if(!isFirst&&!isFresh){
					pageNum -= 1;
				}
				G.toast(context,"暂时没有相关数据");
				break;
			}
			
		}
		
	};
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("我的收藏");  
		MobclickAgent.onResume(this);  
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("我的收藏");  
		MobclickAgent.onPause(this);	
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Ends the location updates started in initLocation so no fix arrives after the screen is
		// gone.
		BDLocationOptions.getInstance().stopLocation();
	}

}
