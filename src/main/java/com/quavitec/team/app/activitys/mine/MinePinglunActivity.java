/*
 * Shows two PinglunFragment pages, type 0 and type 1, in a pager with two header buttons. A tap on
 * a button selects it and moves the pager there, and a swipe updates the buttons through the page
 * listener. It shares its layout and view ids with the other screens in this package. It reports
 * resume and pause to the analytics agent so time on the screen is recorded.
 */
package com.quavitec.team.app.activitys.mine;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.quavitec.team.app.adapter.CommonFragmentAdapter;
import com.drabevex.quavitec.R;

import java.util.ArrayList;
import java.util.List;

public class MinePinglunActivity extends FragmentActivity implements
		View.OnClickListener {

	/**
	 * The annotated views are null until ViewUtils.inject runs in onCreate, after setContentView.
	 */
	@ViewInject(R.id.btn_top_left)
	private Button btnBack;

	@ViewInject(R.id.btn_left)
	private Button btnLeft;
	@ViewInject(R.id.btn_right)
	private Button btnRight;

	@ViewInject(R.id.mine_commenlist_vp)
	private ViewPager vp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_discount_course);
		// Injection resolves ids against the layout set above, so this order is required before
		// initView touches any field.
		ViewUtils.inject(this);
		initView();
	}

	/** 初始化控件 */
	private void initView() {
		// Fragment position, "type" argument and button side line up: 0 is the left button and 1
		// the right.
		List<Fragment> fragments = new ArrayList<Fragment>();
		PinglunFragment commenFragment = new PinglunFragment();
		Bundle ab = new Bundle();
		ab.putInt("type", 0);
		commenFragment.setArguments(ab);
		fragments.add(commenFragment);
		PinglunFragment mineFragment = new PinglunFragment();
		Bundle mb = new Bundle();
		mb.putInt("type", 1);
		mineFragment.setArguments(mb);
		fragments.add(mineFragment);
		vp.setAdapter(new CommonFragmentAdapter(getSupportFragmentManager(),
				fragments));
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Any position other than 0 selects the right button, which covers the only other
				// page, 1.
				if (position == 0) {
					btnLeft.setSelected(true);
					btnRight.setSelected(false);
				} else {
					btnLeft.setSelected(false);
					btnRight.setSelected(true);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		btnLeft.setText("课程点评");
		btnRight.setText("学校点评");

		// The pager starts on page 0, so the left button starts selected to match.
		btnLeft.setSelected(true);
		btnRight.setSelected(false);

		btnBack.setOnClickListener(this);
		btnLeft.setOnClickListener(this);
		btnRight.setOnClickListener(this);

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_top_left:
			finish();
			break;
		case R.id.btn_left:
			// The buttons are set here as well as in onPageSelected, which only fires when the
			// page actually changes.
			btnLeft.setSelected(true);
			btnRight.setSelected(false);
			vp.setCurrentItem(0);
			break;
		case R.id.btn_right:
			btnLeft.setSelected(false);
			btnRight.setSelected(true);
			vp.setCurrentItem(1);
			break;
		}
	}

	/**
	 * Callable from a layout onClick attribute; it closes the screen like the back button.
	 */
	public void onFinish(View v) {
		finish();
	}
	
	/**
	 * onResume and onPause must stay paired for the analytics agent's session timing.
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
