/*
 * Hosts two course list pages in a ViewPager. Both are CourseTrFrament, told apart by a type
 * argument of 0 and 1, and both get the host intent's type_id and big_type. The left and right
 * buttons act as tabs: a click moves the pager, and a swipe updates which button is selected, so
 * the two stay in step either way. The view is built once per instance and reused. The top bar
 * also offers back, which finishes the host, and search, which opens SearchCourseActivity.
 */
package com.quavitec.team.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class CouponFragment extends BaseFragment implements View.OnClickListener {

	@ViewInject(R.id.btn_top_left)
	private Button btnBack;

	@ViewInject(R.id.btn_left)
	private Button btnLeft;

	@ViewInject(R.id.btn_right)
	private Button btnRight;
	@ViewInject(value = R.id.course_btn_seach)
	private ImageView btnSearch;

	@ViewInject(R.id.mine_commenlist_vp)
	private ViewPager vp;

	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Built and injected once. On later calls the cached view is detached from its old parent
		// before being returned. initView does not run again, so the pager keeps its adapter.
		if (view == null) {
			view = inflater.inflate(R.layout.activity_discount_course, container, false);
			ViewUtils.inject(this, view);
			
			initView();
		}

		else if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		return view;

	}

	private void initView() {

		List<Fragment> fragments = new ArrayList<Fragment>();

		CourseTrFrament disconuntFragment = new CourseTrFrament();
		Bundle ab = new Bundle();
		ab.putInt("type", 0);
		// Both values default to 0 when the host intent lacks them.
		ab.putInt("type_id", getActivity().getIntent().getIntExtra("type_id", 0));
		ab.putInt("big_type", getActivity().getIntent().getIntExtra("big_type", 0));
		disconuntFragment.setArguments(ab);
		fragments.add(disconuntFragment);

		CourseTrFrament praticeFragment = new CourseTrFrament();
		Bundle mb = new Bundle();
		mb.putInt("type", 1);
		mb.putInt("type_id", getActivity().getIntent().getIntExtra("type_id", 0));
		mb.putInt("big_type", getActivity().getIntent().getIntExtra("big_type", 0));
		praticeFragment.setArguments(mb);
		fragments.add(praticeFragment);

		// The pages are managed by this fragment's child manager, so they live and are restored
		// with this fragment and its pager.
		vp.setAdapter(new CommonFragmentAdapter(getChildFragmentManager(), fragments));

		// Keeps the buttons in step with swipes. Clicks set the buttons directly in onClick.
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

		// The pager starts on page 0, so the left button starts selected.
		btnLeft.setSelected(true);
		btnRight.setSelected(false);
		btnBack.setOnClickListener(this);
		btnLeft.setOnClickListener(this);
		btnRight.setOnClickListener(this);
		btnSearch.setVisibility(View.VISIBLE);
		btnSearch.setOnClickListener(this);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Back closes the host activity, not only this fragment.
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
		case R.id.course_btn_seach:
			Intent intent = new Intent(context, SearchCourseActivity.class);
			startActivity(intent);
			break;
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Page tracking starts here and ends in onPause under the same name.
		MobclickAgent.onPageStart("课程/学校列表");

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("课程/学校列表");
	}

}
