/*
 * Profile screen that shows and edits the user's nickname, sex and avatar. Values are read from
 * and saved into UserInfoSaver. updateName then posts the whole stored profile in one modinfo
 * request on a background task and reports through handler message 0. For the avatar, every OK
 * activity result goes to TakePhotoUtil.dealActivityResult. A returned bitmap is uploaded on a new
 * thread, and message 2 then shows and stores the new path and calls updateName. Nickname and
 * password are edited in separate activities.
 */
package com.quavitec.team.app.activitys.mine;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.quavitec.team.app.activitys.BaseActivity;
import com.quavitec.team.app.application.MainApplication;
import com.quavitec.team.app.model.LoginModel;
import com.quavitec.team.app.util.Contact;
import com.quavitec.team.app.util.G;
import com.quavitec.team.app.util.MJsonUtils;
import com.quavitec.team.app.util.NetAide;
import com.quavitec.team.app.util.TDUtils;
import com.quavitec.team.app.util.TakePhotoUtil;
import com.quavitec.team.app.util.UserInfoSaver;
import com.drabevex.quavitec.R;

import java.io.ByteArrayOutputStream;

import org.json.JSONObject;

/**
 * Clicks from the profile rows and from the sex dialog's two choices all arrive at onClick.
 */
public class MineFileActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.minefile_head)
	private ImageView imgHead;
	@ViewInject(R.id.minefile_name)
	private TextView mName;
	@ViewInject(R.id.minefile_sex)
	private TextView mSex;
	@ViewInject(R.id.mine_file_rel01)
	private RelativeLayout btnRel01;
	@ViewInject(R.id.mine_file_rel02)
	private RelativeLayout btnRel02;
	@ViewInject(R.id.mine_file_rel03)
	private RelativeLayout btnRel03;
	@ViewInject(R.id.mine_file_rel05)
	private RelativeLayout btnRel05;

	/**
	 * Reply to the last modinfo request, written on the worker thread. It is null when that
	 * request threw.
	 */
	private LoginModel result;

	/**
	 * Sex picker. ShowDialog replaces it on each call, and it is dismissed by either choice.
	 */
	private Dialog dialog;
	
	//保存图片的路径
	private String filePath;
	
	//头像
	private Bitmap currentbitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_minefile);
		// Injection must come before initView and initData, which use the injected views.
		ViewUtils.inject(context);
		initView();
		initData();
	}

	private void initData() {
		mName.setText(UserInfoSaver.getNickName());
		// Sex codes: "1" shows male, "2" female, anything else an empty label.
		if (UserInfoSaver.getSex().equals("1")) {
			mSex.setText("男");
		} else if (UserInfoSaver.getSex().equals("2")) {
			mSex.setText("女");
		} else {
			mSex.setText("");
		}
		// The stored icon is a relative path and is prefixed with Contact.API_URL for loading.
		if (!TextUtils.isEmpty(UserInfoSaver.getHeadIcon()))
			NetAide.setCircleImage(imgHead, Contact.API_URL+ UserInfoSaver.getHeadIcon());
	}

	private void initView() {
		setMTtile(R.string.mine_file);
		btnRel01.setOnClickListener(this);
		btnRel02.setOnClickListener(this);
		btnRel03.setOnClickListener(this);
		btnRel05.setOnClickListener(this);
	}

	/**
	 * Set to "people" when the sex dialog opens; the dialog choices are applied only while it
	 * holds that value.
	 */
	private String type;

	@Override
	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {
		case R.id.mine_file_rel01:

			TakePhotoUtil.showDialog(context);

			break;
		case R.id.mine_file_rel02:
			intent = new Intent(context, UpdateNameActivity.class);
			intent.putExtra("name", mName.getText().toString());
			startActivityForResult(intent, 0);
			break;
		case R.id.mine_file_rel03:
			ShowDialog();
			type = "people";
			break;
		case R.id.mine_file_rel05:
			intent = new Intent(context, UpdatePwdActivity.class);
			startActivity(intent);
			break;
		case R.id.dialog_boy:
			// The new code is saved locally first, so updateName sends it along with the other
			// stored fields.
			if (type.equals("people")) {
				mSex.setText("男");
				UserInfoSaver.saveSex("1");
				updateName();
			}
			dialog.dismiss();
			break;
		case R.id.dialog_girl:
			if (type.equals("people")) {
				mSex.setText("女");
				UserInfoSaver.saveSex("2");
				updateName();
			}
			dialog.dismiss();
			break;
		}
	}

	// 性别dialog
	private void ShowDialog() {
		View viewSex = LayoutInflater.from(context).inflate(
				R.layout.dialog_mine_sex, null);
		TextView mGirl, mBoy;
		mBoy = (TextView) viewSex.findViewById(R.id.dialog_boy);
		mGirl = (TextView) viewSex.findViewById(R.id.dialog_girl);
		mBoy.setOnClickListener(this);
		mGirl.setOnClickListener(this);

		dialog = new Dialog(context, R.style.MyDialog);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.gravity = Gravity.CENTER;
		// With centre gravity, a y of -55 raises the dialog 55 pixels above the centre.
		lp.y = -55;
		dialogWindow.setAttributes(lp);
		dialog.setContentView(viewSex);
		dialog.show();
	}

	/***
	 * get data from back
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			/** 修改资料 */
			case 0:
				if (result == null) {
					G.toast(context, R.string.noconnection);
				} else if (result.getError().equals("0")) {
					G.toast(context, "修改成功");
				} else {
					G.toast(context, result.getMessage());
				}
				G.dismissProgressDialog();
				break;

			case 1:
				if(resultModel.getError().equals("0")){
					G.toast(context, "上传成功");
				}
				G.dismissProgressDialog();
				break;
			case 2:
				// picPath is set by the upload thread before it sends message 2. Saving it before
				// updateName makes the request send the new path as user_thumbs.
				if (picPath != null) {
					NetAide.setCircleImage(imgHead,Contact.API_URL +picPath);
					UserInfoSaver.saveHeadIcon(picPath);
					updateName();
				}
				G.dismissProgressDialog();
				break;
			}
		};
	};

	private String date = null;
	// 修改用户信息
	public void updateName() {
		// 先作网络连接的判断
		if (NetAide.isNetworkAvailable(context)) {
			G.showPd(context);
			TDUtils.execute(new Runnable() {
				@Override
				public void run() {
					try {
						NetAide.HttpArgs ha = new NetAide.HttpArgs("api");
						ha.add("user");
						ha.add("modinfo");
						ha.put("token", MainApplication
								.getInstance().getPhoneToken());
						ha.put("user_id", UserInfoSaver.getUid());
						// Every stored profile field is posted, so a single edit also resends the
						// current values of all the others.
						ha.put("user_thumbs", UserInfoSaver.getHeadIcon());
						ha.put("user_sex", UserInfoSaver.getSex());
						ha.put("user_nickname", UserInfoSaver.getNickName());
						ha.put("user_address", UserInfoSaver.getAddress());
						ha.put("baby_sex", UserInfoSaver.getBabySex());
						ha.put("baby_age", UserInfoSaver.getBabyAge());
						ha.put("course_like_id", UserInfoSaver.getCourseId());
						JSONObject root = new JSONObject(
								NetAide.postJSONByPara(ha));
						if (root != null) {
							result = MJsonUtils.getJsonBean(
									LoginModel.class, root);
						}
					} catch (Exception e) {
						e.printStackTrace();
						result = null;
					}
					handler.sendEmptyMessage(0);
				}
			});
		} else {
			G.toast(context, R.string.noconnection);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored.
		if (resultCode == RESULT_OK) {
			if (requestCode == 0) {
				// The new name is re-read from UserInfoSaver, not taken from the result intent.
				mName.setText(UserInfoSaver.getNickName());
				updateName();
			} else if (requestCode == 2) {
				UserInfoSaver.getCourse();
				updateName();
			}
			
			// PHOTORESOULT is the crop request from startPhotoZoom. Its bitmap comes back in the
			// "data" extra and is shown directly.
			if (requestCode == PHOTORESOULT ) {
				Bundle extras=data.getExtras();
				 if(extras != null)
				 {
					 Bitmap photo = extras.getParcelable("data");
					 ByteArrayOutputStream stream = new ByteArrayOutputStream();
					 photo.compress(Bitmap.CompressFormat.JPEG, 75, stream);
					 imgHead.setImageBitmap(photo);  
				 }
			}
			
			if (resultCode == RESULT_OK) {
				// Every OK result, including the name edit, is also offered to TakePhotoUtil. The
				// upload starts only when it yields a bitmap.
				currentbitmap = TakePhotoUtil.dealActivityResult(
						this, requestCode, resultCode, data, true);
				if (currentbitmap == null)
					return;
				// Runs on a plain thread. If uploadPic throws, no message is sent and the stored
				// avatar stays as it was.
				new Thread(){
					public void run() {
						try {
							picPath = TakePhotoUtil.uploadPic(currentbitmap,
									context, Contact.UPLOAD_MINE_HEAD);
							handler.sendEmptyMessage(2);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}.start();
			}
		}
	}
	
	public static final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * Request code for the crop activity; it is checked in onActivityResult.
	 */
	public static final int PHOTORESOULT = 3;
	
	/**
	 * Asks the system crop action for a square 64x64 crop and has the bitmap returned in the
	 * result intent, which onActivityResult then handles under PHOTORESOULT.
	 */
	public void startPhotoZoom(Uri uri){  
	  
	    Intent intent = new Intent("com.android.camera.action.CROP");  
	    intent.setDataAndType(uri, "image/*");  
	    intent.putExtra("crop", "true");  
	    intent.putExtra("aspectX", 1);  
	    intent.putExtra("aspectY", 1);  
	    intent.putExtra("outputX", 64);  
	    intent.putExtra("outputY", 64);  
	    intent.putExtra("return-data", true);  
	    startActivityForResult(intent, PHOTORESOULT);  
	} 
	
	protected String picPath="";
	/**修改头像*/
	protected LoginModel resultModel;
	@SuppressWarnings("unused")
	private String bm;

	@SuppressWarnings("unused")
	private void uploadImg() {
		if (NetAide.isNetworkAvailable(context)) {
			TDUtils.execute(new Runnable() {
				@Override
				public void run() {
					try {
						NetAide.HttpArgs ha = new NetAide.HttpArgs(
								"api");
						ha.add("upload");
						ha.put("token",
								MainApplication.getInstance()
										.getPhoneToken());
						ha.put("user_id", UserInfoSaver.getUid());
						 ha.put("upload_file",filePath);
						JSONObject root = new JSONObject(NetAide.postJSONByPara(ha));
						if (root != null) {
							resultModel = MJsonUtils.getJsonBean(LoginModel.class,
									root);
						}
						handler.sendEmptyMessage(1);
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

		} else {
			G.toast(context, R.string.noconnection);
		}
	}

	/*** 资料界面刷新名字 */
	@Override
	protected void onResume() {
		super.onResume();
		// Re-reading on every resume keeps the label current after returning from the name editor.
		mName.setText(UserInfoSaver.getNickName());
		// Umeng page tracking, paired with onPageEnd in onPause.
		MobclickAgent.onPageStart("我的资料");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onFinish(View v) {
		super.onFinish(v);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("我的资料");
		MobclickAgent.onPause(this);
	}

}
