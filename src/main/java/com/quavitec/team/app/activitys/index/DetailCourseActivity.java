/*
 * Shows one coupon's detail. onCreate injects the views and wires the buy and share buttons.
 * getData then posts the coupon and school ids from the launching intent to the coupon detail API
 * on a worker thread. The worker parses the reply into result and sends message 0, whose handler
 * fills the screen through initData on success, or toasts the server message or a load-failure
 * text. result is the state every click handler shares: buying, sharing and opening the course
 * read it and do nothing until it holds data.
 */
package com.quavitec.team.app.activitys.index;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.quavitec.team.app.activitys.BaseActivity;
import com.quavitec.team.app.activitys.product.DetailSchoolActivity;
import com.quavitec.team.app.application.MainApplication;
import com.quavitec.team.app.model.Coupon;
import com.quavitec.team.app.model.Zeng;
import com.quavitec.team.app.util.Contact;
import com.quavitec.team.app.util.G;
import com.quavitec.team.app.util.MJsonUtils;
import com.quavitec.team.app.util.NetAide;
import com.quavitec.team.app.util.NetAide.HttpArgs;
import com.quavitec.team.app.util.TDUtils;
import com.drabevex.quavitec.R;

import org.json.JSONObject;

public class DetailCourseActivity extends BaseActivity implements OnClickListener {

	@ViewInject(R.id.platformorga_num)
	private TextView mNum;
	@ViewInject(R.id.platformorga_oldprice)
	private TextView mOldPrice;
	@ViewInject(R.id.detail_course_time)
	private TextView mTime;
	@ViewInject(R.id.detail_course_content)
	private WebView mContent;
	@ViewInject(R.id.detail_course_rule)
	private TextView mRule;
	@ViewInject(R.id.platformorga_price)
	private TextView mPrice;
	@ViewInject(R.id.btn_top_right_img)
	private ImageView btn_top_right;
	@ViewInject(R.id.coupon_name)
	private TextView mCouponName;
    @ViewInject(R.id.zeng_name)
    private TextView zengName;
    @ViewInject(R.id.zeng_thumbs)
    private ImageView zengThumbs;
    @ViewInject(R.id.zeng_box)
    private LinearLayout zengBox;
    @ViewInject(R.id.zeng_price)
    private TextView zengPrice;
	@ViewInject(R.id.shop_name)
	private TextView mShopName;
	@ViewInject(R.id.course_name)
	private TextView mCourseName;
	@ViewInject(R.id.detail_course_btn)
	private Button btnBuy;
	@ViewInject(R.id.detail_course_content_box)
	LinearLayout mContentBox;
	@ViewInject(R.id.detail_course_content_line)
	View mContentLine;

	@ViewInject(R.id.sell_box_name)
	private TextView mSellBoxName;

	/**
	 * Parsed reply of the detail request. It is written by the worker in getData and read on the
	 * main thread after message 0. It stays null until a reply parses, which the click handlers
	 * check before use. getData() on it yields the coupon record itself, whose getters feed the
	 * views, the order extras and the share.
	 */
	protected Coupon result;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// What 0 is posted by the worker in getData after the request, failed or not, so the
			// view updates run here on the main thread.
			switch (msg.what) {
			case 0:
				// null means the request or the parse threw. Error "0" is the server's success
				// code, and any other value comes with a message that is toasted instead of
				// filling the views.
				if (result != null) {
					if (result.getError().equals("0")) {

						initData();
					} else {
						G.toast(context, result.getMessage());
					}
				} else {
					G.toast(context, "加载失败，请稍后重试");
				}
				// Runs on every outcome, so the spinner shown by getData's showPd closes.
				G.dismissProgressDialog();
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_course);
		// Injection must follow setContentView, because the @ViewInject fields are looked up in
		// that layout, and must precede initView, which uses them.
		ViewUtils.inject(context);
		initView();
		// Starts the load last, once the buttons are wired; the views fill only when message 0
		// arrives.
		getData();
	}

	private void initView() {

		btnBuy.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context,
						CouponOrderActivity.class);
				// The order screen opens only once the detail has loaded. A tap before that, or
				// after the load failed, does nothing.
				if(result != null && result.getData() != null) {
					intent.putExtra("type", result.getData().getCoupon_type());
					intent.putExtra("price", result.getData().getSell_price());
					intent.putExtra("oldPrice", result.getData()
							.getCoupon_price());
					// Stock goes as text with the 张 unit appended, e.g. stock 20 becomes "20张",
					// the same text initData shows in mNum.
					intent.putExtra("stock", result.getData().getCoupon_stock()
							+ "张");
					// Both ids are forwarded from this screen's own launching intent, not taken
					// from the reply.
					intent.putExtra("coupon_id", getIntent().getStringExtra("coupon_id"));
					intent.putExtra("school_id", getIntent().getStringExtra("school_id"));
					startActivity(intent);
				}
			}
		});

		// The top-right image becomes the share button; its clicks reach onClick below.
		btn_top_right.setVisibility(View.VISIBLE);
		btn_top_right.setImageResource(R.drawable.ico11);
		btn_top_right.setOnClickListener(this);
	}

	private void getData() {
		// Without a network only a toast appears and no request or message 0 follows, so the views
		// keep their layout defaults.
		if (NetAide.isNetworkAvailable(context)) {
			G.showPd(context);
			TDUtils.execute(new Runnable() {
				@Override
				public void run() {
					try {
						HttpArgs ha = new HttpArgs("api");
						ha.add("coupon");
						ha.add("detail");
						ha.put("token", MainApplication.getInstance().getPhoneToken());
						ha.put("coupon_id",
								getIntent().getStringExtra("coupon_id"));
						ha.put("school_id",
								getIntent().getStringExtra("school_id"));
						JSONObject root = new JSONObject(
								NetAide.postJSONByPara(ha));
						if (root != null) {
							result = MJsonUtils.getJsonBean(Coupon.class, root);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Sent outside the try, so the handler runs and the progress dialog closes
					// whatever happened above.
					handler.sendEmptyMessage(0);

				}
			});
		} else {
			G.toast(context, R.string.noconnection);
		}
	}

	private void initData() {
		// Called only from message 0 after error "0"; every access below assumes result.getData()
		// is non-null.
		mOldPrice.setText("￥" + result.getData().getCoupon_price());
		mPrice.setText("￥" + result.getData().getSell_price());
		mNum.setText(result.getData().getCoupon_stock() + "张");

		// Null or empty HTML hides the WebView together with its box and divider line, so no blank
		// section is left.
		if (result.getData().getCoupon_detail() != null && result.getData().getCoupon_detail().length() > 0) {
			mContent.loadDataWithBaseURL(null, result.getData()
					.getCoupon_detail(), "text/html", "utf-8", null);
		} else {
			mContent.setVisibility(View.GONE);
			mContentBox.setVisibility(View.GONE);
			mContentLine.setVisibility(View.GONE);

		}
		mTime.setText(result.getData().getCoupon_start_date() + "至"
				+ result.getData().getCoupon_end_date());
		// The rules arrive as HTML and are rendered as styled text.
		mRule.setText(Html.fromHtml(result.getData().getCoupon_rules()));

		mCouponName.setText(result.getData().getCoupon_name());
		mShopName.setText("机构：" + result.getData().getShop_name());
		mCourseName.setText("课程：" + result.getData().getCourse_name());
		// sell_price must parse as a float, or NumberFormatException is thrown here. A price of 0
		// or 0.01 counts as free and relabels the buy button; 0.02 keeps the layout's label.
		if(Float.parseFloat(result.getData().getSell_price()) <= 0.01) {
			btnBuy.setText("免费领取");
		}
        // -----------赠品部分-----------------
        final Zeng zeng = result.getData().getZeng();
        // A gift without a name is treated as absent, and zengBox keeps its layout visibility.
        if(zeng != null && zeng.getZengpin_name() != null) {
            zengBox.setVisibility(View.VISIBLE);
            zengName.setText(Html.fromHtml("<font color='#108ee9'>[赠]</font>" + zeng.getZengpin_name()));
            // The thumbnail path is relative and is prefixed with Contact.API_URL.
            NetAide.setRoundImage(zengThumbs,
                    Contact.API_URL + zeng.getZengpin_thumbs());
            zengPrice.setText("¥" + zeng.getZengpin_price() + "元");

            // activity holds the outer instance for the Intent, since this inside the listener
            // refers to the listener.
            final DetailCourseActivity activity = this;
            zengBox.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(activity, DetailZengActivity.class);
                    Gson gson = new Gson();
                    // The gift travels as a Gson JSON string, which DetailZengActivity parses back
                    // into a Zeng.
                    intent.putExtra("zeng", gson.toJson(zeng));
                    startActivity(intent);
                }
            });
        }

		// Type 2 is titled as a trial coupon and hides the selling price and its label. Every
		// other type gets the discount-coupon title with both prices shown.
		if(result.getData().getCoupon_type() == 2) {
			setMTtile("课程体验券");
			mSellBoxName.setVisibility(View.GONE);
			mPrice.setVisibility(View.GONE);
		} else {
			setMTtile("课程优惠券");
		}

	}

	/**
	 * Reads result.getData(), so it does nothing until the detail has loaded.
	 */
	private void showShare() {
		// 数据尚未加载完成时无法分享
		if (result == null || result.getData() == null) {
			return;
		}
		Coupon model = result.getData();
		String result_pic = "";
		// The share image prefers head_pic and falls back to course_pic; with neither, the image
		// URL stays empty.
		String pic = model.getCourse_pic();
		if (model.getHead_pic() != null) {
			result_pic = Contact.API_URL + model.getHead_pic();
		} else if (model.getCourse_pic() != null) {
			// indexOf > 0 means a comma at index 0 does not split. For "a.jpg,b.jpg" the loop
			// leaves result_pic as API_URL + "b.jpg", the last entry.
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
		}
		// The SDK is initialised on each share before the dialog is built.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		oks.setTitle(model.getCoupon_name());
		// titleUrl QQ和QQ空间跳转链接
		oks.setTitleUrl(Contact.API_URL + "/site/coupon?coupon_id="
				+ model.getCoupon_id() + "&school_id=" + model.getShop_id());
		oks.setText(model.getCoupon_name());
		oks.setImageUrl(result_pic);
		// The same coupon page link, built from coupon_id and the shop id sent as school_id,
		// serves as title URL, URL and site URL.
		oks.setUrl(Contact.API_URL + "/site/coupon?coupon_id="
				+ model.getCoupon_id() + "&school_id=" + model.getShop_id());
		oks.setComment(model.getCoupon_name());
		oks.setSite("微幼教");
		oks.setSiteUrl(Contact.API_URL + "/site/coupon?coupon_id="
				+ model.getCoupon_id() + "&school_id=" + model.getShop_id());
		// 启动分享GUI
		oks.show(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each case keys on the clicked view's id. The school page needs only the launching
		// intent's school_id, so it opens even before the detail loads.
		case R.id.shcool_name_box:
			Intent intent = new Intent(context, DetailSchoolActivity.class);
			intent.putExtra("school_id",
					getIntent().getStringExtra("school_id"));
			startActivity(intent);

			break;
		case R.id.course_name_box:
			// The course id comes from the reply, so the course page waits for a loaded detail.
			if (result == null || result.getData() == null) {
				break;
			}
			Intent courseIntent = new Intent(context, DetailSCourseActivity.class);
			courseIntent.putExtra("course_id", result.getData().getCourse_id());
			courseIntent.putExtra("school_id",
					getIntent().getStringExtra("school_id"));
			startActivity(courseIntent);
			break;
		case R.id.btn_top_right_img:
			showShare();
			break;
		default:
			break;
		}
	}

	public void onResume() {
		super.onResume();
		// Page start and end both use the activity title, so the analytics page is paired across
		// resume and pause.
		MobclickAgent.onPageStart(getTitle().toString());
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getTitle().toString());
		MobclickAgent.onPause(this);
	}

}
