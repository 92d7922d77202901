/*
 * Shows one of two lists of the current user's comments, picked by the type argument, ten per page
 * with pull-to-refresh. onCreateView wires the list and starts the first load. Pulling down
 * reloads page 1, and pulling up requests the next page. getCollectList runs on a background task
 * and leaves the parsed reply in list_result before message 0 is posted. The handler then, on its
 * thread, replaces or extends result and turns pull-up off when a page comes back short.
 */
package com.quavitec.team.app.activitys.mine;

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
import com.quavitec.team.app.adapter.CommenAdapter;
import com.quavitec.team.app.application.MainApplication;
import com.quavitec.team.app.fragment.BaseFragment;
import com.quavitec.team.app.model.Commen;
import com.quavitec.team.app.model.CommenModel;
import com.quavitec.team.app.util.G;
import com.quavitec.team.app.util.MJsonUtils;
import com.quavitec.team.app.util.NetAide;
import com.quavitec.team.app.util.TDUtils;
import com.quavitec.team.app.util.UserInfoSaver;
import com.drabevex.quavitec.R;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 我的评论
 * 
 */
public class PinglunFragment extends BaseFragment{
	
	private PullToRefreshListView mListView;
	/**
	 * Comments the adapter shows, replaced on refresh and extended on pull-up.
	 */
	private ArrayList<Commen> result;
	private CommenAdapter mAdapter;
	/**
	 * Reply of the latest request, or null if that request threw. The task writes it before
	 * posting, and the handler reads it.
	 */
	private CommenModel list_result;
	/**
	 * Separates a pull-down (true) from a pull-up (false). It decides how rows are merged and
	 * whether the reply is delayed.
	 */
	protected boolean isFresh = false;
	/**
	 * Page sent with the next request, counting from 1. It is undone when a pull-up fails.
	 */
	private int pageNum = 1;
	private String pageSize = "10";
	/**
	 * True only for the load from onCreateView, which uses a progress dialog rather than the pull
	 * header.
	 */
	private boolean isFirst;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View convertView = inflater.inflate(R.layout.fragment_collect, null);
		mListView = (PullToRefreshListView) convertView
				.findViewById(R.id.mine_commenlist_listview);
		// The list and adapter exist before the first request, so the handler can use them.
		initListView();
		getData(true);
		return convertView;
	}
	
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
			    // Closes the indicator this load opened: the dialog on the first load, otherwise
			    // the pull header.
			    if(isFirst){
					G.dismissProgressDialog();
			    }else{
			    	mListView.onRefreshComplete();
                }
				// Only an error value of "0" counts as success; any other value, or no result, is
				// a failure.
				if(list_result!=null&&list_result.getError().equals("0")){
					ArrayList<Commen> models = list_result.getData();
					// A reply without a list changes nothing, neither the rows nor the pull mode. An
					// empty page clears a refresh and ends paging below.
					if(models==null){
						return;
					}
					if(isFresh){
						// Refreshing restores pull-up, which a short page during earlier paging
						// may have removed.
						mListView.setMode(PullToRefreshBase.Mode.BOTH);
						if (models != null && models.size() > 0) {
							if (result != null && result.size() > 0) {
								result.clear();
							} else {
								result = new ArrayList<Commen>();
							}
							 result.addAll(models);
							 // A short page 1 also ends paging. For example, 6 comments against
							 // "10" leave only pull-down.
							 if (models.size() < Integer.valueOf(pageSize)) {
									mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							 }
						} else {
							result.clear();
						}
					}else{
						// While paging, a page of fewer than 10 rows marks the end, so pull-up is
						// turned off.
						if (models.size() < Integer.valueOf(pageSize)) {
							mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						}
						if (models.size() > 0) {
							result.addAll(models);
						}
					}
					// result is handed over again because a refresh may have created a new list.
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
		// Comments kept by this fragment instance are reused when its view is rebuilt.
		if (result == null) {
			result = new ArrayList<Commen>();
		} 
		mAdapter = new CommenAdapter(context, result);
		mListView.setAdapter(mAdapter);
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// A refresh always begins again at page 1.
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
				// The page is advanced before the request, and a failed load moves it back.
				pageNum++;
				isFresh = false;
				getData(false);
			}
		});
	}
	
	private void getData(final boolean isFirst) {
		// Offline, no request is sent. A pull's header is closed at once so it does not keep
		// spinning.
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
						// 400 ms request waits another 2000 ms, while a 2400 ms request is posted
						// at once.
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
						e.printStackTrace();
						// The handler is told of a failure too, with no result left from an
						// earlier load.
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
		// The path is api/user plus a method picked by type: 0 uses "getcoursecomment" and
		// anything else uses "GetSchoolComment".
		NetAide.HttpArgs ha = new NetAide.HttpArgs("api");
		ha.add("user");
		if(getType()==0)
			ha.add("getcoursecomment");
		else
			ha.add("GetSchoolComment");
		ha.put("token",MainApplication.getInstance().getPhoneToken());
		ha.put("user_id",UserInfoSaver.getUid());
		ha.put("page", pageNum);
		ha.put("page_size", pageSize);
		// A reply that is not valid JSON throws here, so the task posts a failure.
		JSONObject root=new JSONObject(NetAide.postJSONByPara(ha));
		if(root!=null)
			list_result=MJsonUtils.getJsonBean(CommenModel.class, root);
	}
	
	/**
	 * Missing arguments or a missing "type" key give 0.
	 */
	private int getType(){
		Bundle b=getArguments();
		return b!=null?b.getInt("type", 0):0;
	}
	

	

}
