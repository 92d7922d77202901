/*
 * Three-tab pager for trial, discount and activity coupons. The tabs are two CouponTrialFragment
 * instances with type 0 and 1 and an ActivityFragment with type 2. The three header buttons and
 * the ViewPager are kept in step: a button click moves the pager, and onPageSelected sets which
 * button looks selected. An optional "Type" extra picks the starting page.
 */
package com.quavitec.team.app.activitys.mine;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.quavitec.team.app.adapter.CommonFragmentAdapter;
import com.drabevex.quavitec.R;

import java.util.ArrayList;
import java.util.List;

/***
 * 我的优惠券、体验券、活动券
 */
public class MineCouponTrialActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * Filled by ViewUtils.inject in onCreate and null before that.
	 */
	@ViewInject(R.id.btn_top_left)
	private Button btnBack;
	@ViewInject(R.id.btn_left)
	private Button btnLeft;
	@ViewInject(R.id.btn_right)
	private Button btnRight;
	@ViewInject(R.id.btn_last)
	private Button btnLast;
	@ViewInject(R.id.mine_commenlist_vp)
	private ViewPager vp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_discount_course_mine);
		// Injection must come before initView, which uses every injected field.
		ViewUtils.inject(this);
		initView();
	}

	private void initView() {
		List<Fragment> fragments = new ArrayList<Fragment>();
		
		CouponTrialFragment commenFragment = new CouponTrialFragment();
		Bundle commenBundle = new Bundle();
		// Each fragment's "type" argument equals its page index: 0 trial, 1 discount, 2 activity.
		commenBundle.putInt("type", 0);
		commenFragment.setArguments(commenBundle);
		fragments.add(commenFragment);

		CouponTrialFragment mineFragment = new CouponTrialFragment();
		Bundle mineBundle = new Bundle();
		mineBundle.putInt("type", 1);
		mineFragment.setArguments(mineBundle);
		fragments.add(mineFragment);
		
		ActivityFragment activityFragment=new ActivityFragment();
		Bundle activityBundle = new Bundle();
		activityBundle.putInt("type", 2);
		activityFragment.setArguments(activityBundle);
		fragments.add(activityFragment);
		
		vp.setAdapter(new CommonFragmentAdapter(getSupportFragmentManager(), fragments));
		// Maps the shown page to one selected button; any position other than 0 or 1 selects
		// btnLast.
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				if (position == 0) {
					btnLeft.setSelected(true);
					btnRight.setSelected(false);
					btnLast.setSelected(false);
				} else if(position==1) {
					btnLeft.setSelected(false);
					btnRight.setSelected(true);
					btnLast.setSelected(false);
				}else{
					btnLeft.setSelected(false);
					btnRight.setSelected(false);
					btnLast.setSelected(true);
				}
			}
		});
		// Label order matches page order: btnLeft is page 0, btnRight page 1 and btnLast page 2.
		btnLeft.setText("体验券");
		btnRight.setText("优惠券");
		btnLast.setText("活动券");
		btnLeft.setSelected(true);
		btnRight.setSelected(false);
		btnLast.setSelected(false);
		btnBack.setVisibility(View.INVISIBLE);

		btnLeft.setOnClickListener(this);
		btnRight.setOnClickListener(this);
		btnLast.setOnClickListener(this);
		
		// "Youhui" opens page 1, "Tiyan" page 0 and "Huodong" page 2; other values stay on page 0.
		// When setCurrentItem really changes the page, the listener above sets the final button
		// states, overriding the ones set here.
		if(!TextUtils.isEmpty(getIntent().getStringExtra("Type"))){
			if(getIntent().getStringExtra("Type").equals("Youhui")){
				btnLeft.setSelected(true);
				btnRight.setSelected(false);
				vp.setCurrentItem(1);
			}else if(getIntent().getStringExtra("Type").equals("Tiyan")){
				btnLeft.setSelected(true);
				btnRight.setSelected(false);
				vp.setCurrentItem(0);
			}else if(getIntent().getStringExtra("Type").equals("Huodong")){
				btnLeft.setSelected(false);
				btnRight.setSelected(true);
				vp.setCurrentItem(2);
			}
		}
	}

	@Override
	public void onClick(View view) {
		// The btn_left and btn_right cases do not clear btnLast themselves; the page change
		// listener applies the full three-button state once the page moves.
		switch (view.getId()) {
		case R.id.btn_top_left:
			finish();
			break;
		case R.id.btn_left:
			btnLeft.setSelected(true);
			btnRight.setSelected(false);
			vp.setCurrentItem(0);
			break;
		case R.id.btn_right:
			btnLeft.setSelected(false);
			btnRight.setSelected(true);
			vp.setCurrentItem(1);
			break;
		case R.id.btn_last:
			btnLeft.setSelected(false);
			btnRight.setSelected(false);
			btnLast.setSelected(true);
			vp.setCurrentItem(2);
			break;
		default:
			break;
		}

	}

	public void onFinish(View v) {
		finish();
	}
	@Override
	public void onResume() {
		super.onResume();
		// Umeng page tracking, paired with onPageEnd in onPause.
		MobclickAgent.onPageStart("我的优惠券/体验券/活动券");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("我的优惠券/体验券/活动券");
		MobclickAgent.onPause(this);
	}
}
