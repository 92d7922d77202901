/*
 * Shows a forum screen with a banner carousel, a grid of forum groups and a short hot-topic list,
 * all inside a pull-to-refresh scroll view. The first onCreateView inflates and injects the views,
 * sizes the banner area, starts a full load and wires the listeners. initData runs getBasicModel,
 * getHotForum and getBannerPic in that order on a background task and stores each parsed model in
 * a field. It then posts message 0 to the handler, which fills the grid, list and banner on the
 * main thread. hotRefresh reloads only the hot list and posts 1, failures post 2 or 3, and item
 * clicks read the same stored models by position.
 */
package com.quavitec.team.app.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.quavitec.team.app.activitys.forum.DetailForumActivity;
import com.quavitec.team.app.activitys.forum.ForumListActivity;
import com.quavitec.team.app.activitys.index.PlatformOrgaActivity;
import com.quavitec.team.app.activitys.index.PropagandaActActivity;
import com.quavitec.team.app.activitys.index.UniteActActivity;
import com.quavitec.team.app.adapter.ForumAdapter;
import com.quavitec.team.app.adapter.ListItem;
import com.quavitec.team.app.adapter.ListItemObjAdapter;
import com.quavitec.team.app.application.MainApplication;
import com.quavitec.team.app.model.ForumModel;
import com.quavitec.team.app.model.ForumModel.Forum;
import com.nostra13.universalimageloader.utils.L;
import com.quavitec.team.app.util.Contact;
import com.quavitec.team.app.util.DensityUtil;
import com.quavitec.team.app.util.G;
import com.quavitec.team.app.util.MJsonUtils;
import com.quavitec.team.app.util.NetAide;
import com.quavitec.team.app.util.TDUtils;
import com.quavitec.team.app.util.UserInfoSaver;
import com.quavitec.team.app.widget.AutoScrollViewPager;
import com.quavitec.team.app.widget.AutoScrollViewPager.OnPagerClickCallback;
import com.quavitec.team.app.widget.NoScrollGridView;
import com.quavitec.team.app.widget.NoScrollListView;
import com.drabevex.quavitec.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 描述:论坛
 */
public class ForumFragment extends BaseFragment{
	@ViewInject(R.id.frag_forum_scroll)
	private PullToRefreshScrollView mScrollView;
	@ViewInject(R.id.lin_pic)
	private LinearLayout pic_lin;
	@ViewInject(R.id.lin_dots)
	private LinearLayout lin_dots;
	@ViewInject(R.id.hot_refresh)
	private ImageView hot_refresh;
	@ViewInject(R.id.frag_forum_grid)
	private NoScrollGridView mGridView;
	@ViewInject(R.id.frag_forum_listview)
	private NoScrollListView mListView;
	/**
	 * Cached root view, kept across onCreateView calls so inflation, injection and the first data
	 * load happen once per fragment instance.
	 */
	private View view;
	private ArrayList<ImageView> dots;
	private AutoScrollViewPager autoViewPager;
	protected ListItemObjAdapter<Forum> mAdapter;
	protected ForumAdapter mListAdapter;
	private ForumModel banner_result;
	private ForumModel basic_result;
	protected ForumModel forum_result;
	/**
	 * True when the current full load came from onCreateView and false for a pull-down, so handler
	 * cases 0 and 2 know whether to dismiss the progress dialog or end the pull-to-refresh
	 * animation.
	 */
	private boolean isFirst;
	/**
	 * getHotForum sets this to 1 once its response has been read, and nothing sets it back.
	 */
	int hotLoaded = 0;//看是否热门已获取

	@Override
	public void onStart() {
		super.onStart();
		// The first start loads the hot list with initData; later starts reload it here.
		if(hotLoaded == 1 ){
			hotRefresh();
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// On a repeat call the cached view may still sit in its old parent, and a view can have
		// only one parent, so it is detached before being returned to be added again.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_forum, container, false);
			ViewUtils.inject(this, view);
			initViews(view);
			// true makes initData show the progress dialog and marks the load as the first one.
			initData(true);
			initListener();
		}else if(view.getParent() != null){
			   ((ViewGroup) view.getParent()).removeView(view);
		}
		return view;
	}

	private void initListener() {
		hot_refresh.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				hotRefresh();
			}
		});
		
		mScrollView
				.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {

					@SuppressLint("InlinedApi")
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// The label holds the current date and time in abbreviated form and
						// appears as the last-updated text in the pull header.
						String label = DateUtils.formatDateTime(context
								.getApplicationContext(), System
								.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// false skips the dialog, so handler case 0 or 2 ends the refresh
						// animation instead.
						initData(false);
					}

					// The mode set in initViews is PULL_FROM_START only, so this callback has
					// nothing to do.
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase refreshView) {

					}
				});
		
		mListView.setFocusable(false);
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Intent intent = new Intent(context,DetailForumActivity.class);
				// position indexes forum_result's data, the same list the handler gave to
				// ForumAdapter, so a click maps to the row shown.
				intent.putExtra("entity", forum_result.getData().get(position));
				startActivity(intent);
			}
		});
		
		mGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Intent intent = new Intent(context,ForumListActivity.class);
				// position indexes basic_result's data, the list the grid adapter was built from.
				intent.putExtra("entity", basic_result.getData().get(position));
				startActivity(intent);
			}
		});
	}

	private void initViews(View view) {
		hideFinish(view);
		setMTtile(view, "论坛");
		mScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// 动态设置LinearLayout的高度
		int width = (int) DensityUtil.getWidthInPx(context);
		// The banner keeps a 720:300 shape with integer division; a 1080 px wide screen gives 1080
		// * 300 / 720 = 450 px tall.
		int height = width * 300 / 720;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				width, height);
		pic_lin.setLayoutParams(params);
	}

	private void initData(final boolean flag) {
		// With no network a first load does nothing, while a pull-down still ends the refresh
		// animation so the header does not stay open.
		if (NetAide.isNetworkAvailable(context)) {
			isFirst = flag;
			if (flag) {
				G.showPd(context);
			}
			TDUtils.execute(new Runnable() {

				@Override
				public void run() {
					try {
						long currentTime = System.currentTimeMillis();
						// The order matters: an exception in any request skips the ones after it
						// and leads to message 2.
						getBasicModel();
						getHotForum();
						getBannerPic();
						long interalTime = System.currentTimeMillis() - currentTime;

						// When the requests took under 2000 ms, the message waits a further 2000
						// ms rather than the remainder; 500 ms of requests means the screen
						// updates about 2500 ms after the load started.
						if (interalTime >= 2000) {
							handler.sendEmptyMessage(0);
						} else {// 如有必要，延迟handler的发送
							handler.sendEmptyMessageDelayed(0,
									2000);
						}
					} catch (Exception e) {
						e.printStackTrace();
						// 请求失败
						handler.sendEmptyMessage(2);
					}
				}
			});

		} else if (!flag){
			mScrollView.onRefreshComplete();
		}

	}
	private void hotRefresh(){
		
			// Unlike initData, the no-network case here tells the user with a toast.
			if (NetAide.isNetworkAvailable(context)) {
				G.showPd(context);
				TDUtils.execute(new Runnable() {
					
					@Override
					public void run() {
						try {
							getHotForum();
							// The message is posted only after forum_result has been replaced, so
							// case 1 reads the new data.
							handler.sendEmptyMessage(1);
						} catch (Exception e) {
							e.printStackTrace();
							// 请求失败
							handler.sendEmptyMessage(3);
						}
					}
				});
			}else{
				G.toast(context, "请检查你的网络情况");
			}
	}
	
	/**
	 * 获得图片
	 * 
	 * @throws Exception
	 * 
	 */
	protected void getBannerPic() throws Exception {
		NetAide.HttpArgs ha = new NetAide.HttpArgs("api");
		ha.add("advise");
		ha.add("bbs");
		ha.put("token", MainApplication.getInstance().getPhoneToken());
		// The banner request carries the saved city, so the banners shown follow the user's city.
		ha.put("city_id", UserInfoSaver.getCity());
		// The JSONObject constructor throws on text that is not a JSON object; the exception
		// reaches initData, which posts 2.
		JSONObject root = new JSONObject(NetAide.postJSONByPara(ha));

		if (root != null) {

			banner_result = MJsonUtils.getJsonBean(ForumModel.class, root);

		}
	}
	/**
	 *首页热门列表数据
	 * @throws Exception
	 */
	protected void getHotForum() throws Exception{
		NetAide.HttpArgs ha = new NetAide.HttpArgs("api");
		ha.add("bbs");
		ha.add("hottopic");
		ha.put("token", MainApplication.getInstance().getPhoneToken());
		ha.put("user_id", UserInfoSaver.getUid());
		// Only the first page, of at most five hot topics, is requested.
		ha.put("page", 1);
		ha.put("page_size", 5);
		JSONObject root = new JSONObject(NetAide.postJSONByPara(ha));
		// hotLoaded is set once the response parses as JSON, before the model is built from it.
		hotLoaded = 1;
		if(root != null){
			forum_result = MJsonUtils.getJsonBean(ForumModel.class, root);
		}
	}

	/**
	 * 基本类别
	 * 
	 * @throws Exception
	 */
	protected void getBasicModel() throws Exception {
		NetAide.HttpArgs ha = new NetAide.HttpArgs("api");
		ha.add("bbs");
		ha.add("group");
		ha.put("token", MainApplication.getInstance().getPhoneToken());
		// The group list request sends only the token.
		JSONObject root = new JSONObject(NetAide.postJSONByPara(ha));
		if (root != null) {
			basic_result = MJsonUtils.getJsonBean(
					ForumModel.class, root);
		}
	}
	/**
	 * The handler is created with the fragment on the main thread, so handleMessage runs there.
	 * Message 0 means the full load finished, and 1 means only the hot list was reloaded; 2 and 3
	 * mean that load or that reload failed.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Each section is shown only when its model's error field is "0"; an empty or null
				// data list leaves it visible with any earlier adapter still in place.
				if (basic_result.getError().equals("0")) {
					mGridView.setVisibility(View.VISIBLE);
					ArrayList<Forum> models = basic_result.getData();
					if (models != null && models.size() > 0) {
						mAdapter = new ListItemObjAdapter<Forum>(context,
								models, new basic_item(models));
						mGridView.setAdapter(mAdapter);
					}
				}else{
					mGridView.setVisibility(View.GONE);
				}
				if(forum_result.getError().equals("0")){
					mListView.setVisibility(View.VISIBLE);
					ArrayList<Forum> models = forum_result.getData();
					if(models != null && models.size() > 0){
						mListAdapter = new ForumAdapter(context, models,1,1);
						mListView.setAdapter(mListAdapter);
					}
				}else{
					mListView.setVisibility(View.GONE);
				}
				// A banner error leaves the banner area as it was; an empty banner list hides the
				// dots and shrinks pic_lin to zero size.
				if (banner_result.getError().equals("0")) {
					final ArrayList<Forum> models = banner_result.getData();
					if (models != null && models.size() > 0) {

						uploadBanner(models);
					} else {
						lin_dots.setVisibility(View.INVISIBLE);
						pic_lin.setVisibility(View.INVISIBLE);
						pic_lin.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
					}

				}
				
				if (isFirst) {
					G.dismissProgressDialog();
				} else {
					mScrollView.onRefreshComplete();
				}
				break;
			case 1:
				if(forum_result.getError().equals("0")){
					mListView.setVisibility(View.VISIBLE);
					ArrayList<Forum> models = forum_result.getData();
					if(models != null && models.size() > 0){
						mListAdapter = new ForumAdapter(context, models,1,1);
						mListView.setAdapter(mListAdapter);
					}
				}else{
					mListView.setVisibility(View.GONE);
				}
				// hotRefresh always shows the dialog before posting 1, so it is dismissed here
				// without checking isFirst.
				G.dismissProgressDialog();
				break;
			case 2:
				// The failed load ends its dialog or refresh; what was shown stays.
				if (isFirst) {
					G.dismissProgressDialog();
				} else {
					mScrollView.onRefreshComplete();
				}
				G.toast(context, "加载失败，请稍后重试");
				break;
			case 3:
				// A failed hot reload dismisses the dialog shown by hotRefresh and leaves the
				// current list in place.
				G.dismissProgressDialog();
				G.toast(context, "加载失败，请稍后重试");
				break;

			default:
				break;
			}
		};
	};

	/**
	 * 显示广告轮播图
	 * 
	 * @param models
	 */
	protected void uploadBanner(final ArrayList<Forum> models) {
		// 开始创建圆点
		lin_dots.removeAllViews();
		// The dots list is shared with AutoScrollViewPager together with the red and white
		// resources; the first dot starts red to mark page 0.
		dots = new ArrayList<ImageView>();
		for (int i = 0; i < models.size(); i++) {
			ImageView dotView = new ImageView(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					10, 10);
			params.setMargins(3, 0, 3, 0);
			dotView.setLayoutParams(params);
			if (i == 0) {
				dotView.setImageResource(R.drawable.dots_red);
			} else {
				dotView.setImageResource(R.drawable.dots_white);
			}
			dots.add(dotView);
			lin_dots.addView(dotView);
			// With a single banner there is nothing to page through, so the dot row is hidden.
			if (models.size() == 1) {
				lin_dots.setVisibility(View.GONE);
			}
		}
		List<String> pics = new ArrayList<String>();
		for (int i = 0; i < models.size(); i++) {
			// Each image URL is Contact.API_URL followed by the banner path from the model, in the
			// same order as models, so a pager position indexes both lists.
			pics.add(Contact.API_URL + models.get(i).getAdvise_banner());
		}
		L.e("pics : " + pics.toString());
		autoViewPager = new AutoScrollViewPager(context, dots,
				R.drawable.dots_red, R.drawable.dots_white, new OnPagerClickCallback() {

					@Override
					public void onPagerClick(int position) {
						// advise_type "1", "2" and "3" each open a different screen with the
						// banner's advise_id, and "2" also passes plat as true; any other value
						// does nothing.
						if(models.get(position).getAdvise_type().equals("1")){
							// 活动
							startActivity(new Intent(context, PropagandaActActivity.class)
									.putExtra("advise_id", models.get(position).getAdvise_id()));
	
						}else if(models.get(position).getAdvise_type().equals("2")){
							// 通组织
							startActivity(new Intent(context, PlatformOrgaActivity.class)
									.putExtra("plat", true).putExtra("advise_id", models.get(position).getAdvise_id()));
	
	
						}else if(models.get(position).getAdvise_type().equals("3")){
							// 联合活动
							startActivity(new Intent(context, UniteActActivity.class)
									.putExtra("advise_id", models.get(position).getAdvise_id()));
	
						}
					}
				});
		// The pager gets its URLs before rolling starts, and it replaces any pager left in pic_lin
		// by an earlier load.
		autoViewPager.setUriList(pics);
		autoViewPager.startRoll();
		pic_lin.removeAllViews();
		pic_lin.addView(autoViewPager);
	}
	
	/**
	 * Builds the grid cells for the forum groups; the handler passes it to ListItemObjAdapter with
	 * the same list the adapter holds.
	 */
	private class basic_item implements ListItem {

		private ArrayList<Forum> models;

		public basic_item(ArrayList<Forum> models) {
			this.models = models;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			Viewholder holder;
			// 以资源id加位置作为tag的key缓存ViewHolder
			if (convertView != null&& convertView.getTag(2130837832 + position)!= null){ 
				holder = (Viewholder)convertView.getTag(2130837832 + position);
			} else {
				holder = new Viewholder();
				convertView = getInflate().inflate(R.layout.item_grid, null);
				holder.item = (TextView) convertView.findViewById(R.id.item_grid_tv);
				holder.item_img = (ImageView) convertView.findViewById(R.id.item_grid_img);
				convertView.setTag(2130837832 + position, holder);
			}
			holder.item.setText(models.get(position).getGroup_name());
			// The icon URL is built the same way as the banner URLs and loaded as a rounded image.
			NetAide.setRoundImage(holder.item_img, Contact.API_URL
							+ models.get(
									position).getGroup_icon());
			
			return convertView;
		}

		class Viewholder {
			TextView item;
			ImageView item_img;
		}
	}
}
