/*
 * Shows two NoteFragment pages, type 0 and type 1, in a pager under two header buttons. Button
 * taps and pager swipes both keep one button selected and the pager on the matching page. It uses
 * the same layout and view ids as the other screens in this package, with its own labels and no
 * login checks or server calls.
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
import com.quavitec.team.app.adapter.CommonFragmentAdapter;
import com.drabevex.quavitec.R;

import java.util.ArrayList;
import java.util.List;

public class MineNoteActivity extends FragmentActivity implements View.OnClickListener{
	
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
		// Injection looks up the annotated ids in the layout just set, so it must follow
		// setContentView and come before initView uses the fields.
		ViewUtils.inject(this);
		initView();
	}

	/** 初始化控件 */
	private void initView() {
		// The list index equals both the page index and the fragment's "type" argument. The left
		// button maps to 0 and the right button to 1.
		List<Fragment> fragments = new ArrayList<Fragment>();
		NoteFragment commenFragment = new NoteFragment();
		Bundle ab = new Bundle();
		ab.putInt("type", 0);
		commenFragment.setArguments(ab);
		fragments.add(commenFragment);
		NoteFragment mineFragment = new NoteFragment();
		Bundle mb = new Bundle();
		mb.putInt("type", 1);
		mineFragment.setArguments(mb);
		fragments.add(mineFragment);
		vp.setAdapter(new CommonFragmentAdapter(getSupportFragmentManager(),
				fragments));
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			// Swipes end here as well as taps, so the buttons follow the page however it was
			// changed.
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
		btnLeft.setText("我的发布");
		btnRight.setText("我的关注");

		// Page 0 is shown first, so the left button starts selected.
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
			// The selection is set directly, and when the page actually changes onPageSelected
			// sets the same state, so both paths agree.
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
	 * The View parameter lets a layout onClick attribute call it; it closes the screen like the
	 * back button.
	 */
	public void onFinish(View v){
		finish() ;
	}
}
