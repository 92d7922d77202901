/*
 * Shows two CourseTrFrament pages in a ViewPager, discount courses (type 0) on the left and
 * practice courses (type 1) on the right, and keeps the tab buttons' selected state in step with
 * the visible page. Both fragments get the same search extras copied from the launching intent.
 * The "tag" extra picks the starting page, and the search icon opens SearchCourseActivity with a
 * tag naming the page whose button is selected. The top back button finishes the activity.
 */
package com.quavitec.team.app.activitys.product;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.quavitec.team.app.activitys.index.CourseTrFrament;
import com.quavitec.team.app.activitys.index.SearchCourseActivity;
import com.quavitec.team.app.adapter.CommonFragmentAdapter;
import com.drabevex.quavitec.R;

import java.util.ArrayList;
import java.util.List;

// 课程活动（优惠，练习）
public class CouponFragmentActivity extends FragmentActivity implements View.OnClickListener {
	@ViewInject(R.id.course_btn_seach)
	private ImageView btnSearch;
	@ViewInject(R.id.btn_top_left)
	private Button btnBack;
	@ViewInject(R.id.btn_left)
	private Button btnLeft;
	@ViewInject(R.id.btn_right)
	private Button btnRight;

	/**
	 * Pages are attached through CommonFragmentAdapter in the order they are added to the list.
	 */
	@ViewInject(R.id.mine_commenlist_vp)
	private ViewPager vp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_discount_course);
		ViewUtils.inject(this);
		initView();
	}

	private void initView() {
		// Both pages receive identical extras except "type"; missing int extras default to 0 and
		// missing strings stay null.
		List<Fragment> mFragmentList = new ArrayList<Fragment>();
		// 优惠课程
		CourseTrFrament dfragment = new CourseTrFrament();
		Bundle disconuntargs = new Bundle();
		disconuntargs.putInt("type", 0);
		disconuntargs.putString("content", getIntent().getStringExtra("content"));
		disconuntargs.putInt("type_id", getIntent().getIntExtra("type_id", 0));
		disconuntargs.putInt("big_type", getIntent().getIntExtra("big_type", 0));
		disconuntargs.putString("type_name", getIntent().getStringExtra("type_name"));
		disconuntargs.putString("name", getIntent().getStringExtra("name"));
		dfragment.setArguments(disconuntargs);
		mFragmentList.add(dfragment);

		// 练习馆
		CourseTrFrament pfragment = new CourseTrFrament();
		Bundle praticeArgs = new Bundle();
		praticeArgs.putInt("type", 1);
		praticeArgs.putString("content", getIntent().getStringExtra("content"));
		praticeArgs.putInt("type_id", getIntent().getIntExtra("type_id", 0));
		praticeArgs.putInt("big_type", getIntent().getIntExtra("big_type", 0));
		praticeArgs.putString("type_name", getIntent().getStringExtra("type_name"));
		praticeArgs.putString("name", getIntent().getStringExtra("name"));
		pfragment.setArguments(praticeArgs);
		mFragmentList.add(pfragment);

		vp.setAdapter(new CommonFragmentAdapter(getSupportFragmentManager(), mFragmentList));
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int position) {
				// 滑动监听
				if (position == 0) {
					btnLeft.setSelected(true);
					btnRight.setSelected(false);
				} else {
					btnLeft.setSelected(false);
					btnRight.setSelected(true);
				}
			}

		});

		// 默认选择：tag 为 "2" 时选中右侧页
		if ("2".equals("" + getIntent().getStringExtra("tag"))) {
			btnLeft.setSelected(false);
			btnRight.setSelected(true);
			vp.setCurrentItem(1);
		} else {
			// Button states are set directly because setCurrentItem(0) on the page already shown
			// fires no onPageSelected.
			btnLeft.setSelected(true);
			btnRight.setSelected(false);
			vp.setCurrentItem(0);
		}

		btnBack.setOnClickListener(this);
		btnLeft.setOnClickListener(this);
		btnRight.setOnClickListener(this);
		// The search icon is made visible and clickable here.
		btnSearch.setVisibility(View.VISIBLE);
		btnSearch.setOnClickListener(this);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_top_left:
			// Closes this activity and returns to whatever launched it.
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
		case R.id.course_btn_seach:
			// 搜索
			if (btnLeft.isSelected()) {
				Intent intent = new Intent(CouponFragmentActivity.this, SearchCourseActivity.class);
				intent.putExtra("tag", "1");
				startActivity(intent);
			} else {
				Intent intent = new Intent(CouponFragmentActivity.this, SearchCourseActivity.class);
				intent.putExtra("tag", "2");
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Analytics resume, paired with onPause below.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
