/*
 * Shows a joint activity: a banner sized to the screen width, the list of its courses from the
 * server, pull-down refresh and a share button. The first load shows a progress dialog and a
 * pull-down load shows the refresh spinner. Both loads run getUnionAdvise on a worker thread,
 * which fills the shared result field, and the handler then draws the banner, title and list on
 * the main thread. The isFirst flag tells the handler which indicator to stop, and item clicks and
 * sharing read the same result.
 */
package com.quavitec.team.app.activitys.index;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.quavitec.team.app.activitys.BaseActivity;
import com.quavitec.team.app.adapter.MyAdviseAdapter;
import com.quavitec.team.app.application.MainApplication;
import com.quavitec.team.app.model.MyAdvise;
import com.quavitec.team.app.model.MyAdvisead;
import com.quavitec.team.app.util.Contact;
import com.quavitec.team.app.util.DensityUtil;
import com.quavitec.team.app.util.G;
import com.quavitec.team.app.util.MJsonUtils;
import com.quavitec.team.app.util.NetAide;
import com.quavitec.team.app.util.TDUtils;
import com.quavitec.team.app.util.UserInfoSaver;
import com.quavitec.team.app.widget.NoScrollListView;
import com.drabevex.quavitec.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 机构联合活动详情
 *
 */
@SuppressLint("HandlerLeak") public class UniteActActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.btn_top_right_img)
	private ImageView btn_top_right;
	@ViewInject(R.id.uniteact_listview)
	private NoScrollListView mListView;  
	@ViewInject(R.id.uniteact_scroll)
	private PullToRefreshScrollView mScrollView;
	@ViewInject(R.id.lin_unite_pic)
	private ImageView imgTop;
	protected MyAdviseAdapter mListAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_uniteact);
		ViewUtils.inject(context);
		initView();
		getData(true);
	}

	private void initView() {
		setMTtile("联合活动");
		btn_top_right.setVisibility(View.VISIBLE);
		btn_top_right.setImageResource(R.drawable.ico11);
		btn_top_right.setOnClickListener(this);
		int width = (int) DensityUtil.getWidthInPx(context);
		// Keeps a 720:300 aspect ratio, and multiplying before dividing keeps integer precision,
		// e.g. a 1080 px wide screen gives 1080*300/720 = 450 px.
		int height = width * 300/720;

		LinearLayout.LayoutParams params = new  LinearLayout.LayoutParams(width, height);

		imgTop.setLayoutParams(params);
		/**
		 * 刷新事件监听
		 */
		mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@SuppressLint({ "InlinedApi" })
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				// Labels the refresh with the current date and time in abbreviated form as its
				// last-updated text.
				String label = DateUtils.formatDateTime(context.getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// A refresh passes false, so no progress dialog opens and the handler ends the
				// spinner instead.
				getData(false);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {

			}

		});
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View itemView,
					int pos, long id) {
				// Reads the ids from the row at pos in result's advise_list, the list the adapter
				// is built from on a successful load, and prefixes them with "" to send them as
				// strings.
				Intent intent = new Intent(context, DetailSCourseActivity.class);
				intent.putExtra("course_id",
						"" + result.getData().getAdvise_list().get(pos).getCourse_id());
				intent.putExtra("school_id", ""+result.getData().getAdvise_list().get(pos).getSchool_id());
				startActivity(intent);
			}
		});
	}
	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.btn_top_right_img:
				showShare();
			break;

		default:
			break;
		}
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_top_right_img:
			showShare();
			break;

		default:
			break;
		}
	}
	private void showShare() {
		// 数据尚未加载时无法分享
		if (result == null || result.getData() == null) {
			return;
		}
		MyAdvise model = result.getData();
		String result_pic = "";
		String pic = model.getAdvise_banner();
		// When the banner holds a comma-separated list, the loop assigns on every pass, so the
		// last entry wins: "a.jpg,b.jpg" gives API_URL plus "b.jpg". A comma at index 0 fails the
		// test, and the whole string is used.
		if(pic.indexOf(",") > 0){
			String []pics = pic.split(",");
			for (int i = 0; i < pics.length; i++) {
				if(i>0){
					result_pic = Contact.API_URL+pics[i];
				}else{
					result_pic = Contact.API_URL+pics[i];
				}
			}
		}else{
			result_pic = Contact.API_URL+pic;
		}
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// 标题
		oks.setTitle(model.getAdvise_name());
		// 标题链接
		oks.setTitleUrl(Contact.API_URL + "/site/union?advise_id="+model.getAdvise_id());
		// 分享文本
		oks.setText(model.getAdvise_name());
		// 图片地址
		oks.setImageUrl(result_pic);
		oks.setUrl(Contact.API_URL + "/site/union?advise_id="+model.getAdvise_id());
		// 评论
		oks.setComment(model.getAdvise_name());
		// 网站名称
		oks.setSite("微幼教");
		// 网站地址
		oks.setSiteUrl(Contact.API_URL + "/site/union?advise_id="+model.getAdvise_id());
		// 启动分享GUI
		oks.show(this);
	}

	/**
	 * Records whether the latest load was the first one; the handler uses it to stop the refresh
	 * spinner only for pull-down loads.
	 */
	private boolean isFirst = true;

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
						long currentTime = System.currentTimeMillis();
						getUnionAdvise();
						long interalTime = System.currentTimeMillis()
								- currentTime;
						// Holds message 0 back so the result appears no sooner than 2 s after the
						// fetch began. A 500 ms fetch is delayed a further 2000 ms and appears at
						// 2500 ms, while a 2300 ms fetch appears at once.
						if (interalTime >= 2000) {
							handler.sendEmptyMessage(0);
						} else {
							handler.sendEmptyMessageDelayed(0, 2000);
						}
					} catch (Exception e) {
						e.printStackTrace();
						// The list on screen stays; the handler tells of the failure.
						handler.sendEmptyMessage(1);
					}
				}
			});

		} else {
			// Offline, the first load does nothing, and a pull-down only stops its spinner so the
			// view does not stay refreshing.
			if (!first) {
				mScrollView.onRefreshComplete();
			}
		}
	}

	/**
	 * Written on the worker thread and read on the main thread by the handler, item clicks and
	 * sharing; a fetch that throws leaves the previous value in place.
	 */
	protected MyAdvise result;

	/**
	 * Posts to the api route with the path parts advise and union, sending the token, the advise
	 * id, the stored address and city, and the app-wide lat and lng turned into strings.
	 */
	protected void getUnionAdvise() throws JSONException, Exception {
			NetAide.HttpArgs ha = new NetAide.HttpArgs("api");
			ha.add("advise");
			ha.add("union");
			ha.put("token", MainApplication.getInstance().getPhoneToken());
			ha.put("advise_id", getIntent().getStringExtra("advise_id"));
			ha.put("user_address", UserInfoSaver.getAddress());
			ha.put("lat", ""+MainApplication.lat);
			ha.put("lng", ""+MainApplication.lng);
			ha.put("city_id", UserInfoSaver.getCity());
			JSONObject root = new JSONObject(NetAide.postJSONByPara(ha));
			if (root != null) {
				result = MJsonUtils.getJsonBean(MyAdvise.class, root);
			}

	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 0:
				// With no result, nothing is drawn and no toast is shown; only the indicators are
				// stopped.
				if (result != null) {
					if (result.getError().equals("0")) {
						if(result.getData() != null){
						MainApplication.bitmapUtils.display(imgTop, Contact.API_URL+result.getData().getAdvise_banner());
							ArrayList<MyAdvisead> models = result.getData().getAdvise_list();
							setMTtile(result.getData().getAdvise_name());
							// The adapter is replaced only when the new list has rows, so an empty
							// list leaves the previous rows on screen.
							if(models != null && models.size()>0) {
								mListAdapter = new MyAdviseAdapter(context, models);
								mListAdapter.setData(models);
								mListView.setAdapter(mListAdapter);
			                }
						}
					} else {
						G.toast(context, result.getMessage());
					}
				}
				G.dismissProgressDialog();
				if (!isFirst) {
					mScrollView.onRefreshComplete();
				}
				break;
			// Posted at once from the worker's catch block, without the 2 s hold.
			case 1:
				G.toast(context, "加载失败，请稍后重试");
				G.dismissProgressDialog();
				if (!isFirst) {
					mScrollView.onRefreshComplete();
				}
				break;

			default:
				break;
			}
		}

	};

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("联合广告"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("联合广告"); // 统计页面结束
		MobclickAgent.onPause(this);
	}
}
