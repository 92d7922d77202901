/*
 * Fetches one promotional advertisement from the server, shows its banner image, HTML detail and
 * title, and lets the user share it. onCreate injects the views, sizes the banner, then getData
 * sends the request on a background thread through TDUtils. The worker parses the reply into the
 * shared result field and always posts message 0 to the main-thread handler. The handler checks
 * the error code and calls initData to fill the views. showShare reads the same result, so it does
 * nothing until a successful load has stored data.
 */
package com.quavitec.team.app.activitys.index;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.quavitec.team.app.activitys.BaseActivity;
import com.quavitec.team.app.application.MainApplication;
import com.quavitec.team.app.model.MyAdvise;
import com.quavitec.team.app.util.Contact;
import com.quavitec.team.app.util.DensityUtil;
import com.quavitec.team.app.util.G;
import com.quavitec.team.app.util.MJsonUtils;
import com.quavitec.team.app.util.NetAide;
import com.quavitec.team.app.util.TDUtils;
import com.quavitec.team.app.util.UserInfoSaver;
import com.drabevex.quavitec.R;

import org.json.JSONObject;

/**
 * 宣传广告页面
 */

@SuppressLint("HandlerLeak")
public class PropagandaActActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Created on the main thread, so handleMessage runs there and may touch views. Message 0
	 * arrives after the background fetch, whether or not it assigned result.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// result is still null if the fetch failed or mapping returned nothing. The progress
				// dialog is dismissed either way.
				if (result != null){
					if (result.getError().equals("0")){
						initData();
					}else{
						G.toast(context, result.getMessage());
					}
				}else{
					G.toast(context, "加载失败，请稍后重试");
				}
				G.dismissProgressDialog();
				break;
			}
		};
	};
	
	@ViewInject(R.id.btn_top_right_img)
	private ImageView btn_top_right;
	@ViewInject(R.id.propagandaact_content)
	private WebView mContent;//宣传内容
	
	@ViewInject(R.id.propaganda_pic)
	private ImageView top_img;
	/**
	 * Written by the worker thread in getData, and read on the main thread by the handler,
	 * initData and showShare; null until a response has been parsed.
	 */
	protected MyAdvise result;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_propagandaact);
		// Fills the @ViewInject fields, so it must run before initView, which dereferences
		// btn_top_right and top_img.
		ViewUtils.inject(context);
		initView();
		getData();
	}

	private void initView() {
		btn_top_right.setVisibility(View.VISIBLE);
		btn_top_right.setImageResource(R.drawable.ico11);
		
		// 顶部图片按 720x300 比例铺满屏幕宽度
		int width = (int) DensityUtil.getWidthInPx(context);
		// Integer arithmetic, e.g. a 1080 px wide screen gives 1080 * 300 / 720 = 450 px high.
		int height = width * 300 / 720;
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,height);
		
		top_img.setLayoutParams(params);
	}

	private void getData() {
		// Offline, no request or dialog is started and result stays null, so the share button does
		// nothing.
		if (NetAide.isNetworkAvailable(context)) {
			G.showPd(context);
			TDUtils.execute(new Runnable() {
				
				@Override
				public void run() {
					
					try {
						// Path segments are added in order after "api"; advise_id comes from the
						// launching intent and the token, location and city come from app-wide
						// state.
						NetAide.HttpArgs ha = new NetAide.HttpArgs("api");
						ha.add("advise");
						ha.add("propaganda");
						
						ha.put("token", MainApplication.getInstance().getPhoneToken());
						ha.put("advise_id",
								getIntent().getStringExtra("advise_id"));
						ha.put("lat", MainApplication.lat + "");
						ha.put("lng", MainApplication.lng + "");
						ha.put("city_id", UserInfoSaver.getCity());
						// A network or JSON failure throws into the catch below and leaves result
						// as it was.
						JSONObject root = new JSONObject(NetAide.postJSONByPara(ha));
						if (root != null) {
							result = MJsonUtils.getJsonBean(MyAdvise.class,
									root);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Sent also after an exception, so the handler closes the dialog.
					handler.sendEmptyMessage(0);
					
				}
			});
			
		} else {
			G.toast(context, R.string.noconnection);
		}

	}

	

	protected void initData() {
		// The outer response carries the advise itself in getData(); the handler has already
		// checked that the error code is "0".
		if (result.getData() != null){
			MyAdvise model =  result.getData();
			if (model != null){
				MainApplication.bitmapUtils.display(top_img, Contact.API_URL + model.getAdvise_banner());
				// A null base URL means the detail HTML is rendered on its own as UTF-8 text.
				mContent.loadDataWithBaseURL(null, model.getAdvise_detail(), "text/html", "utf-8", null);
				setMTtile(model.getAdvise_name());
			}
		}
		
	}

	/**
	 * 控件点击处理
	 */
	public void doClick(View v) {

		switch (v.getId()) {
		case R.id.btn_top_right_img:
			showShare();
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Same dispatch as doClick: the top-right image button opens the share sheet.
		switch (v.getId()) {
		case R.id.btn_top_right_img:
			showShare();
			break;
		}
	}
	
	
	
	private void showShare(){
		// 数据尚未加载完成时无法分享
		if (result == null || result.getData() == null) {
			return;
		}
		MyAdvise model =  result.getData();
		
		String result_pic = "";
		String pic = model.getAdvise_banner();
		// Each pass overwrites result_pic, so the last comma-separated entry wins, e.g.
		// "a.jpg,b.jpg" gives API_URL + "b.jpg"; a string starting with a comma has indexOf 0 and
		// is used whole.
		if (pic.indexOf(",") > 0) {
			String[] pics = pic.split(",");
			for (int i = 0; i < pics.length; i++) {
				if (i > 0) {
					result_pic =  Contact.API_URL + pics[i];
				} else {
					result_pic =  Contact.API_URL + pics[i];
				}
			}
		}else{
			result_pic =  Contact.API_URL + pic;
		}
		
		
		// ShareSDK is initialized on every share, before the OnekeyShare is built.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		//关闭sso授权
		oks.disableSSOWhenAuthorize(); 

		// 标题
		oks.setTitle(model.getAdvise_name());
		// 标题的网络链接
		oks.setTitleUrl(Contact.API_URL +"/site/xuanchuan?advise_id="+model.getAdvise_id()+"");
		// 分享文本
		oks.setText(model.getAdvise_name());
		
		oks.setImageUrl(result_pic);
		// The title link, shared link and site link all point to the same page built from the
		// advise id.
		oks.setUrl(Contact.API_URL +"/site/xuanchuan?advise_id="+model.getAdvise_id()+"");
		// 对这条分享的评论
		oks.setComment(model.getAdvise_name());
		// 分享此内容的网站名称
		oks.setSite("微幼教");
		// 分享此内容的网站地址
		oks.setSiteUrl(Contact.API_URL +"/site/xuanchuan?advise_id="+model.getAdvise_id()+"");

		// 启动分享GUI
		oks.show(this);
		
		
	}
	
	
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Page timing starts here and is closed by onPageEnd in onPause.
		MobclickAgent.onPageStart("宣传广告页面");
		MobclickAgent.onResume(this); // 友盟
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("宣传广告页面");

		MobclickAgent.onPause(this); // 友盟
	}

}
