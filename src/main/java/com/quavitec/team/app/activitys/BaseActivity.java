/*
 * Base activity that registers each instance with ScreenManager when it is created and removes it
 * again on finish and on destroy. It points context at itself so subclasses can use it inside
 * listeners. It also offers helpers for the shared title bar: the title text, the top-right
 * images, a layout inflater, and a finish handler that can be wired from a layout.
 */
package com.quavitec.team.app.activitys;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavitec.team.app.util.ScreenManager;
import com.drabevex.quavitec.R;

public class BaseActivity extends Activity {
	/**
	 * Static, so one value is shared by every activity in the process and outlives any single
	 * instance.
	 */
	public static Bitmap bitmap;
	public static Activity photo_main_activity;

	protected Activity context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScreenManager.getInstance().addActivity(this);
		// Set only after super.onCreate; getInflate and setTopRightImg dereference it, so calling
		// them before onCreate would throw.
		context = this;
	}

	public void setMTtile(String title) {
		// The catch means a layout without tv_top_title only logs a stack trace instead of
		// crashing.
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
		// The View parameter matches the signature that a layout's onClick attribute requires.
		this.finish();
	}

	public void setTopRightImg(int drawable) {
		// There is no try here, so a layout without btn_top_right_img throws when this is called.
		ImageView img = (ImageView) context.findViewById(R.id.btn_top_right_img);
		img.setImageResource(drawable);
	}

	public ImageView setTopRightHelp(int drawable) {
		ImageView img = (ImageView) context.findViewById(R.id.btn_top_right_help);
		img.setImageResource(drawable);
		return img;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A destroy that skips finish, for example one started by the system, still drops this
		// instance from the list that onCreate added it to.
		ScreenManager.getInstance().getmList().remove(this);
	}

	@Override
	public void finish() {
		super.finish();
		try {
			ScreenManager.getInstance().removeAty(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
