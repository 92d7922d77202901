package com.quavitec.team.app.activitys.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.quavitec.team.app.activitys.BaseActivity;
import com.quavitec.team.app.model.LoginModel;
import com.quavitec.team.app.util.G;
import com.quavitec.team.app.util.UserInfoSaver;
import com.drabevex.quavitec.R;

/**
 * Edits the user's nickname and saves it on the device only, with no network call. The screen is
 * filled from the "name" intent extra. On confirm, an empty field is replaced by a masked form of
 * the stored phone number when that number has 11 digits, and the value is saved. The screen then
 * reports RESULT_OK and closes.
 */
public class UpdateNameActivity extends BaseActivity {
	@ViewInject(R.id.updatename_btn_sure)
	private Button mBtnSure;
	@ViewInject(R.id.updatename_name)
	private EditText mName;
	protected LoginModel result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_updatename);
		ViewUtils.inject(context);
		setMTtile("昵称");
		String name = getIntent().getStringExtra("name");
		mName.setText(name);
		mBtnSure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String nickName = mName.getText().toString();
				
				if("".equals(nickName)) {
					
					String phone = UserInfoSaver.getPhone();
					
					// empty nickname falls back to the masked phone number
					if(phone!=null && phone.length()==11) {
						// For the phone number 12345678901 this keeps the first three and last
						// four digits, giving 123****8901. A phone number of any other length
						// leaves the nickname empty, and the empty string is saved.
						nickName = phone.substring(0, 3) +  "****" + phone.substring(7);
					}
					
				}
				UserInfoSaver.saveNickName(nickName);
				// Sent on every confirm, even when the saved nickname is empty.
				setResult(RESULT_OK, new Intent(context,MineFileActivity.class));
				finish();
				
			}
		});
		
	}
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case (0):
				
				G.dismissProgressDialog();
				break;
			default:
				break;
			}
		}
	};



	@Override
	public void onFinish(View v) {
		super.onFinish(v);

	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("修改昵称");
		MobclickAgent.onResume(this);
		
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("修改昵称"); 
		MobclickAgent.onPause(this);
	}

}
