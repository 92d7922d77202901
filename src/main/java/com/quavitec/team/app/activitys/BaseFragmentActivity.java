/*
 * Same as BaseActivity but built on the support FragmentActivity. Each instance is registered with
 * ScreenManager in onCreate and removed on destroy and on finish. It offers the same title-bar,
 * inflater and finish helpers, without the static fields or the top-right help image.
 */
package com.quavitec.team.app.activitys;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavitec.team.app.util.ScreenManager;
import com.drabevex.quavitec.R;

/***
 * 适合FragmentActivity 封装常用的函数
 */
public class BaseFragmentActivity extends FragmentActivity {

	/**
	 * Public, unlike in BaseActivity. It is null until onCreate runs.
	 */
	public FragmentActivity context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScreenManager.getInstance().addActivity(this);
		context = this;
	}

	public void setMTtile(String title) {
		// A missing tv_top_title only logs a stack trace; setTopRightImg has no such guard.
		try {
			TextView tvTitle = (TextView) findViewById(R.id.tv_top_title);
			tvTitle.setText(title);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setMTtile(int id) {
		setMTtile(getString(id));
	}

	public LayoutInflater getInflate() {
		return (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/***
	 * 不加@ViewInject 实现finish事件
	 *
	 * @param v
	 */
	public void onFinish(View v) {
		this.finish();
	}

	public void setTopRightImg(int drawable) {
		ImageView img = (ImageView) context.findViewById(R.id.btn_top_right_img);
		img.setImageResource(drawable);
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This clears the instance even when the activity is destroyed without finish being
		// called.
		ScreenManager.getInstance().getmList().remove(this);
	}

	@Override
	public void finish() {
		super.finish();
		try {
			// A failure to remove the activity from ScreenManager is logged and does not undo
			// super.finish.
			ScreenManager.getInstance().removeAty(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
