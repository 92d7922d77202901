/*
 * Shows one school's detail screen, built from a single server request keyed by the "school_id"
 * extra. initData runs getDetailSchool on a worker thread, which stores the parsed reply in
 * list_result and then posts message 0, or message 2 if it throws. The handler, on the main
 * thread, fills the header, scores, brand, environment and teacher sections, the newest comment,
 * the course list, the picture rows and the HTML introduction. Click handlers read the same
 * list_result and return early while it is null. The error-report path runs showWrongDialog, then
 * submitWrong, then submitSchoolWrong, and ends with message 1, whose result is held in
 * wrong_result.
 */
package com.quavitec.team.app.activitys.product;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.quavitec.team.app.ShowImageActivity;
import com.quavitec.team.app.activitys.BaseActivity;
import com.quavitec.team.app.activitys.Login.LoginActivity;
import com.quavitec.team.app.activitys.index.AddCommentActivity;
import com.quavitec.team.app.activitys.index.DetailCommentActivity;
import com.quavitec.team.app.activitys.index.DetailSCourseActivity;
import com.quavitec.team.app.activitys.index.SchoolPositionOnMapActivity;
import com.quavitec.team.app.adapter.ListItem;
import com.quavitec.team.app.adapter.ListItemObjAdapter;
import com.quavitec.team.app.application.MainApplication;
import com.quavitec.team.app.model.DeSchoolModel;
import com.quavitec.team.app.util.Contact;
import com.quavitec.team.app.util.DensityUtil;
import com.quavitec.team.app.util.G;
import com.quavitec.team.app.util.MJsonUtils;
import com.quavitec.team.app.util.NetAide;
import com.quavitec.team.app.util.TDUtils;
import com.quavitec.team.app.util.UserInfoSaver;
import com.quavitec.team.app.widget.NoScrollGridView;
import com.quavitec.team.app.widget.NoScrollListView;
import com.quavitec.team.app.widget.RoundImageView;
import com.drabevex.quavitec.R;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 机构详情
 * 
 */
public class DetailSchoolActivity extends BaseActivity {
	@ViewInject(R.id.btn_top_second_right)
	private ImageButton btn_top_second_right;
	// 品牌
	@ViewInject(R.id.tv_pinpai)
	private TextView tv_pinpai;
	@ViewInject(R.id.tv_fenxiao)
	private TextView tv_fenxiao;
	@ViewInject(R.id.tv_xueyuan)
	private TextView tv_xueyuan;
	@ViewInject(R.id.tv_huojiang)
	private TextView tv_huojiang;

	// 机构详情里的各个信息
	@ViewInject(R.id.tv_mianji)
	private TextView tv_mianji;
	@ViewInject(R.id.tv_changsuo)
	private TextView tv_changsuo;
	@ViewInject(R.id.tv_jiaoxue)
	private TextView tv_jiaoxue;
	@ViewInject(R.id.tv_weisheng)
	private TextView tv_weisheng;
	@ViewInject(R.id.tv_zhaungxiu)
	private TextView tv_zhaungxiu;

	// 师资力量
	@ViewInject(R.id.tv_shizi)
	private TextView tv_shizi;
	@ViewInject(R.id.tv_jiaoling)
	private TextView tv_jiaoling;
	@ViewInject(R.id.tv_zili)
	private TextView tv_zili;

	@ViewInject(R.id.tv_tese)
	private TextView tv_tese;
	@ViewInject(R.id.course_tag)
	private TextView mCourseTag;
	// 详细介绍
	@ViewInject(R.id.detail_sc_coursedetail)
	private WebView mWebView;
	// 学校头部的一些数据
	@ViewInject(R.id.head_img)
	private ImageView head_img;
	@ViewInject(R.id.head_title)
	private TextView head_title;
	@ViewInject(R.id.tv_certify)
	private ImageView tv_certify;
	@ViewInject(R.id.head_rating)
	private RatingBar head_rating;
	@ViewInject(R.id.tv_address)
	private TextView tv_address;
	/**
	 * These default coordinates are what startNavi passes until the handler replaces both with the
	 * school's own lat and lng from the loaded detail.
	 */
	private double mLat1 = 31.2591762543;// 纬度
	private double mLon1 = 121.471496582;// 经度

	// 4个分数
	@ViewInject(R.id.score_1)
	private TextView score_1;
	@ViewInject(R.id.score_2)
	private TextView score_2;
	@ViewInject(R.id.score_3)
	private TextView score_3;
	@ViewInject(R.id.score_4)
	private TextView score_4;

	// 机构下面的课程
	@ViewInject(R.id.scholl_lv)
	private NoScrollListView scholl_lv;

	// 机构的环境
	@ViewInject(R.id.school_lin_environment)
	private LinearLayout school_lin_environment;
	@ViewInject(R.id.school_lin_environment1)
	private LinearLayout school_lin_environment1;

	// 机构的师资
	@ViewInject(R.id.school_teacher_grid)
	private NoScrollGridView school_teacher_grid;

	// msg what 0表示机构详情的信息 ， 1 表示错误信息的
	private DeSchoolModel list_result;
	/**
	 * Holds the reply to the error report. It is set on the worker thread and read by handler case
	 * 1, where null means the request threw.
	 */
	private DeSchoolModel wrong_result;
	/**
	 * Holds the error-report dialog so that handler case 1 can close it after a successful submit.
	 */
	private Dialog dialog;

	@ViewInject(R.id.detail_web)
	private WebView detail_web;
	private ArrayList<String> picList;

	// 最新的评论
	@ViewInject(R.id.detail_sc_commenall)
	private TextView mCommenAll;
	@ViewInject(R.id.detail_sc_commentele)
	private TextView mCommenTele;
	@ViewInject(R.id.img_head)
	private RoundImageView imageHead;
	@ViewInject(R.id.detail_sc_commentime)
	private TextView mCommenTime;
	@ViewInject(R.id.detail_sc_comment_reply)
	private TextView mCommentReply;
	@ViewInject(R.id.detail_sc_commenrating)
	private RatingBar rbCommen;
	@ViewInject(R.id.detail_sc_commencontent)
	private TextView mCommenContent;
	@ViewInject(R.id.comment_pic)
	private LinearLayout commentPic;
	@ViewInject(R.id.comment_list_box)
	private LinearLayout mCommentListBox;
	@ViewInject(R.id.reply_line)
	private View mReplyLine;
	@ViewInject(R.id.comment_list_line)
	private View mCommentListLine;

	@ViewInject(R.id.v_lin1)
	private View v_lin1;
	@ViewInject(R.id.v_lin2)
	private View v_lin2;
	@ViewInject(R.id.v_lin3)
	private View v_lin3;

	@ViewInject(R.id.ll_haunjing)
	private LinearLayout ll_haunjing;
	@ViewInject(R.id.ll_shizi)
	private LinearLayout ll_shizi;
	@ViewInject(R.id.ll_show_shizi)
	private LinearLayout ll_show_shizi;
	@ViewInject(R.id.ll_showjianjie)
	private LinearLayout ll_showjianjie;
	@ViewInject(R.id.ll_tese)
	private LinearLayout ll_tese;
	@ViewInject(R.id.ll_yingxiangli)
	private LinearLayout ll_yingxiangli;

	@ViewInject(R.id.detail_sc_btn_tele)
	private Button btnTele;
	@ViewInject(R.id.btn_comment0_box)
	private LinearLayout btnComment0Box;

	/**
	 * Sets the layout before ViewUtils.inject so the annotated view fields can be found. initData
	 * only starts an async load, and the handler runs on the main thread after onCreate returns,
	 * so params is assigned before any handler code uses it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_detail_school);
		ViewUtils.inject(this);
		initViews();
		initData();
		initListener();
		// This is the size of one square comment picture: a quarter of the screen width left after
		// a 50 dp allowance. With a 1080 px screen and dip2px(50) returning 150, the width is
		// (1080 - 150) / 4 = 232 px.
		int width = (int) ((DensityUtil.getWidthInPx(context) - DensityUtil
				.dip2px(context, 50)) / 4f);
		params = new LinearLayout.LayoutParams(width, width);
	}

	/**
	 * The latest-comment box opens the full comment list for logged-in users. It checks login with
	 * UserInfoSaver, not with the comment_power that the all_box handler uses.
	 */
	private void initListener() {
		mCommentListBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!UserInfoSaver.isLogin())
				{
					Toast.makeText(DetailSchoolActivity.this,
							"您还没有登录，请登录", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(context, LoginActivity.class);

					startActivity(intent);
				}else if (list_result != null && list_result.getData() != null)
				{	startActivityForResult(
						new Intent(context, DetailCommentActivity.class)
								.putExtra("school", true).putExtra("model",
										list_result.getData()), 0);}
				
			}
		});
	}

	/**
	 * This runs from onCreate and again from every onResume, so the first open requests the detail
	 * twice. Coming back from any screen started here also reloads the page. With no network it
	 * only shows a toast and leaves the progress dialog unopened.
	 */
	private void initData() {
		if (NetAide.isNetworkAvailable(context)) {
			G.showPd(context);
			// The request runs on a worker thread because network calls on the main thread throw
			// on Android. If it throws, message 2 tells the handler of the failure.
			TDUtils.execute(new Runnable() {
				@Override
				public void run() {
					try {
						getDetailSchool();
						// Sent only after getDetailSchool has assigned list_result, so case 0 sees
						// the new data.
						handler.sendEmptyMessage(0);
					} catch (Exception e) {
						e.printStackTrace();
						handler.sendEmptyMessage(2);
					}
				}
			});
		} else {
			G.toast(context, "无网络连接");
		}
	}

	/**
	 * 在地图上展示机构的位置
	 */
	@OnClick(R.id.makepath_pb)
	public void startBaiduMap(View v) {
		// Both arguments come from the fields, so the defaults are used until the handler has
		// parsed the school's coordinates.
		startNavi(mLat1, mLon1);
	}

	private void startNavi(double lat, double lng) {
		if (list_result == null || list_result.getData() == null) {
			return;
		}
		// 构建 导航参数
		Intent intent = new Intent(this,SchoolPositionOnMapActivity.class);
		intent.putExtra("lat", lat);
		intent.putExtra("lng", lng);
		// This reads the loaded detail, so it does nothing until the detail request has finished.
		intent.putExtra("address", list_result.getData().getSchool_address());
		startActivity(intent);
	}

	/**
	 * Builds a two-button alert in which both buttons do nothing except dismiss it.
	 */
	public void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u672a\u951f\u65a4\u62f7\u88c5\u951f\u52ab\u5ea6\u7889\u62f7\u56feapp\u951f\u65a4\u62f7app\u951f\u82a5\u672c\u951f\u65a4\u62f7\u505c\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u786e\u951f\u8f83\u5e2e\u62f7\u88c5\u951f\u65a4\u62f7");
		builder.setTitle("\u951f\u65a4\u62f7\u793a");
		builder.setPositiveButton("\u786e\u951f\u65a4\u62f7", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("\u53d6\u951f\u65a4\u62f7", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	private void initViews() {
		// Sets the title and top-right icon, then wires the clicks that depend on the loaded
		// detail.
		setMTtile("机构介绍");
		setTopRightImg(R.drawable.ico11);
		findViewById(R.id.all_box).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Comment power 0 sends the user to login, and 1 or 2 opens the full comment list.
				// Any other value, or no detail loaded yet, does nothing when tapped.
				if (list_result == null || list_result.getData() == null) {
					return;
				}
				if (list_result.getData().getComment_power() == 0) {
					G.toast(context, "您还没有登录，请登录");
					startActivity(new Intent(context, LoginActivity.class));
				} else if (list_result.getData().getComment_power() == 2
						|| list_result.getData().getComment_power() == 1) {
					startActivityForResult(
							new Intent(context, DetailCommentActivity.class)
									.putExtra("school", true).putExtra("model",
											list_result.getData()), 0);
				}
			}
		});
		// The position indexes straight into getCourse_list(). This is the same list handed to the
		// adapter in handler case 0, which is the only place the list view gets items.
		scholl_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				DeSchoolModel.commonList item = list_result.getData()
						.getCourse_list().get(position);
				Intent intent = new Intent(context, DetailSCourseActivity.class);
				intent.putExtra("course_id", item.getCourse_id());
				intent.putExtra("school_id", list_result.getData()
						.getSchool_id());
				startActivity(intent);
			}
		});
	}

	/**
	 * Returns null when the launching intent has no "school_id" extra. That null is then sent as
	 * the request parameter.
	 */
	private String getSchoolId() {

		return getIntent().getStringExtra("school_id");
	}

	@OnClick(R.id.detail_sc_btn_tele)
	public void intentDial(View v) {
		// Nothing happens before the detail has loaded. After that, G.showDialog shows the phone
		// number and runs the call only if the user confirms.
		if (list_result != null && list_result.getData() != null) {
			G.showDialog(context, "确定", list_result.getData().getSchool_tel(),
					new Runnable() {
						@Override
						public void run() {
							// ACTION_CALL starts the call directly without opening the dialer, and
							// the platform requires the CALL_PHONE permission for it. The number
							// is read again from list_result when the user confirms.
							Intent intent = new Intent(Intent.ACTION_CALL,
									Uri.parse("tel:"
											+ list_result.getData()
													.getSchool_tel()));
							startActivity(intent);
						}
					});
		}
	}

	@OnClick(R.id.add_comment)
	public void intentComment(View v) {
		// Logged-out users go to login. Logged-in users open the add-comment screen only once the
		// detail has loaded, because the school id comes from it.
		if(!UserInfoSaver.isLogin())
		{
			Toast.makeText(this, "您还没有登录，请登录", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(context, LoginActivity.class);
			startActivity(intent);
		}else if (list_result != null && list_result.getData() != null)
		{
		startActivityForResult(	new Intent(context, AddCommentActivity.class)
						.putExtra("school", true).putExtra("school_id",
								list_result.getData().getSchool_id()), 0);}
	}
	
	@OnClick(R.id.btn_comment0_box)
	public void intentComment0(View v) {
		// Same flow as intentComment. It is bound to the button that is shown when the school has
		// no comments yet.
		if(!UserInfoSaver.isLogin())
		{
			Toast.makeText(this, "您还没有登录，请登录", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(context, LoginActivity.class);
			startActivity(intent);
		}else if (list_result != null && list_result.getData() != null)
		{
		startActivityForResult(	new Intent(context, AddCommentActivity.class)
						.putExtra("school", true).putExtra("school_id",
								list_result.getData().getSchool_id()), 0);}
	}
	@OnClick(R.id.detail_sc_wrong_tip)
	public void intentWrong(View v) {
		// Unlike the other handlers, this one does not wait for the detail to load.
		// submitSchoolWrong later reads list_result.getData() on the worker thread.
		if(!UserInfoSaver.isLogin())
		{
			Toast.makeText(this, "您还没有登录，请登录", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(context, LoginActivity.class);
			startActivity(intent);
		}else
		{
			showWrongDialog();
		}
	}

	// 分享的点击事件
	@OnClick({ R.id.share_to })
	public void shareTo(View view) {
		showShare();
	}

	// 显示可以反馈的错误信息
	private void showWrongDialog() {
		// Each tap builds a new dialog from dialog_wrong and stores it in the dialog field,
		// replacing the previous reference. The window is centred before the content is set and
		// shown.
		View viewWrong = LayoutInflater.from(context).inflate(
				R.layout.dialog_wrong, null);
		final CheckBox cb_dial = (CheckBox) viewWrong
				.findViewById(R.id.wrong_dial);
		final CheckBox cb_addr = (CheckBox) viewWrong
				.findViewById(R.id.wrong_address);
		final CheckBox cb_info = (CheckBox) viewWrong
				.findViewById(R.id.wrong_info);
		final CheckBox cb_web = (CheckBox) viewWrong
				.findViewById(R.id.wrong_web);
		Button btn_cancel = (Button) viewWrong.findViewById(R.id.btn_cancel);
		Button btn_submit = (Button) viewWrong.findViewById(R.id.btn_submit);

		dialog = new Dialog(context, R.style.MyDialog);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams wlp = window.getAttributes();

		wlp.gravity = Gravity.CENTER;

		window.setAttributes(wlp);

		dialog.setContentView(viewWrong);
		dialog.show();

		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		btn_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each ticked box adds its code with a leading comma. For example, ticking the
				// phone and info boxes gives ",1,3".
				StringBuilder sb = new StringBuilder();
				if (cb_dial.isChecked()) {
					sb.append(",1");
				}
				if (cb_addr.isChecked()) {
					sb.append(",2");
				}
				if (cb_info.isChecked()) {
					sb.append(",3");
				}
				if (cb_web.isChecked()) {
					sb.append(",4");
				}
				if (sb == null || sb.length() == 0) {
					G.toast(context, "请提交信息");
				} else {
					// Drops the leading comma, so ",1,3" becomes "1,3" before it is sent as
					// err_detail. If no box is ticked the builder stays empty, and the toast asks
					// the user to choose an item.
					sb.deleteCharAt(0);
					submitWrong(sb.toString());
				}
			}
		});

	}

	/*
	 * 分享事件
	 */
	private void showShare() {
		// 数据尚未加载完成时无法分享
		if (list_result == null || list_result.getData() == null) {
			return;
		}
		// ShareSDK.initSDK is called before an OnekeyShare is built, on every share tap.
		DeSchoolModel.DeSchool model = list_result.getData();
		ShareSDK.initSDK(this);

		OnekeyShare oks = new OnekeyShare();
		// For example, school id 12 gives Contact.API_URL + "/site/school?school_id=12". The same
		// URL serves as the title link, the shared link and the site link.
		String url = Contact.API_URL + "/site/school" + "?school_id="
				+ model.getSchool_id();

		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		oks.setTitle(model.getSchool_name());
		oks.setTitleUrl(url);

		oks.setText(model.getSchool_name() + "\r\n地址：" + model.getSchool_address()
				+ "\r\n电话：" + model.getSchool_tel());

		// 分享图片
		oks.setImageUrl(Contact.API_URL + model.getSchool_logo());

		// 分享链接
		oks.setUrl(url);

		// 对这条分享的评论
		oks.setComment(model.getSchool_name() + " 地址："
				+ model.getSchool_address());
		// 分享程序所属的网站名称
		oks.setSite("微幼教");
		// 分享此内容的网站地址
		oks.setSiteUrl(url);

		oks.show(this);
	}

	/*
	 * 根据学校的id得到 学校的详细信息
	 */
	protected void getDetailSchool() throws Exception {
		// Runs on the worker thread, so it must not touch views. It only assigns list_result,
		// which the handler reads after message 0. Any failure in the request, the JSON parse or
		// the bean mapping propagates to initData's catch, which sends message 2.
		NetAide.HttpArgs ha = new NetAide.HttpArgs("api");
		ha.add("school");
		ha.add("detail");
		ha.put("token", MainApplication.getInstance().getPhoneToken());
		if(UserInfoSaver.isLogin())
		{
		ha.put("user_id",UserInfoSaver.getUid());
		}else
		{
			// Logged-out users are sent as user_id 0, so the request is still made.
			ha.put("user_id",0);
		}
		ha.put("school_id", getSchoolId());
		// JSONObject's constructor throws on a reply that is not a JSON object, so that case ends
		// in the catch in initData and never reaches the null check.
		JSONObject root = new JSONObject(NetAide.postJSONByPara(ha));
		if (root != null) {
			list_result = MJsonUtils
					.getJsonBean(DeSchoolModel.class, root);

		}
	}

	/*
	 * 机构错误信息检测上传
	 */
	protected void submitWrong(final String sb) {
		// Unlike initData, this always sends message 1, even after an exception. It clears
		// wrong_result first, so the handler can tell a failed request from a server reply.
		if (NetAide.isNetworkAvailable(context)) {
			G.showPd(context);
			TDUtils.execute(new Runnable() {
				@Override
				public void run() {
					try {
						submitSchoolWrong(sb);
					} catch (Exception e) {
						e.printStackTrace();
						wrong_result = null;
					}
					handler.sendEmptyMessage(1);
				}
			});
		} else {
			G.toast(context, "无网络连接");
		}
	}

	/*
	 * 发送服务器 上传错误信息
	 */
	protected void submitSchoolWrong(String sb) throws Exception {
		// Needs the detail already loaded, because the school id comes from it. Any exception
		// thrown here is caught by submitWrong.
		DeSchoolModel.DeSchool model = list_result.getData();
		NetAide.HttpArgs ha = new NetAide.HttpArgs("api");
		ha.add("school");
		ha.add("uploaderr");
		ha.put("token", MainApplication.getInstance().getPhoneToken());
		// 设入用户名和提交的错误信息
		ha.put("user_id", UserInfoSaver.getUid());
		ha.put("err_detail", sb);
		// The server field is named shop_id, but it carries the school id from the loaded detail.
		ha.put("shop_id", model.getSchool_id());

		JSONObject root = new JSONObject(NetAide.postJSONByPara(ha));
		if (root != null) {
			wrong_result = MJsonUtils
					.getJsonBean(DeSchoolModel.class, root);
		}
	}

	/**
	 * handle the thread msg
	 */
	private Handler handler = new Handler() {
		// The handler is created on the main thread, so these view updates run there. Message 0
		// follows the detail load, message 2 its failure, and message 1 the error report, failed
		// or not.
		@Override
		public void handleMessage(Message msg) {
			// Message 0 fills the page, message 1 reports the error-submit result, and message 2
			// reports a failed detail load. Each of the three closes the progress dialog that
			// initData or submitWrong opened.
			switch (msg.what) {
			case 0:
				// 机构信息
				if (list_result.getError().equals("0")) {
					final DeSchoolModel.DeSchool models = list_result
							.getData();
					// 得分
					score_4.setText(models.getTraffic_star());// 交通
					score_3.setText(models.getEnvironment_star());// 环境
					score_1.setText(models.getTeach_star());// 教学
					score_2.setText(models.getTeacher_star());// 师资

					// 品牌历史
					if (TextUtils.isEmpty(models.getSchool_brand().getHistory()))
						tv_pinpai.setVisibility(View.GONE);
					else
						tv_pinpai.setText("品牌历史：" + models.getSchool_brand().getHistory() + "年成立");// 品牌历史
					if (TextUtils.isEmpty(models.getSchool_brand()
							.getSchool_num()))
						tv_fenxiao.setVisibility(View.GONE);
					else
						tv_fenxiao.setText("分  校  数：" + models.getSchool_brand().getSchool_num() + "家");// 分校机构数
					if (TextUtils.isEmpty(models.getSchool_brand().getStudent()))
						tv_xueyuan.setVisibility(View.GONE);
					else
						tv_xueyuan.setText("累计学员：" + models.getSchool_brand().getStudent() + "人以上");// 累计学员数
					if (TextUtils.isEmpty(models.getSchool_brand().getHonor()))
						tv_huojiang.setVisibility(View.GONE);
					else
						tv_huojiang.setText("获奖情况：" + models.getSchool_brand().getHonor());// 获奖情况
					if (TextUtils.isEmpty(models.getSchool_env().getArea()))
						tv_mianji.setVisibility(View.GONE);
					else
						tv_mianji.setText("校园面积：" + models.getSchool_env().getArea() + "平米");// 校园面积：
					if (TextUtils.isEmpty(models.getSchool_env().getPlace_type()))
						tv_changsuo.setVisibility(View.GONE);
					else
						tv_changsuo.setText("场所类型：" + models.getSchool_env().getPlace_type());// 场所类型
					if (TextUtils.isEmpty(models.getSchool_env().getFacilities()))
						tv_jiaoxue.setVisibility(View.GONE);
					else
						tv_jiaoxue.setText("教学设施：" + models.getSchool_env().getFacilities());// 教学设施：
					if (TextUtils.isEmpty(models.getSchool_env().getHealth()))
						tv_weisheng.setVisibility(View.GONE);
					else
						tv_weisheng.setText("卫生状况：" + models.getSchool_env().getHealth());// 卫生状况：
					if (TextUtils.isEmpty(models.getSchool_env().getDecoration()))
						tv_zhaungxiu.setVisibility(View.GONE);
					else
						tv_zhaungxiu.setText("装修程度：" + models.getSchool_env().getDecoration());// 装修程度：
					if (TextUtils.isEmpty(models.getSchool_teacher().getCount()))
						tv_shizi.setVisibility(View.GONE);
					else
						tv_shizi.setText("教师数量：" + models.getSchool_teacher().getCount() + "人");// 教师数量：
					if (TextUtils.isEmpty(models.getSchool_teacher().getTeachage()))
						tv_jiaoling.setVisibility(View.GONE);
					else
						tv_jiaoling.setText("平均教龄：" + models.getSchool_teacher().getTeachage() + "年");// 平均教龄：
					if (TextUtils.isEmpty(models.getSchool_teacher().getCredentials()))
						tv_zili.setVisibility(View.GONE);
					else
						tv_zili.setText("教师资历：" + models.getSchool_teacher().getCredentials() + "以上");// 教师资历：

					// An empty service text hides the feature block together with its divider
					// v_lin3.
					if (TextUtils.isEmpty(models.getSchool_service())) {
						ll_tese.setVisibility(View.GONE);
						v_lin3.setVisibility(View.GONE);
					} else {
						tv_tese.setText(models.getSchool_service());// 学校的理念
					}

					// 判断机构信息模块是否显示
					boolean isShowll_shizi = false;
					boolean isShowll_haunjing = false;
					boolean isShowll_yingxiangli = false;
					if (TextUtils.isEmpty(models.getSchool_teacher().getCount())
							&& TextUtils.isEmpty(models.getSchool_teacher()
									.getTeachage())
							&& TextUtils.isEmpty(models.getSchool_teacher()
									.getCredentials())) {
						ll_shizi.setVisibility(View.GONE);
						isShowll_shizi = true;
						v_lin1.setVisibility(View.GONE);
					}
					if (TextUtils.isEmpty(models.getSchool_env().getArea())
							&& TextUtils.isEmpty(models.getSchool_env()
									.getPlace_type())
							&& TextUtils.isEmpty(models.getSchool_env()
									.getFacilities())
							&& TextUtils.isEmpty(models.getSchool_env()
									.getHealth())
							&& TextUtils.isEmpty(models.getSchool_env()
									.getDecoration())) {
						ll_haunjing.setVisibility(View.GONE);
						v_lin2.setVisibility(View.GONE);
						isShowll_haunjing = true;
					}
					if (TextUtils.isEmpty(models.getSchool_brand().getHistory())
							&& TextUtils.isEmpty(models.getSchool_brand()
									.getSchool_num())
							&& TextUtils.isEmpty(models.getSchool_brand()
									.getStudent())
							&& TextUtils.isEmpty(models.getSchool_brand()
									.getHonor())) {
						ll_yingxiangli.setVisibility(View.GONE);
						isShowll_yingxiangli = true;
						v_lin2.setVisibility(View.GONE);
					}

					if (isShowll_shizi && isShowll_yingxiangli
							&& isShowll_haunjing) {
						ll_showjianjie.setVisibility(View.GONE);
					}

					// These rewrite the environment and teacher lines without the emptiness check.
					// Lines hidden above stay GONE, so only lines that are visible show this text.
					tv_mianji.setText("校园面积：" + models.getSchool_env().getArea()
							+ "平米");
					tv_changsuo.setText("场所类型："
							+ models.getSchool_env().getPlace_type());
					tv_jiaoxue.setText("教学设施："
							+ models.getSchool_env().getFacilities());
					tv_weisheng.setText("卫生状况："
							+ models.getSchool_env().getHealth());
					tv_zhaungxiu.setText("装修程度："
							+ models.getSchool_env().getDecoration());
					tv_shizi.setText("教师数量："
							+ models.getSchool_teacher().getCount() + "人");
					tv_jiaoling.setText("平均教龄："
							+ models.getSchool_teacher().getTeachage() + "年");
					tv_zili.setText("教师资历："
							+ models.getSchool_teacher().getCredentials()
							+ "以上");

					// The parsed values replace the default coordinates used by the map button.
					mLat1 = Double.parseDouble(models.getSchool_lat());
					mLon1 = Double.parseDouble(models.getSchool_lng());

					NetAide.setRoundImage(head_img,
							Contact.API_URL + models.getSchool_logo());
					head_title.setText(models.getSchool_name());

					// The certification badge is shown only when is_certified is exactly "1". Any
					// other value hides it.
					if (!models.getIs_certified().equals("1")) {
						tv_certify.setVisibility(View.GONE);

					} else {
						tv_certify.setVisibility(View.VISIBLE);
						if (!TextUtils.isEmpty(models.getMerchant_type())) {
							if (models.getMerchant_type().equals("1")
									|| models.getMerchant_type().equals("个人")) {
							} else if (models.getMerchant_type().equals("2")
									|| models.getMerchant_type().equals("企业")) {
							}
						}
					}
					head_rating.setRating(Float.parseFloat(models
							.getTotal_star()));
					tv_address.setText(models.getSchool_address());
					mCourseTag.setText(models.getCourse_tag());

					// 评论
					if (models.getComment_list().size() > 0) {
						mCommentListLine.setVisibility(View.VISIBLE);
						mCommentListBox.setVisibility(View.VISIBLE);
						btnComment0Box.setVisibility(View.GONE);
						// 评论内容
						mCommenTele.setText(models.getComment_list().get(0)
								.getUser_nickname());
						mCommenTime.setText(models.getComment_list().get(0)
								.getComment_time());
						rbCommen.setRating(Float.parseFloat(models
								.getComment_list().get(0).getTotal_star()));
						mCommenContent.setText(models.getComment_list().get(0)
								.getComment_content());
						mCommenAll.setText("查看全部点评(共"
								+ models.getComment_count() + "条)");
						// The avatar loads only when the thumbnail path is non-empty. Otherwise
						// the view keeps whatever image it had.
						if (models.getComment_list().get(0).getUser_thumbs() != null
								&& models.getComment_list().get(0)
										.getUser_thumbs().length() > 0) {
							NetAide.setRoundImage(imageHead, Contact.API_URL
									+ models.getComment_list().get(0)
											.getUser_thumbs());
						}
						// 如果评论里有图片的话显示
						if (!TextUtils.isEmpty(models
								.getComment_list().get(0).getComment_pic())) {
							// The picture field is a comma-separated list of paths. The row is
							// cleared first so that a reload in onResume does not add the pictures
							// twice.
							String[] pics = models.getComment_list().get(0)
									.getComment_pic().split(",");
							commentPic.removeAllViews();
							for (int i = 0; i < pics.length; i++) {
								ImageView img = new ImageView(context);

								img.setScaleType(ImageView.ScaleType.CENTER_CROP);
								Log.e("pic", pics[0]);
								if (i != 0) {
									params.rightMargin = DensityUtil.dip2px(
											context, 10);
								}
								img.setLayoutParams(params);
								NetAide.setAsyncImage(img, Contact.API_URL
										+ pics[i]);
								// An image is added to the row only when its path is longer than
								// 10 characters. Shorter pieces, such as empty strings between
								// commas, still get a load call but are never shown.
								if (pics[i].length() > 10) {
									commentPic.addView(img);
								}
							}
						}
						if (TextUtils.isEmpty(models.getComment_list().get(0)
								.getComment_reply())) {
							mCommentReply.setVisibility(View.GONE);
							mReplyLine.setVisibility(View.GONE);
						} else {
							mCommentReply.setText("客服回复："
									+ models.getComment_list().get(0)
											.getComment_reply());
						}
					}
					else
					{
						mCommentListLine.setVisibility(View.GONE);
						mCommentListBox.setVisibility(View.GONE);
						mCommenAll.setText("查看全部点评(共0条)");
						btnComment0Box.setVisibility(View.VISIBLE);
					}

					// 课程
					if (null != models.getCourse_list()
							&& models.getCourse_list().size() > 0) {
						// The adapter is set only when courses exist. With an empty list, the list
						// view keeps whatever adapter it had before.
						ListItemObjAdapter<DeSchoolModel.commonList> mAdapter = new ListItemObjAdapter<DeSchoolModel.commonList>(
								context, models.getCourse_list(),
								new course_item(models.getCourse_list()));

						scholl_lv.setAdapter(mAdapter);
					}

					/*
					 * 环境
					 */
					final String[] env_pics = models.getSchool_env().getPic()
							.split(",");

					// Both picture rows are cleared before being refilled, so a reload does not
					// repeat pictures. params is the same LayoutParams object used for the comment
					// pictures, so its size is set to 150 here.
					school_lin_environment.removeAllViews();
					school_lin_environment1.removeAllViews();
					picList = new ArrayList<String>();
					final String[] picUrls = new String[env_pics.length];
					params.width = 150;
					params.height = 150;
					// Pictures 0 to 3 go into the first row, and only these can be tapped to open
					// the viewer. Pictures 4 to 7 go into the second row, and any later ones are
					// dropped. For example, 6 paths give 4 pictures plus 2 pictures. picUrls has
					// one slot per path, but only the first four slots are filled.
					for (int i = 0; i < env_pics.length; i++) {
						// 显示2排图片，每排放4张图片
						if (i < 4) {
							school_lin_environment.setVisibility(View.VISIBLE);
							final ImageView img = new ImageView(context);
							if (i != 0)
								params.rightMargin = DensityUtil.dip2px(context,
										5);
							img.setLayoutParams(params);
							img.setScaleType(ImageView.ScaleType.FIT_XY);
							String uri = Contact.API_URL + env_pics[i];
							picList.add(uri);
							picUrls[i] = uri;
							final String url = Contact.API_URL + env_pics[i];
							final int index = i;
							NetAide.setAsyncImage(img, Contact.API_URL
									+ env_pics[i]);
							school_lin_environment.addView(img);
							img.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Log.i("info", "--------------");

									Intent intent = new Intent(
											DetailSchoolActivity.this,
											ShowImageActivity.class);
									intent.putExtra("url", url);
									intent.putExtra("No", index);
									intent.putExtra("array", picUrls);
									startActivity(intent);

								}
							});
						} else if (i > 3 & i < 8) {
							// The second row is made visible only when there are at least five
							// paths. Otherwise it keeps its layout visibility.
							school_lin_environment1
									.setVisibility(View.VISIBLE);
							ImageView img = new ImageView(context);
							img.setScaleType(ImageView.ScaleType.FIT_XY);
							if (i != 0)
								params.rightMargin = DensityUtil.dip2px(context,
										5);
							img.setLayoutParams(params);
							NetAide.setAsyncImage(img, Contact.API_URL
									+ env_pics[i]);
							school_lin_environment1.addView(img);
						}
					}

					/*
					 * 机构 师资
					 */
					final ArrayList<DeSchoolModel.commonList> teacher_lists = models
							.getSchool_teacher().getTeacher_list();
					
					// With no teachers, the whole teacher block is hidden. Otherwise each grid tap
					// opens the teacher detail with that teacher's id.
					if (null != teacher_lists && teacher_lists.size() > 0) {
						ListItemObjAdapter<DeSchoolModel.commonList> mAdapter = new ListItemObjAdapter<DeSchoolModel.commonList>(
								context, teacher_lists, new teacher_item(
										teacher_lists));

						school_teacher_grid.setAdapter(mAdapter);
						school_teacher_grid
								.setOnItemClickListener(new AdapterView.OnItemClickListener() {

									@Override
									public void onItemClick(
											AdapterView<?> parent, View view,
											int position, long id) {
										DeSchoolModel.commonList data = teacher_lists
												.get(position);
										startActivity(new Intent(context,
												DetailTeacherActivity.class)
												.putExtra("teacher_id",
														data.getTeacher_id()));
									}
								});
					}
					else{
						ll_show_shizi.setVisibility(View.GONE);
					}

					/*
					 * 详细介绍 的信息
					 */
					String sHead = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, minimum-scale=0.5, maximum-scale=2.0, user-scalable=yes\" /><style>img{max-width:100% !important;height:auto !important;}</style><style>body{max-width:100% !important;}</style></head><body>";
					
					// The detail HTML from the server is wrapped in a page with a viewport and
					// styles that cap image and body width at 100%. It is loaded with no base URL,
					// so relative links in it have nothing to resolve against.
					String content = sHead + models.getSchool_detail() + "</body></html>";
					detail_web.loadDataWithBaseURL(null, content,
							"text/html", "utf-8", null);
				} else {
					// 错误提示
					G.toast(context, list_result.getMessage());

					// The server message is compared by exact text. Only this message opens a
					// dialog, and both of its callbacks close the activity.
					if ("该机构不存在".equals(list_result.getMessage())) {
						G.showCommenDialog(DetailSchoolActivity.this, "确定",
								"该机构不存在!!!", new Runnable() {
									@Override
									public void run() {
										DetailSchoolActivity.this.finish();
									}
								}, new Runnable() {
									@Override
									public void run() {
										DetailSchoolActivity.this.finish();
									}
								});
					}
				}
				G.dismissProgressDialog();
				break;
			case 1:
				// 错误信息提交的反馈的信息
				if (wrong_result == null) {
					G.toast(context, "网络连接失败，请稍后重试");
				} else if (wrong_result.getError().equals("0")) {
					G.toast(context, "错误信息已提交");
					if (dialog != null)
						dialog.dismiss();
				}
				G.dismissProgressDialog();
				break;
			case 2:
				G.toast(context, "加载失败，请稍后重试");
				G.dismissProgressDialog();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * One LayoutParams object shared by every comment and environment image. A margin or size set
	 * on it applies to every view that holds it.
	 */
	private LinearLayout.LayoutParams params;

	// 机构 师资
	private class teacher_item implements ListItem {
		/**
		 * Builds the grid cells for the teacher grid and keeps the teacher list the adapter was
		 * given, so positions match.
		 */
		public teacher_item(ArrayList<DeSchoolModel.commonList> models) {
			this.models = models;

		}

		private ArrayList<DeSchoolModel.commonList> models;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			class Viewholder {
				ImageView img_head;// 老师的头像
				TextView tv_name; // 老师的名字
			}
			;

			Viewholder holder;
			// The holder is stored under a key that includes the position, so a recycled view
			// reuses its holder only if it was inflated for this same position. Otherwise a new
			// cell is inflated.
			if (null != convertView
					&& convertView.getTag(2130837832 + position) != null) {
				holder = (Viewholder) convertView
						.getTag(2130837832 + position);
			} else {
				holder = new Viewholder();
				convertView = getInflate()
						.inflate(R.layout.item_teacher_list, null);
				holder.img_head = (ImageView) convertView
						.findViewById(R.id.item_img_head);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.item_tv_name);
				convertView.setTag(2130837832 + position, holder);
			}

			DeSchoolModel.commonList item = models.get(position);
			NetAide.setRoundImage(holder.img_head,
					Contact.API_URL + item.getTeacher_thumbs());
			holder.tv_name.setText(item.getTeacher_name());
			return convertView;
		}

	}

	// 课程
	private class course_item implements ListItem {

		/**
		 * Builds the course list rows. It holds the same course list that the item click handler
		 * indexes.
		 */
		public course_item(ArrayList<DeSchoolModel.commonList> course_lists) {
			this.models = course_lists;
		}

		private ArrayList<DeSchoolModel.commonList> models;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			class Viewholder {
				ImageView img_head;
				TextView tv_title;// 标签标题
				TextView tvTiYan;// 体验课图标
				TextView tvYouHui;// 优惠券图标
				TextView tvZeng;// 有赠品
				RatingBar rate_bar; // 星级
				TextView tv_place;
				LinearLayout price_box;

				TextView sell_price;
				TextView coupon_price;
			}
			;

			Viewholder holder;
			// Same position-keyed holder lookup as teacher_item. A row is reused only for the
			// position it was built for, so visibility changes made below are not carried over to
			// other courses.
			if (null != convertView
					&& convertView.getTag(2130837832
							+ position) != null) {
				holder = (Viewholder) convertView
						.getTag(2130837832 + position);
			} else {
				holder = new Viewholder();
				convertView = getInflate().inflate(
						R.layout.item_courselist_school, null);
				holder.img_head = (ImageView) convertView
						.findViewById(R.id.img_head); // 图片
				holder.tv_title = (TextView) convertView
						.findViewById(R.id.tv_title); // 标签标题
				holder.tvTiYan = (TextView) convertView.findViewById(R.id.tv_ty); // 体验课图标
				holder.tvYouHui = (TextView) convertView.findViewById(R.id.tv_yh); // 优惠券图标
				holder.tvZeng = (TextView) convertView.findViewById(R.id.tv_zeng); // 赠品
				holder.rate_bar = (RatingBar) convertView
						.findViewById(R.id.rate_bar); // 星级
				holder.tv_place = (TextView) convertView
						.findViewById(R.id.tv_place); // 年龄
				holder.price_box = (LinearLayout) convertView
						.findViewById(R.id.price_box);

				holder.sell_price = (TextView) convertView
						.findViewById(R.id.sell_price); // 价格
				holder.coupon_price = (TextView) convertView
						.findViewById(R.id.coupon_price);
				convertView.setTag(2130837832 + position,
						holder);
			}

			DeSchoolModel.commonList item = models.get(position);
			NetAide.setRoundImage(holder.img_head,
					Contact.API_URL + item.getHead_pic());
			holder.tv_title.setText(item.getCourse_name());
			holder.rate_bar
					.setRating(Float.parseFloat(item.getCourse_star()));
			holder.tv_place.setText(item.getCourse_min_age() + "-"
					+ item.getCourse_max_age() + "岁");
			// The price area is hidden only when the course has no coupon, no trial and is not an
			// activity course.
			if (!item.getHas_coupon().equals("1")
					&& !item.getHas_trial().equals("1") && item.getIs_act() != 1) {
				holder.price_box.setVisibility(View.GONE);
			}
			// 判断是否免费
			float sell_price = 0;
			// A null sell price counts as 0. A price of 0 or less shows the free-claim text, and
			// anything above 0 shows "¥ " plus the raw string, such as "¥ 30".
			if (item.getCoupon_sell_price() != null) {
				sell_price = Float.parseFloat(item.getCoupon_sell_price());
			}

			// Coupon type 1 is labelled as a discount coupon. Every other type is labelled as a
			// trial coupon.
			holder.sell_price.setText(sell_price > 0 ? "\u00a5 "
					+ item.getCoupon_sell_price() : "免费领取");
			holder.coupon_price.setText((item.getCoupon_type() == 1 ? "优惠券"
					: "体验券") + "面值：\u00a5 " + item.getCoupon_price());
			// Activity courses replace both price texts. The store price is the integer sell price
			// times the assigned hours, so "20" with 5 hours gives "到店支付：100元5节课". The coupon line
			// becomes the remaining stock.
			if (item.getIs_act() == 1) {
				holder.sell_price.setText("到店支付："
						+ Integer.parseInt(item.getCoupon_sell_price())
						* item.getCourse_assign_hour() + "元"
						+ item.getCourse_assign_hour() + "节课");
				holder.coupon_price.setText("剩余" + item.getCoupon_stock() + "张");
			}
			// Each badge is made visible only when its flag is the string "1".
			if ("1".equals(item.getHas_trial()))
				holder.tvTiYan.setVisibility(View.VISIBLE);
			if ("1".equals(item.getHas_coupon()))
				holder.tvYouHui.setVisibility(View.VISIBLE);
			if ("1".equals(item.getHas_zengpin()))
				holder.tvZeng.setVisibility(View.VISIBLE);
			return convertView;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads the detail on every resume, so comments added on screens opened from here show
		// up when the user returns.
		initData();
		MobclickAgent.onPageStart("机构详情"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("机构详情");
		MobclickAgent.onPause(this);
	}

}
