/*
 * Hosts a two-page ViewPager of CourseFragment instances, one created with argument type 0 and one
 * with type 1, and keeps two tab buttons' selected state in step with the visible page. The layout
 * is inflated once and kept in view, so initView runs only on first creation. Tapping a tab button
 * pages the pager, swiping re-selects the buttons, and the back button calls context.finish().
 * Page start and end are reported to MobclickAgent in onResume and onPause.
 */
package com.quavitec.team.app.activitys.product;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.quavitec.team.app.activitys.index.CourseFragment;
import com.quavitec.team.app.adapter.CommonFragmentAdapter;
import com.quavitec.team.app.fragment.BaseFragment;
import com.drabevex.quavitec.R;

import java.util.ArrayList;
import java.util.List;

public class MineCouponTrialFragment extends BaseFragment implements View.OnClickListener {
	@ViewInject(R.id.btn_top_left)
	private Button btnBack;
	@ViewInject(R.id.btn_left)
	private Button btnLeft;
	@ViewInject(R.id.btn_right)
	private Button btnRight;
	@ViewInject(R.id.mine_commenlist_vp)
	private ViewPager vp;

	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Later calls return the cached view with its pager and child fragments intact, but first
		// detach it from its old parent, because a view can have only one parent.
		if (view == null) {
			view = inflater.inflate(R.layout.activity_discount_course, container, false);
			// Injection must come before initView, which uses btnBack, btnLeft, btnRight and vp as
			// filled in by the ViewInject annotations.
			ViewUtils.inject(this, view);
			initView();
		} else {
			if (view.getParent() != null) {
				((ViewGroup) view.getParent()).removeView(view);
			}
		}
		return view;
	}

	private void initView() {
		List<Fragment> fragments = new ArrayList<Fragment>();
		CourseFragment disconuntFragment = new CourseFragment();
		Bundle ab = new Bundle();
		ab.putInt("type", 0);
		disconuntFragment.setArguments(ab);
		fragments.add(disconuntFragment);

		CourseFragment praticeFragment = new CourseFragment();
		Bundle mb = new Bundle();
		mb.putInt("type", 1);
		praticeFragment.setArguments(mb);
		fragments.add(praticeFragment);

		// The child fragment manager is used because these pages are nested inside this fragment.
		vp.setAdapter(new CommonFragmentAdapter(getChildFragmentManager(), fragments));

		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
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
		// The initial selection is set by hand to match page 0, because ViewPager does not call
		// onPageSelected for the first page it shows.
		btnLeft.setText("体验课程");
		btnRight.setText("优惠课程");
		btnLeft.setSelected(true);
		btnRight.setSelected(false);
		btnBack.setOnClickListener(this);
		btnLeft.setOnClickListener(this);
		btnRight.setOnClickListener(this);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_top_left:
			context.finish();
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

		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// onPause uses the same page name, so each start pairs with an end.
		MobclickAgent.onPageStart("优惠课程/体验课程");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("优惠课程/体验课程");
	}
}
