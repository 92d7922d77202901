/*
 * Runs the bottom tab bar. Clicks on the five tab views, and the "pos" extra of the starting or a
 * later intent, all go through showTab. showTab puts a newly built fragment into main_content and
 * marks only the matching tab view as selected.
 */
package com.quavitec.team.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.quavitec.team.app.activitys.BaseFragmentActivity;
import com.quavitec.team.app.fragment.ActFragment;
import com.quavitec.team.app.fragment.ForumFragment;
import com.quavitec.team.app.fragment.MineFragment;
import com.quavitec.team.app.fragment.MyCouponFragment;
import com.quavitec.team.app.fragment.NewIndexFragment;
import com.drabevex.quavitec.R;

/**
 * 主界面：底部标签栏，一次只显示一个标签页。extra "pos" 选择标签：
 * 0 首页，1 活动，2 券单，3 我的，4 论坛。
 */
public class MainActivity extends BaseFragmentActivity implements View.OnClickListener {

	/**
	 * The index in this array is the tab position used by pos, showTab and newTab, so reordering
	 * it changes which page each tab opens.
	 */
	private static final int[] TABS = { R.id.main_tab_index, R.id.main_tab_act, R.id.main_tab_coupon,
			R.id.main_tab_mine, R.id.main_tab_forum };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		for (int id : TABS) {
			findViewById(id).setOnClickListener(this);
		}
		showTab(getIntent().getIntExtra("pos", 0));
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stores the new intent so that later getIntent calls see this pos instead of the one the
		// activity started with.
		setIntent(intent);
		showTab(intent.getIntExtra("pos", 0));
	}

	@Override
	public void onClick(View v) {
		// Maps the clicked view back to its position. A view that is not in TABS matches nothing
		// and leaves the tab unchanged.
		for (int i = 0; i < TABS.length; i++) {
			if (TABS[i] == v.getId()) {
				showTab(i);
			}
		}
	}

	/**
	 * 每次显示标签（点击标签或从其他页面带 pos 回来）都重新建立该页，使其读取最新的数据（登录状态、
	 * 支付后要显示的券单页）；离开的页面被移除，停止定位
	 */
	private void showTab(int pos) {
		// An out-of-range pos, for example 7 or -1, falls back to tab 0.
		if (pos < 0 || pos >= TABS.length) {
			pos = 0;
		}
		getSupportFragmentManager().beginTransaction().replace(R.id.main_content, newTab(pos))
				.commitAllowingStateLoss();
		for (int i = 0; i < TABS.length; i++) {
			findViewById(TABS[i]).setSelected(i == pos);
		}
	}

	private Fragment newTab(int pos) {
		switch (pos) {
		case 1:
			return new ActFragment();
		case 2:
			return new MyCouponFragment();
		case 3:
			return new MineFragment();
		case 4:
			return new ForumFragment();
		default:
			// Position 0, and any position not listed, builds the index page.
			return new NewIndexFragment();
		}
	}
}
