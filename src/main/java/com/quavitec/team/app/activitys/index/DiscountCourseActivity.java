/*
 * Shows a two-page swipeable course list whose pages are two CourseFragment instances that differ
 * only in their "type" argument: 0 for the left page and 1 for the right. Two header buttons act
 * as tabs. Tapping a button moves the ViewPager, and swiping the pager updates which button is
 * selected, so the button state and the visible page stay in step from either side. The start page
 * comes from the "current" intent extra, and the "index" extra is passed unchanged to both pages.
 */
package com.quavitec.team.app.activitys.index;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.widget.Button;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.quavitec.team.app.activitys.BaseFragmentActivity;
import com.quavitec.team.app.adapter.CommonFragmentAdapter;
import com.quavitec.team.app.util.BDLocationOptions;
import com.drabevex.quavitec.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠选课界面
 */
public class DiscountCourseActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	// XML
	@ViewInject(R.id.mine_commenlist_vp)
	private ViewPager vp;

	@ViewInject(R.id.btn_left)
	private Button btnLeft;

	@ViewInject(R.id.btn_right)
	private Button btnRight;

	@ViewInject(R.id.btn_top_left)
	private Button btnBack;

	// Logic

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_discount_course);
		// Injection must follow setContentView so the @ViewInject fields can find their views;
		// initView dereferences every one of them and would throw if they were still null.
		ViewUtils.inject(this);
		initView();
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		// 0 opens on the left page; any other value marks the right button as selected further
		// down.
		int current = getIntent().getIntExtra("current", 0);
		List<Fragment> fragments = new ArrayList<Fragment>();
		CourseFragment trialFragment = new CourseFragment();
		Bundle trialBundle = new Bundle();
		trialBundle.putInt("type", 0);
		trialBundle.putBoolean("index",
				context.getIntent().getBooleanExtra("index", false));
		trialFragment.setArguments(trialBundle);

		fragments.add(trialFragment);

		CourseFragment couponFragment = new CourseFragment();
		Bundle couponBundle = new Bundle();
		couponBundle.putInt("type", 1);
		couponBundle.putBoolean("index",
				context.getIntent().getBooleanExtra("index", false));
		couponFragment.setArguments(couponBundle);
		fragments.add(couponFragment);

		vp.setAdapter(new CommonFragmentAdapter(getSupportFragmentManager(),
				fragments));
		// The page listener is attached only after this call, so the initial page is not reported
		// through onPageSelected; the buttons are set by hand below instead.
		vp.setCurrentItem(current);
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Every position other than 0 counts as the right tab, which matches the
				// two-fragment list.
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
			public void onPageScrollStateChanged(int tag) {
			}
		});

		btnLeft.setText("");
		btnRight.setText("");
		if (current == 0) {
			btnLeft.setSelected(true);
			btnRight.setSelected(false);
		} else {
			btnLeft.setSelected(false);
			btnRight.setSelected(true);
		}
		btnBack.setOnClickListener(this);
		btnLeft.setOnClickListener(this);
		btnRight.setOnClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.discount_course, menu);
		return true;
	}

	@Override
	public void onStop() {
		super.onStop();
		// Location updates on the BDLocationOptions singleton are stopped both here and in
		// onDestroy, so they halt as soon as the screen is no longer visible.
		BDLocationOptions.getInstance().stopLocation();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		BDLocationOptions.getInstance().stopLocation();
	}

	/**
	 * 回退和切换事件处理
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_top_left:
			context.finish();
			break;
		case R.id.btn_left:
			btnLeft.setSelected(true);
			btnRight.setSelected(false);
			// The buttons are set directly here; if the page actually changes, setCurrentItem then
			// fires onPageSelected, which applies the same state again.
			vp.setCurrentItem(0);
			break;
		case R.id.btn_right:
			btnLeft.setSelected(false);
			btnRight.setSelected(true);
			vp.setCurrentItem(1);
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Umeng session timing relies on onResume and onPause being paired for each activity.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
