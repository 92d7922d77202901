/*
 * Lists forum topics for the current user, ten per page, in a pull-to-refresh list; the type
 * argument picks one of two server methods. The first load runs from onCreateView. A pull down
 * reloads page 1, and a pull up fetches the next page. Each request runs on a background task that
 * stores the parsed reply in list_result and then posts message 0 to the handler. The handler
 * replaces or extends result, depending on isFresh, and switches pull-up off once a short page
 * arrives. Tapping a row opens DetailForumActivity for that topic.
 */
package com.quavitec.team.app.activitys.mine;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavitec.team.app.activitys.forum.DetailForumActivity;
import com.quavitec.team.app.adapter.ForumAdapter;
import com.quavitec.team.app.application.MainApplication;
import com.quavitec.team.app.fragment.BaseFragment;
import com.quavitec.team.app.model.ForumModel;
import com.quavitec.team.app.util.G;
import com.quavitec.team.app.util.MJsonUtils;
import com.quavitec.team.app.util.NetAide;
import com.quavitec.team.app.util.TDUtils;
import com.quavitec.team.app.util.UserInfoSaver;
import com.drabevex.quavitec.R;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class NoteFragment extends BaseFragment{
	
	private PullToRefreshListView mListView;
	/**
	 * Topics the adapter shows, and also the source of items passed on when a row is tapped.
	 */
	private ArrayList<ForumModel.Forum> result;
	private ForumAdapter mAdapter;
	/**
	 * The last parsed reply. It is written by the background task and read by the handler, and it
	 * is null after a request that threw.
	 */
	private ForumModel list_result;
	/**
	 * True for a pull-down refresh and false for a pull-up. The handler uses it to choose between
	 * replacing and appending rows.
	 */
	protected boolean isFresh = false;
	/**
	 * Page requested next, counting from 1. A failed pull-up undoes its increment.
	 */
	private int pageNum = 1;
	private String pageSize = "10";
	/**
	 * Set by getData. It tells the handler whether to close the progress dialog or the pull
	 * header.
	 */
	private boolean isFirst;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View convertView = inflater.inflate(R.layout.fragment_collect, null);
		mListView = (PullToRefreshListView) convertView
				.findViewById(R.id.mine_commenlist_listview);
		// The list is wired before the first request, so the handler can rely on mAdapter.
		initListView();
		getData(true);
		return convertView;
	}
	
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
			    // Each load opened one indicator, and this closes that one before the reply is
			    // looked at.
			    if(isFirst){
					G.dismissProgressDialog();
			    }else{
			    	mListView.onRefreshComplete();
                }
				// "0" is the success value; any other value, or no result, is a failure.
				if(list_result!=null&&list_result.getError().equals("0")){
					ArrayList<ForumModel.Forum> models = list_result.getData();
					// A reply without a list returns silently, leaving the rows and pull mode
					// untouched. An empty page clears a refresh and ends paging below.
					if(models==null){
						return;
					}
					if(isFresh){
						// A refresh first restores both pull directions, undoing a short page from
						// earlier paging.
						mListView.setMode(PullToRefreshBase.Mode.BOTH);
						if (models != null && models.size() > 0) {
							if (result != null && result.size() > 0) {
								result.clear();
							} else {
								result = new ArrayList<ForumModel.Forum>();
							}
							 result.addAll(models);
							 // On a refresh, a short first page also ends paging. For example, 3
							 // topics against "10" leave only pull-down.
							 if (models.size() < Integer.valueOf(pageSize)) {
									mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						     }
						} else {
							result.clear();
						}
					}else{
						// During paging, a page of fewer than 10 rows means no further page, so
						// pull-up is turned off.
						if (models.size() < Integer.valueOf(pageSize)) {
							mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						}
						if (models.size() > 0) {
							result.addAll(models);
						}
					}
					// The adapter is given result again in case the refresh branch made a new
					// list.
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
		// Topics kept by this fragment instance survive a rebuilt view.
		if (result == null) {
			result = new ArrayList<ForumModel.Forum>();
		} 
		mAdapter = new ForumAdapter(context, result,1,1);
		mListView.setAdapter(mAdapter);
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// A refresh always starts over at page 1, whatever page paging had reached.
				pageNum = 1;
				isFresh = true;
				String label = DateUtils.formatDateTime(context.getApplicationContext(),
						System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				// The pull header shows the date and time of this refresh.
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				getData(false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page count is raised before the request, and the handler steps it back if
				// the load fails.
				pageNum++;
				isFresh = false;
				getData(false);
			}
		});
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
					// The tapped topic is passed whole under "entity", cast to Serializable, so
					// DetailForumActivity can read it.
					Intent intent = new Intent(context,DetailForumActivity.class);
					// the list has a header row, hence pos - 1
					intent.putExtra("entity", (Serializable) result.get(pos-1));
					startActivity(intent);
			}
		});
	}
	
	private void getData(final boolean isFirst) {
		// When offline, no request is made. Only a pull's header needs closing, since the first
		// load opened nothing.
		if(NetAide.isNetworkAvailable(context)){
			// The argument is copied to the field so that the handler, which runs later, knows
			// which kind of load finished.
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
						// A refresh is shown no earlier than 2 s after the request returns. A 300
						// ms request is posted after another 2000 ms, while a 2100 ms request is
						// posted right away.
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
		// The path is api/user plus a method picked by type: type 0 uses "gettopic" and any other
		// type uses "getcollectiontopic".
		NetAide.HttpArgs ha = new NetAide.HttpArgs("api");
		ha.add("user");
		if(getType()==0)
			ha.add("gettopic");
		else
			ha.add("getcollectiontopic");
		ha.put("token",MainApplication.getInstance().getPhoneToken());
		ha.put("user_id",UserInfoSaver.getUid());
		ha.put("page", pageNum);
		ha.put("page_size", pageSize);
		// Malformed JSON throws here, and the task then posts a failure.
		JSONObject root=new JSONObject(NetAide.postJSONByPara(ha));
		if(root!=null)
			list_result=MJsonUtils.getJsonBean(ForumModel.class, root);
	}
	
	/**
	 * Falls back to 0 when there are no arguments or no "type" entry.
	 */
	private int getType(){
		Bundle b=getArguments();
		return b!=null?b.getInt("type", 0):0;
	}
	
	

}
