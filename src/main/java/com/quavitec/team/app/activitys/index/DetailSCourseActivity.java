/*
 * Shows the details of one course. It fetches the course by the course_id and school_id intent
 * extras on a worker thread, stores the parsed reply in result, and posts message 0 to a
 * main-thread handler, which fills the views through initData. The follow button sends a second
 * request; its reply lands in result_collect and flips isSelected. Handlers for the school,
 * comments, phone, map and share read result and do nothing, or only prompt login, until the
 * details have loaded. The details are requested again on every resume, and after a child screen
 * started with request code 0 returns RESULT_OK.
 */
package com.quavitec.team.app.activitys.index;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.quavitec.team.app.activitys.BaseActivity;
import com.quavitec.team.app.activitys.Login.LoginActivity;
import com.quavitec.team.app.activitys.product.DetailSchoolActivity;
import com.quavitec.team.app.application.MainApplication;
import com.quavitec.team.app.model.Commen;
import com.quavitec.team.app.model.DeCourseModel;
import com.quavitec.team.app.model.LoginModel;
import com.nostra13.universalimageloader.utils.L;
import com.quavitec.team.app.util.Contact;
import com.quavitec.team.app.util.DensityUtil;
import com.quavitec.team.app.util.G;
import com.quavitec.team.app.util.MJsonUtils;
import com.quavitec.team.app.util.NetAide;
import com.quavitec.team.app.util.TDUtils;
import com.quavitec.team.app.util.UserInfoSaver;
import com.quavitec.team.app.widget.AutoScrollViewPager;
import com.quavitec.team.app.widget.RoundImageView;
import com.drabevex.quavitec.R;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 课程详情
 * 
 */
public class DetailSCourseActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.banner_box)
	private RelativeLayout bannerBox;
	@ViewInject(R.id.lin_pic)
	private LinearLayout linPics;
	@ViewInject(R.id.lin_dots)
	private LinearLayout linDots;
	@ViewInject(R.id.detail_sc_name)
	private TextView mName;
	@ViewInject(R.id.detail_sc_price)
	private TextView mPrice;
	@ViewInject(R.id.detail_sc_address)
	private TextView mAddress;
	@ViewInject(R.id.detail_sc_class_people)
	private TextView mClassPeople;
	@ViewInject(R.id.detail_sc_assign_hour)
	private TextView mAssignHour;
	@ViewInject(R.id.detail_sc_assign_minute)
	private TextView mAssignMinute;
	@ViewInject(R.id.detail_sc_ages)
	private TextView mAges;
	@ViewInject(R.id.detail_sc_commentele)
	private TextView mCommenTele;
	@ViewInject(R.id.detail_sc_commentime)
	private TextView mCommenTime;
	@ViewInject(R.id.detail_sc_commencontent)
	private TextView mCommenContent;
	@ViewInject(R.id.detail_sc_commenall)
	private TextView mCommenAll;
	@ViewInject(R.id.detail_sc_comment_reply)
	private TextView mCommentReply;
	@ViewInject(R.id.btn_top_second_right)
	private ImageButton btn_top_second_right;
	@ViewInject(R.id.detail_sc_btn_tele)
	private Button btnTele;
	@ViewInject(R.id.detail_sc_is_certified)
	private ImageView is_certified;
	@ViewInject(R.id.detail_sc_coursedetail)
	private WebView mWebView;
	// 优惠
	@ViewInject(R.id.rel_address_box)
	private RelativeLayout vAddressBox;
	@ViewInject(R.id.coupon_box)
	private LinearLayout vCouponBox;
	@ViewInject(R.id.detail_coupon_name)
	private TextView mCouponName;
	@ViewInject(R.id.detail_coupon_price)
	private TextView mCouponPrice;
	@ViewInject(R.id.detail_coupon_sell_price)
	private TextView mCouponSellPrice;
	@ViewInject(R.id.detail_coupon_price_box)
	private LinearLayout mCouponSellPriceBox;
	@ViewInject(R.id.coupon_zeng_label)
	private TextView couponZengLabel;
	@ViewInject(R.id.detail_coupon_stock)
	private TextView mCouponStock;
	@ViewInject(R.id.after_coupon_price)
	private TextView afterCouponPrice;
	@ViewInject(R.id.after_coupon_label)
	private TextView afterCouponLabel;
	// 试听
	@ViewInject(R.id.trial_sell_price_label)
	private TextView sellPriceLabel;
	@ViewInject(R.id.trial_box)
	private LinearLayout vTrialBox;
	@ViewInject(R.id.trial_zeng_label)
	private TextView trialZengLabel;
	@ViewInject(R.id.detail_trial_price_box)
	private LinearLayout mTrialSellPriceBox;
	@ViewInject(R.id.detail_trial_name)
	private TextView mTrialName;
	@ViewInject(R.id.detail_trail_price)
	private TextView mTrialPrice;
	@ViewInject(R.id.detail_trail_sell_price)
	private TextView mTrialSellPrice;
	@ViewInject(R.id.detail_trial_stock)
	private TextView mTrialStock;
	@ViewInject(R.id.tv_yh)
	private TextView mHasCoupon;
	@ViewInject(R.id.tv_ty)
	private TextView mHasTrial;
	@ViewInject(R.id.tv_zeng)
	private TextView mHasZeng;

	@ViewInject(R.id.school_name)
	private TextView vSchoolName;

	@ViewInject(R.id.shcool_name_box)
	private RelativeLayout vSchoolBox;

	// 评论
	@ViewInject(R.id.btn_comment0_box)
	private LinearLayout btnComment0Box;
	@ViewInject(R.id.comment_list_box)
	private LinearLayout mCommentListBox;
	@ViewInject(R.id.comment_list_line)
	private View mCommentListLine;
	@ViewInject(R.id.detail_sc_commenrating)
	private RatingBar rbCommen;
	@ViewInject(R.id.comment_pic)
	private LinearLayout commentPic;

	@ViewInject(R.id.reply_line)
	private View mReplyLine;

	@ViewInject(R.id.img_head)
	private RoundImageView imageHead;

	@ViewInject(R.id.tag_type)
	private TextView tagType;
	@ViewInject(R.id.tag_progress)
	private TextView tagProgress;
	@ViewInject(R.id.teach_good)
	private TextView teachGood;
	@ViewInject(R.id.teacher_good)
	private TextView teacherGood;
	@ViewInject(R.id.env_good)
	private TextView envGood;

	double mLat1 = 31.021244; // point1纬度
	double mLon1 = 121.226791; // point1经度
	double mLat2 = 44.056858; // point2纬度
	double mLon2 = 11.308194;// point2经度
	/**
	 * Parsed reply of the detail request. It is written on the worker thread in getData and read
	 * on the main thread once message 0 arrives, and it stays null until the first reply parses.
	 */
	protected DeCourseModel result;
	/**
	 * Parsed reply of the follow request. It is set to null when that request throws, and the
	 * handler reports that as a network failure.
	 */
	protected LoginModel result_collect;
	/**
	 * Mirrors the follow button's selected state. initData sets it from is_collection, and each
	 * successful follow reply flips it.
	 */
	private boolean isSelected;
	/**
	 * Banner dots, one per picture, handed to the pager so it can swap the red and white drawables
	 * as pages change.
	 */
	private ArrayList<ImageView> dots;
	private AutoScrollViewPager autoViewPager;
	private LinearLayout.LayoutParams params;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_scourse);
		ViewUtils.inject(this);
		initViews();
		getData();
		initListener();
		// Each comment thumbnail is a square a quarter of the screen width less 50 dp. For
		// example, on a 1080 px screen where 50 dp comes to 150 px, (1080 - 150) / 4 gives 232 px.
		// This runs after getData without harm, because the reply is handled only on a later
		// main-thread turn, after onCreate returns.
		int width = (int) ((DensityUtil.getWidthInPx(context) - DensityUtil.dip2px(context, 50)) / 4);
		params = new LinearLayout.LayoutParams(width, width);
	}

	/**
	 * Created with the activity on the main thread, so handleMessage runs there. Message 0 is the
	 * detail reply, 1 is the follow reply and 2 is a failed detail request.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(final android.os.Message msg) {
			switch (msg.what) {
			case 0:
				if (result != null) {
					// An error of "0" marks success. Any other code shows the server's message,
					// and the "course does not exist" message also opens a dialog whose two
					// actions both close this screen.
					if (result.getError().equals("0")) {
						initData();
					} else {
						G.toast(context, result.getMessage());
						if ("该课程不存在".equals(result.getMessage())) {

							G.showCommenDialog(DetailSCourseActivity.this, "确定", "该课程不存在!!!", new Runnable() {
								@Override
								public void run() {
									DetailSCourseActivity.this.finish();
								}
							}, new Runnable() {
								@Override
								public void run() {
									DetailSCourseActivity.this.finish();
								}
							});
						}
					}
				}
				G.dismissProgressDialog();

				break;
			case 1:
				// A success reply is taken as a toggle of the current state: a selected button
				// becomes unselected and the reverse. A reply with a non-zero error changes
				// nothing and shows no message; only a missing reply shows the network toast.
				if (result_collect != null && result_collect.getError().equals("0")) {
					if (isSelected) {
						btn_top_second_right.setSelected(false);
						isSelected = false;
						G.toast(context, "取消关注成功");
					} else {
						btn_top_second_right.setSelected(true);
						isSelected = true;
						G.toast(context, "关注成功");
					}
				} else if (result_collect == null) {
					G.toast(context, "网络连接失败，请稍后重试");
				}
				G.dismissProgressDialog();
				break;
			case 2:
				G.toast(context, "加载失败，请稍后重试");
				G.dismissProgressDialog();
				break;
			}
		};
	};

	/**
	 * Copies the loaded course into the views. It runs only from message 0 after a reply with
	 * error "0", and it runs again after each reload, so each section sets or hides its own views
	 * every time.
	 */
	protected void initData() {
		if (result.getData() != null) {
			DeCourseModel model = result.getData();
			mName.setText(model.getCourse_name());

			// With no pictures the whole banner is hidden; otherwise updateBanner rebuilds the
			// pager and the dots.
			if (model.getCourse_pic() != null && model.getCourse_pic().length() > 0) {
				updateBanner(model.getCourse_pic());
			} else {
				bannerBox.setVisibility(View.GONE);
			}
			if (model.getIs_certified() == 1) {
				is_certified.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(model.getMerchant_type())
						&& (model.getMerchant_type().equals("1") || model.getMerchant_type().equals("个人"))) {
				} else if (!TextUtils.isEmpty(model.getMerchant_type())
						&& (model.getMerchant_type().equals("2") || model.getMerchant_type().equals("企业"))) {
				}
			} else {
				is_certified.setVisibility(View.GONE);
			}

			// An is_collection of "1" means the user already follows the course. Any other value,
			// null included, leaves the button unselected.
			if (!"1".equals(model.getIs_collection())) {
				btn_top_second_right.setSelected(false);
				isSelected = false;
			} else {
				btn_top_second_right.setSelected(true);
				isSelected = true;
			}

			mPrice.setText("¥" + model.getCourse_price());
			// For example, a minimum age of 3 and a maximum age of 6 show as "3-6岁".
			mAges.setText(model.getCourse_min_age() + "-" + model.getCourse_max_age() + "岁");
			mAddress.setText(model.getSchool_address());
			vSchoolName.setText(model.getSchool_name());
			mClassPeople.setText(model.getCourse_class_people());
			mAssignHour.setText(model.getCourse_assign_hour());
			mAssignMinute.setText(model.getCourse_assign_minute());
			// Only the first comment is shown here. The full list is reached through the link
			// whose count text is set at the end of this branch.
			if (model.getComment_list() != null && model.getComment_list().size() > 0) {
				Commen commen = model.getComment_list().get(0);
				mCommentListLine.setVisibility(View.VISIBLE);
				mCommentListBox.setVisibility(View.VISIBLE);
				btnComment0Box.setVisibility(View.GONE);
				mCommenTele.setText(commen.getUser_nickname());
				mCommenTime.setText(commen.getCommen_time());
				mCommenContent.setText(commen.getCommen_content());
				// The total star rating arrives as a string and is parsed as a float; for example,
				// "4.5" fills four and a half stars.
				rbCommen.setRating(Float.parseFloat(commen.getTotal_star()));

				if (commen.getUser_thumbs() != null && commen.getUser_thumbs().length() > 0) {
					NetAide.setRoundImage(imageHead, Contact.API_URL + commen.getUser_thumbs());
				}
				// Tag type 0 hides the tag. Type 1 labels it as a trial class and also hides the
				// progress tag. Other values leave the tag unchanged.
				if (commen.getTag_type() == 0) {
					tagType.setVisibility(View.GONE);
				} else if (commen.getTag_type() == 1) {
					tagType.setText("体验课");
					tagProgress.setVisibility(View.GONE);
				}

				// Progress 0 hides the progress tag and 2 labels it as finished. With tag type 1
				// the progress tag is already hidden, so setting its text here does not show it.
				if (commen.getTag_progress() == 0) {
					tagProgress.setVisibility(View.GONE);
				} else if (commen.getTag_progress() == 2) {
					tagProgress.setText("已学完");
				}

				// The three praise labels stay visible only for a full 5-star sub-rating; any
				// lower score hides them.
				if (commen.getTeach_star() < 5) {
					teachGood.setVisibility(View.GONE);
				}
				if (commen.getTeacher_star() < 5) {
					teacherGood.setVisibility(View.GONE);
				}
				if (commen.getEnvironment_star() < 5) {
					envGood.setVisibility(View.GONE);
				}

				// Picture paths are comma-separated and relative to the API URL. The row is
				// cleared first, so a reload does not stack thumbnails.
				if (!TextUtils.isEmpty(commen.getCommen_pic())) {
					String pics[] = commen.getCommen_pic().split(",");
					commentPic.removeAllViews();
					for (int i = 0; i < pics.length; i++) {
						ImageView img = new ImageView(context);
						img.setScaleType(ImageView.ScaleType.CENTER_CROP);
						Log.e("pic", pics[0]);

						// Every thumbnail uses the one params object built in onCreate. From the
						// second picture on, a 10 dp right margin is set on that object.
						if (i == 0) {
						} else {
							params.rightMargin = DensityUtil.dip2px(context, 10);
						}
						img.setLayoutParams(params);
						MainApplication.bitmapUtils.display(img, Contact.API_URL + pics[i]);
						// Only paths longer than ten characters are added to the row, so short or
						// empty pieces, such as the one before a leading comma, are still passed
						// to display but never shown.
						if (pics[i].length() > 10) {
							commentPic.addView(img);
						}
					}
				}

				// With no reply, both the reply text and its divider line are hidden.
				if (TextUtils.isEmpty(commen.getComment_reply())) {
					mCommentReply.setVisibility(View.GONE);
					mReplyLine.setVisibility(View.GONE);
				} else {
					mCommentReply.setText("客服回复：" + commen.getComment_reply());
				}

				mCommenAll.setText("查看全部点评(共" + model.getComment_count() + "条)");
			} else {
				mCommenAll.setText("查看全部点评(共0条)");
				mCommentListLine.setVisibility(View.GONE);
				mCommentListBox.setVisibility(View.GONE);
				btnComment0Box.setVisibility(View.VISIBLE);
			}
			// 优惠
			if (model.getCoupon_list() != null) {
				// The coupon box is filled only when the course has a coupon; otherwise the else
				// branch hides the box.
				mCouponName.setText(model.getCoupon_list().getCoupon_name());
				// The prices drop a ".00" suffix, so "50.00" shows as ¥50.
				mCouponPrice.setText("¥" + model.getCoupon_list().getCoupon_price().replace(".00", ""));
				mCouponSellPrice.setText("¥" + model.getCoupon_list().getSell_price().replace(".00", ""));
				mCouponStock.setText(model.getCoupon_list().getCoupon_stock() + " ");
				if (model.getCoupon_list().getCoupon_zengpin() > 0) {
					couponZengLabel.setVisibility(View.VISIBLE);
				}

				afterCouponLabel.setVisibility(View.VISIBLE);
				afterCouponPrice.setVisibility(View.VISIBLE);
				// The price after the coupon is the course price minus the coupon price, both
				// parsed as floats. For example, "300.00" and "50.00" give "¥250.0元", and the
				// original price is then greyed out.
				afterCouponPrice.setText("¥" + (Float.parseFloat(model.getCourse_price()) - Float
						.parseFloat(model.getCoupon_list().getCoupon_price())) + "元");
				mPrice.setTextColor(getResources().getColor(R.color.gray2));

			} else {
				vCouponBox.setVisibility(View.GONE);
			}

			// 试听
			if (model.getTrial_list() != null) {
				// Trial offers use the same fields as coupons, read from the trial entry.
				mTrialName.setText(model.getTrial_list().getCoupon_name());
				mTrialPrice.setText("¥" + model.getTrial_list().getCoupon_price().replace(".00", ""));
				mTrialSellPrice.setText("¥" + model.getTrial_list().getSell_price().replace(".00", ""));
				mTrialStock.setText(model.getTrial_list().getCoupon_stock() + " ");
				if (model.getTrial_list().getCoupon_zengpin() > 0) {
					trialZengLabel.setVisibility(View.VISIBLE);
				}
				// A sell price of zero, for example "0.00", turns the trial into a free offer and
				// hides its price label.
				if (Float.parseFloat(model.getTrial_list().getSell_price()) == 0) {
					mTrialSellPrice.setText("免费领取");
					sellPriceLabel.setVisibility(View.GONE);
					sellPriceLabel.setTextColor(getResources().getColor(R.color.white));
				}
			} else {
				vTrialBox.setVisibility(View.GONE);
			}
			// The has-flags are compared as strings; "1" shows the matching badge.
			if (model.getHas_coupon().equals("1")) {
				mHasCoupon.setVisibility(View.VISIBLE);
			}
			if (model.getHas_trial().equals("1")) {
				mHasTrial.setVisibility(View.VISIBLE);
			}
			if (model.getHas_zengpin().equals("1")) {

			}
			// Wraps the detail HTML fragment in a page whose viewport and CSS cap images and the
			// body at the screen width. Wide pictures then scale down instead of scrolling
			// sideways.
			String sHead = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, minimum-scale=0.5, maximum-scale=2.0, user-scalable=yes\" /><style>img{max-width:100% !important;height:auto !important;}</style><style>body{max-width:100% !important;}</style></head><body>";
			String content = sHead + model.getCourse_detail() + "</body></html>";
			// With a null base URL, relative links in the fragment resolve against about:blank.
			mWebView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
		}
	}

	/**
	 * Builds the banner from a comma-separated list of relative picture paths, each prefixed with
	 * the API URL. One dot is made per picture, and a single picture hides the dot row. The old
	 * pager and dots are replaced each time, and the new pager starts rolling at once; its click
	 * callback does nothing.
	 */
	private void updateBanner(String picStr) {
		ArrayList<String> pics = new ArrayList<String>();
		if (!TextUtils.isEmpty(picStr)) {
			String[] picstr = picStr.split(",");
			for (int i = 0; i < picstr.length; i++) {
				pics.add(Contact.API_URL + picstr[i]);
			}
			linDots.removeAllViews();
			dots = new ArrayList<ImageView>();
			for (int i = 0; i < pics.size(); i++) {
				ImageView dotView = new ImageView(context);
				// The dot size and margins are raw pixels, not dp.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(10, 10);
				params.setMargins(3, 0, 3, 10);
				dotView.setLayoutParams(params);
				if (i == 0) {
					dotView.setImageResource(R.drawable.dots_red);
				} else {
					dotView.setImageResource(R.drawable.dots_white);
				}
				dots.add(dotView);
				linDots.addView(dotView);
				if (pics.size() == 1) {
					linDots.setVisibility(View.GONE);
				}
			}

			L.e("pics : " + pics.toString());
			autoViewPager = new AutoScrollViewPager(context, dots, R.drawable.dots_red, R.drawable.dots_white,
					new AutoScrollViewPager.OnPagerClickCallback() {
						@Override
						public void onPagerClick(int position) {
						}
					});
			autoViewPager.setUriList(pics);
			autoViewPager.startRoll();
			linPics.removeAllViews();
			linPics.addView(autoViewPager);
		}
	}

	// 请求课程详情接口
	private void getData() {
		// Requests course/detail on the TDUtils worker. With no network it only shows a toast,
		// sends no message, and result keeps whatever it held.
		if (NetAide.isNetworkAvailable(context)) {
			G.showPd(context);
			TDUtils.execute(new Runnable() {
				@Override
				public void run() {
					try {
						NetAide.HttpArgs ha = new NetAide.HttpArgs("api");
						ha.add("course");
						ha.add("detail");
						ha.put("token", MainApplication.getInstance().getPhoneToken());
						if (UserInfoSaver.isLogin()) {
							ha.put("user_id", UserInfoSaver.getUid());
						} else {
							// Logged-out users are sent as user_id 0.
							ha.put("user_id", 0);
						}

						// Both ids come from the launching intent; they are how this screen learns
						// which course to show.
						ha.put("course_id", getIntent().getStringExtra("course_id"));
						ha.put("school_id", getIntent().getStringExtra("school_id"));

						// The reply is parsed on the worker, and result is assigned before message
						// 0 is sent.
						JSONObject root = new JSONObject(NetAide.postJSONByPara(ha));
						if (root != null) {
							result = MJsonUtils.getJsonBean(DeCourseModel.class, root);
						}
						handler.sendEmptyMessage(0);
					} catch (Exception e) {
						e.printStackTrace();
						// The course on screen stays; the handler tells of the failure.
						handler.sendEmptyMessage(2);
					}
				}
			});
		} else {
			G.toast(context, R.string.noconnection);
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initViews() {
		setMTtile("课程介绍");
		setTopRightImg(R.drawable.ico11);
		btn_top_second_right.setVisibility(View.VISIBLE);
		// JavaScript is enabled so that scripts in the course detail HTML can run.
		mWebView.getSettings().setJavaScriptEnabled(true);
	}

	/**
	 * Dispatches the two title-bar buttons by view id. Following first passes the login check;
	 * sharing does not.
	 */
	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.btn_top_second_right:
			if (UserInfoSaver.isLogin(context)) {
				collectCourse();
			}
			break;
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
		DeCourseModel model = result.getData();
		// The share SDK is initialised on each share, before the dialog is built.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// The shared link points at the course page on the API host. For example, course 12 at
		// school 3 gives API_URL + "/site/course?course_id=12&school_id=3". The same link serves
		// as the title link, the content link and the site link.
		String url = Contact.API_URL + "/site/course?course_id=" + model.getCourse_id() + "&school_id="
				+ model.getSchool_id();

		oks.setTitle(model.getCourse_name());
		oks.setTitleUrl(url);
		// \r\n puts the phone number on its own line under the school name.
		oks.setText(model.getSchool_name() + "\r\n电话：" + model.getSchool_tel());
		oks.setImageUrl(Contact.API_URL + model.getHead_pic());
		oks.setUrl(url);
		oks.setComment(model.getCourse_name());
		oks.setSite("微幼教");
		oks.setSiteUrl(url);
		oks.show(this);
	}

	// 请求关注接口
	private void collectCourse() {
		// Posts the same course and school ids as getData to course/collection. Unlike getData, it
		// always sends the stored user id, relying on doClick's login check. The reply only says
		// success or failure, so the handler infers the new follow state.
		if (NetAide.isNetworkAvailable(context)) {
			G.showPd(context);
			TDUtils.execute(new Runnable() {
				@Override
				public void run() {
					try {
						NetAide.HttpArgs ha = new NetAide.HttpArgs("api");
						ha.add("course");
						ha.add("collection");
						ha.put("token", MainApplication.getInstance().getPhoneToken());
						ha.put("user_id", UserInfoSaver.getUid());
						ha.put("course_id", DetailSCourseActivity.this.getIntent().getStringExtra("course_id"));
						ha.put("school_id", DetailSCourseActivity.this.getIntent().getStringExtra("school_id"));

						JSONObject root = new JSONObject(NetAide.postJSONByPara(ha));
						if (root != null) {
							result_collect = MJsonUtils.getJsonBean(LoginModel.class, root);
						}
					} catch (Exception e) {
						e.printStackTrace();
						result_collect = null;
					}
					// Sent after both success and failure, so the handler always runs.
					handler.sendEmptyMessage(1);
				}
			});
		} else {
			G.toast(context, R.string.noconnection);
		}
	}

	/**
	 * The comment box opens the full list only for logged-in users and does nothing for others.
	 * The count link in onClick instead sends logged-out users to login.
	 */
	private void initListener() {
		mCommenAll.setOnClickListener(this);
		btnTele.setOnClickListener(this);
		vSchoolBox.setOnClickListener(this);
		mCommentListBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 跳转到点评列表
				if (UserInfoSaver.isLogin()) {
					if (result != null && result.getData() != null) {
						// Request code 0 makes a RESULT_OK return reload the details in
						// onActivityResult.
						startActivityForResult(
								new Intent(context, DetailCommentActivity.class).putExtra("model", result.getData()), 0);
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Each branch that needs course data leaves early until result holds it.
		switch (v.getId()) {
		case R.id.shcool_name_box:
			if (result == null || result.getData() == null) {
				break;
			}
			startActivity(new Intent(context, DetailSchoolActivity.class).putExtra("school_id", result.getData()
					.getSchool_id()));
			break;
		case R.id.trial_box:
			if (result == null || result.getData() == null) {
				break;
			}
			Intent intent = new Intent(context, DetailCourseActivity.class);
			// The trial and coupon cases open the same screen, with is_coupon set to "0" or "1" to
			// tell the two offers apart.
			intent.putExtra("coupon_id", result.getData().getTrial_list().getCoupon_id());
			intent.putExtra("school_id", result.getData().getSchool_id());
			intent.putExtra("school_name", result.getData().getSchool_name());
			intent.putExtra("course_name", result.getData().getCourse_name());
			intent.putExtra("is_coupon", "0");
			startActivity(intent);
			break;
		case R.id.coupon_box:
			if (result == null || result.getData() == null) {
				break;
			}
			Intent couponIntent = new Intent(context, DetailCourseActivity.class);
			couponIntent.putExtra("coupon_id", result.getData().getCoupon_list().getCoupon_id());
			couponIntent.putExtra("school_id", result.getData().getSchool_id());
			couponIntent.putExtra("school_name", result.getData().getSchool_name());
			couponIntent.putExtra("course_name", result.getData().getCourse_name());
			couponIntent.putExtra("is_coupon", "1");
			startActivity(couponIntent);
			break;
		case R.id.detail_sc_commenall:
		case R.id.btn_comment0:
			// 跳转到点评列表
			if (UserInfoSaver.isLogin()) {
				if (result != null && result.getData() != null) {
					startActivityForResult(
							new Intent(context, DetailCommentActivity.class).putExtra("model", result.getData()), 0);
				}
			} else {
				Toast.makeText(this, "您还没有登录，请登录", Toast.LENGTH_SHORT).show();
				startActivity(new Intent(context, LoginActivity.class));
			}
			break;
		case R.id.detail_sc_btn_tele:
			if (result != null && result.getData() != null) {
				// When confirmed, the call reads the phone number from result again instead of
				// reusing the number shown in the dialog.
				G.showDialog(context, "机构电话", result.getData().getSchool_tel(), new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
								+ DetailSCourseActivity.this.result.getData().getSchool_tel()));
						startActivity(intent);
					}
				});
			}
			break;
		default:
		}
	}

	@OnClick(R.id.add_comment)
	public void intentComment(View v) {
		if (!UserInfoSaver.isLogin()) {
			Toast.makeText(this, "您还没有登录，请登录", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(context, LoginActivity.class);
			startActivity(intent);
		} else if (result != null && result.getData() != null) {
			startActivityForResult(
					new Intent(context, AddCommentActivity.class).putExtra("course_id", result.getData().getCourse_id())
							.putExtra("school_id", result.getData().getSchool_id()), 0);
		}
	}

	@OnClick(R.id.btn_comment0_box)
	public void intentComment0(View v) {
		if (!UserInfoSaver.isLogin()) {
			Toast.makeText(this, "您还没有登录，请登录", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(context, LoginActivity.class);
			startActivity(intent);
		} else if (result != null && result.getData() != null) {
			startActivityForResult(
					new Intent(context, AddCommentActivity.class).putExtra("course_id", result.getData().getCourse_id())
							.putExtra("school_id", result.getData().getSchool_id()), 0);
		}
	}

	@OnClick(R.id.rel_address_box)
	public void startBaiduMap(View v) {
		if (result == null || result.getData() == null) {
			return;
		}
		startNavi(Double.parseDouble(result.getData().getSchool_lat()), Double.parseDouble(result.getData()
				.getSchool_lng()));
	}

	/**
	 * Reads the address from result directly, so it must be called only after result and its data
	 * have been checked, as startBaiduMap does.
	 */
	private void startNavi(double lat, double lng) {
		Intent intent = new Intent(this, SchoolPositionOnMapActivity.class);
		intent.putExtra("lat", lat);
		intent.putExtra("lng", lng);
		intent.putExtra("address", result.getData().getSchool_address());
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 0 with RESULT_OK reloads; a cancelled return keeps the current
		// details.
		if (resultCode == RESULT_OK) {
			if (requestCode == 0) {
				getData();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume, so returning from login, the school page or the map refetches
		// the follow state and comments.
		getData();
		MobclickAgent.onPageStart("课程详情页面"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		// Ends the page with the same name passed to onPageStart in onResume, so the two calls
		// pair up.
		MobclickAgent.onPageEnd("课程详情页面");
		MobclickAgent.onPause(this);
	}
}
