/*
 * Shows one activity record fetched by its advise_id: banner, title, sign-up deadline, counts,
 * prices, address and HTML detail, along with sign-up, phone and share actions. getData posts the
 * request on a worker thread to either the platform or the union endpoint, chosen by the "plat"
 * extra, parses the reply into result and always signals the handler. The handler fills the views
 * through initData only when the reply's error is "0", and otherwise shows the server message.
 * result is written on the worker thread and read on the main thread by the handler, showShare and
 * onClick, and each of these checks it for null, since it stays null until a load succeeds.
 */
package com.quavitec.team.app.activitys.index;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.baidu.mapapi.model.LatLng;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.quavitec.team.app.activitys.BaseActivity;
import com.quavitec.team.app.activitys.Login.LoginActivity;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * 平台活动
 * */
@SuppressLint("HandlerLeak")
public class PlatformOrgaActivity extends BaseActivity implements
		View.OnClickListener {

	@ViewInject(R.id.platformorga_pic)
	private ImageView top_img;

	@ViewInject(R.id.btn_top_right_img)
	private ImageView btn_top_right;

	@ViewInject(R.id.platformorga_btn_tele)
	private Button btn_tele;

	@ViewInject(R.id.platformorga_content)
	private WebView mContent;

	@ViewInject(R.id.platformorga_signnum)
	private TextView mSignNum;

	@ViewInject(R.id.platformorga_leftnum)
	private TextView mLeftNum;

	@ViewInject(R.id.platformorga_price)
	private TextView mPrice;

	@ViewInject(R.id.platformorga_time)
	private TextView mTime;

	@ViewInject(R.id.platformorga_priceorg)
	private TextView mOldPrice;

	@ViewInject(R.id.platformorga_address)
	private TextView mAddress;

	@ViewInject(R.id.platformorga_btn_signup)
	private Button btn_signup;

	/**
	 * Holds the whole server reply, with the displayed record in result.getData(); it stays null
	 * when there is no network or when the request or parsing throws.
	 */
	protected MyAdvise result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_platformorga);
		// The fields must be injected before initView touches them.
		ViewUtils.inject(context);

		initView();
		getData();

	}

	private void getData() {
		if (NetAide.isNetworkAvailable(context)) {
			G.showPd(context);
			TDUtils.execute(new Runnable() {

				@SuppressWarnings("static-access")
				@Override
				public void run() {
					try {
						NetAide.HttpArgs args = new NetAide.HttpArgs("api");
						args.add("advise");
						// Platform activities use advise/platform; all others use advise/union and
						// also send the saved user address.
						if (getIntent().getBooleanExtra("plat", false)) {
							args.add("platform");
						} else {
							args.add("union");
							args.put("user_address",
									UserInfoSaver.getAddress());
						}
						args.put("token", MainApplication.getInstance()
								.getPhoneToken());
						args.put("advise_id",
								getIntent().getStringExtra("advise_id"));
						// Coordinates are sent as their decimal string form, so a latitude of 31.2
						// is sent as "31.2".
						args.put("lat", "" + MainApplication.lat);
						args.put("lng", "" + MainApplication.lng);
						args.put("city_id", UserInfoSaver.getCity());
						JSONObject json = new JSONObject(
								NetAide.postJSONByPara(args));
						if (json != null) {
							// The reply is mapped into a MyAdvise whose nested data holds the
							// record; error and message are read from this outer object in the
							// handler.
							result = MJsonUtils.getJsonBean(
									MyAdvise.class, json);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// This is sent after both success and failure so the progress dialog is
					// dismissed in every case.
					handler.sendEmptyMessage(0);
				}

			});
		} else {
			G.toast(context, R.string.noconnection);
		}

	}

	@SuppressLint("NewApi")
	protected void initData() {
		// initData is only called from the handler after error equals "0", so result is non-null
		// here.
		if (result.getData() != null) {
			MyAdvise data = result.getData();
			if (data != null) {
				MainApplication.bitmapUtils.display(top_img, Contact.API_URL
						+ data.getAdvise_banner());
				setMTtile(data.getAdvise_name());
				mTime.setText(data.getAdvise_apply_end_time());
				mSignNum.setText(data.getAdvise_joined());
				mLeftNum.setText(data.getAdvise_stock());
				mPrice.setText("" + data.getAdvise_price());
				mOldPrice.setText("" + data.getAdvise_old_price());
				// A strike-through marks the old price as replaced by the current one.
				mOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				mAddress.setText(data.getAdvise_address());

				mContent.loadDataWithBaseURL(null, data.getAdvise_detail(),
						"text/html", "utf-8", null);

				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				try {
					// The end time must match yyyy-MM-dd HH:mm:ss and is read in the device's
					// default time zone; any other format throws ParseException and leaves the
					// sign-up button active.
					Date date = formatter.parse(data.getAdvise_apply_end_time());
					Long now = System.currentTimeMillis();
					Long applyEndTime = date.getTime();
					// Once the deadline has passed, the button is greyed and its listener removed,
					// so taps no longer start sign-up.
					if (now > applyEndTime) {
						btn_signup.setTextColor(getResources().getColor(
								R.color.line_color));
						btn_signup
								.setBackgroundDrawable((getResources()
										.getDrawable(R.drawable.selector_detail_course2)));
						btn_signup.setOnClickListener(null);
					}
				} catch (ParseException e) {
					e.printStackTrace();

				}
			}
		}
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (result != null) {
					// Only error "0" counts as success; any other code shows the server's message
					// and leaves the views unfilled.
					if (result.getError().equals("0")) {
						initData();
					} else {
						G.toast(context, result.getMessage());
					}
				}
				G.dismissProgressDialog();
				break;
			}

		}
	};

	private void initView() {
		if (getIntent().getBooleanExtra("plat", false)) {
			setMTtile("");
		} else {
			setMTtile("");
		}

		int width = (int) DensityUtil.getWidthInPx(context);
		// The banner keeps a 720:300 ratio to the screen width; for example, 1080 px wide gives
		// 1080*300/720 = 450 px tall, and multiplying before dividing avoids losing precision in
		// integer math.
		int height = width * 300 / 720;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);

		top_img.setLayoutParams(lp);

		btn_signup.setOnClickListener(this);
		btn_tele.setOnClickListener(this);

		// The header's right-hand image button is turned into the share button.
		btn_top_right.setVisibility(View.VISIBLE);
		btn_top_right.setImageResource(R.drawable.ico11);
		btn_top_right.setOnClickListener(this);
	}

	/**
	 * Only the share button is handled here; onClick handles the same id as well.
	 */
	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.btn_top_right_img:
			showShare();
			break;
		}
	}

	private void showShare() {
		// 数据尚未加载完成时无法分享
		if (result == null || result.getData() == null) {
			return;
		}
		MyAdvise data = result.getData();
		String result_pic = "";
		String pic = data.getAdvise_banner();
		// For a comma-separated banner list whose first comma is past index 0, result_pic ends up
		// as the API base plus the last item, so "a.jpg,b.jpg" yields base + "b.jpg"; otherwise
		// the whole string is used as a single name.
		if (pic.indexOf(",") > 0) {
			String[] pics = pic.split(",");
			for (int i = 0; i < pics.length; i++) {
				if (i > 0) {
					result_pic = Contact.API_URL + pics[i];
				} else {
					result_pic = Contact.API_URL + pics[i];
				}
			}
		} else {
			result_pic = Contact.API_URL + pic;
		}

		// ShareSDK is initialised on each share before the panel is built; the title link, the URL
		// and the site URL all point to the same page built from advise_id.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// 标题
		oks.setTitle(data.getAdvise_name());
		// 标题链接
		oks.setTitleUrl(Contact.API_URL + "/site/activity?advise_id="
				+ data.getAdvise_id());
		// 分享文本
		oks.setText(data.getAdvise_name());
		// 网络图片地址
		oks.setImageUrl(result_pic);
		// 链接
		oks.setUrl(Contact.API_URL + "/site/activity?advise_id="
				+ data.getAdvise_id());
		// 评论
		oks.setComment(data.getAdvise_name());
		// 网站名称
		oks.setSite("");
		// 网站地址
		oks.setSiteUrl(Contact.API_URL + "/site/activity?advise_id="
				+ data.getAdvise_id());
		// 启动分享GUI
		oks.show(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.platformorga_btn_signup:
			// A logged-in user is sent to SignupActivity with the price and this screen's
			// advise_id, but only once data has loaded; otherwise the tap does nothing. A user who
			// is not logged in gets a toast and the login screen.
			if (UserInfoSaver.isLogin()) {
				if (result != null && result.getData() != null) {
					startActivity(new Intent(context, SignupActivity.class)
							.putExtra("price", result.getData().getAdvise_price())
							.putExtra("advise_id", getIntent().getStringExtra("advise_id")));
				}
			} else {
				G.toast(context, "您还没有登录，请登录");
				startActivity(new Intent(context, LoginActivity.class));
			}
			break;
		case R.id.btn_top_right_img:
			showShare();
			break;
		case R.id.platformorga_btn_tele:
			// Uri:统一资源标识符（更广泛）
			G.showDialog(context, "", "", new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent(Intent.ACTION_CALL, // 系统会为我们直接拨打所输入的电话号码
							Uri.parse(""));
					startActivity(intent);
				}
			});

			break;
		}
	}

	/**
	 * test gps data
	 * */
	double mLat1 = 33.915291;// 出发点
	double mLon1 = 121.403857;
	double mLat2 = 44.056858;// 目的
	double mLon2 = 121.308194;

	/**
	 * xUtils binds this method to clicks on the address view through the annotation during
	 * injection, so no listener is set for it in initView.
	 */
	@OnClick(value = R.id.platformorga_address)
	public void startBaiduMap(View v) {
		// 开启导航
		startNavi();
	}

	private void startNavi() {
		LatLng pt1 = new LatLng(mLat1, mLon1);
		LatLng pt2 = new LatLng(mLat2, mLon2);
	}

	/**
	 * Both buttons only dismiss the dialog; no other action is attached to either choice.
	 */
	public void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("");
		builder.setTitle("");
		builder.setPositiveButton("", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.setNegativeButton("", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The page name must match the one given to onPageEnd in onPause so that Umeng pairs the
		// two calls.
		MobclickAgent.onPageStart("平台活动页面"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("平台活动页面"); // 保证 onPageEnd 在 onPause 之前调用
		MobclickAgent.onPause(this); // 统计时长
	}

}
