/*
 * Shows two NewsFragment pages in a pager: page 0 is built with type 0 and page 1 with type 1, and
 * two header buttons follow the selected page. Both the pager listener and the button clicks set
 * which button is selected. The listener also stores the page in currentIndex. onStop sends that
 * page to the server in a background "setread0" request and uses it to pick which local badge
 * count to clear before the push badge is updated. A logged-out user is sent to the login screen
 * when page 0 settles or when the left button is tapped; the right page has no login check.
 */
package com.quavitec.team.app.activitys.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.quavitec.team.app.activitys.Login.LoginActivity;
import com.quavitec.team.app.adapter.CommonFragmentAdapter;
import com.quavitec.team.app.jpush.PushNumber;
import com.quavitec.team.app.util.NetAide;
import com.quavitec.team.app.util.TDUtils;
import com.quavitec.team.app.util.UserInfoSaver;
import com.drabevex.quavitec.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MineNewsActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * Index of the page last reported selected, 0 or 1. It is set by onPageSelected and by the
	 * "isTwo" extra, and read when the read-state request is built.
	 */
	private int currentIndex = 0;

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
		ViewUtils.inject(this);
		initView();
	}

	/**
	 * 初始化控件
	 * */
	private void initView() {
		// The list order is the page order. Index 0 is the type-0 fragment and index 1 the type-1
		// fragment, matching currentIndex and the left and right buttons.
		List<Fragment> fragments = new ArrayList<Fragment>();
		NewsFragment commenFragment = new NewsFragment();
		Bundle ab = new Bundle();
		ab.putInt("type", 0);
		commenFragment.setArguments(ab);
		fragments.add(commenFragment);
		NewsFragment mineFragment = new NewsFragment();
		Bundle mb = new Bundle();
		mb.putInt("type", 1);
		mineFragment.setArguments(mb);
		fragments.add(mineFragment);
		vp.setAdapter(new CommonFragmentAdapter(getSupportFragmentManager(),
				fragments));
		// Gives the anonymous listener a reference to this activity so it can call onLogout.
		final MineNewsActivity activity = this;
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			/** Whether the last callback found page 0 settled. */
			private boolean onFirst;

			@Override
			public void onPageSelected(int position) {
				if (position == 0) {
					btnLeft.setSelected(true);
					btnRight.setSelected(false);
					currentIndex = 0;
				} else {
					btnLeft.setSelected(false);
					btnRight.setSelected(true);
					currentIndex = 1;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// ViewPager reports position 0 here whenever the first page is the leftmost
				// visible one, including while dragging, and again on each move of a drag held at
				// its edge; a logged-out user is prompted once, when page 0 settles (no offset).
				if (position == 0 && positionOffsetPixels == 0 && !onFirst) {
					activity.onLogout();
				}
				// Example: the pager settles on 0, so the user is prompted and onFirst becomes
				// true. A drag to the right gives an offset above 0, so onFirst turns false.
				// Settling back on 0 prompts again.
				onFirst = position == 0 && positionOffsetPixels == 0;
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		btnLeft.setText("用户消息");
		btnRight.setText("系统广播");

		btnLeft.setSelected(true);
		btnRight.setSelected(false);

		btnBack.setOnClickListener(this);
		btnLeft.setOnClickListener(this);
		btnRight.setOnClickListener(this);

		// A launch with "isTwo" equal to "YES" opens on the second page. The null check comes
		// first so an absent extra does not throw on equals.
		if (getIntent().getStringExtra("isTwo") != null
				&& getIntent().getStringExtra("isTwo").equals("YES")) {
			btnLeft.setSelected(false);
			btnRight.setSelected(true);
			currentIndex = 1;
			vp.setCurrentItem(1);
		}
	}

	/**
	 * Shows a toast and opens LoginActivity when UserInfoSaver reports no login, and otherwise
	 * does nothing. It is called from the pager's scroll callback.
	 */
	public void onLogout() {
		if (UserInfoSaver.isLogin() == false) {
			Toast.makeText(this, "您还没有登录，请登录", Toast.LENGTH_SHORT).show();
			startActivity(new Intent(this, LoginActivity.class));
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_top_left:
			finish();
			break;
		case R.id.btn_left:
			// The left page needs a login. Breaking here leaves the selection and page unchanged
			// and sends the user to log in instead.
			if (UserInfoSaver.isLogin() == false) {
				Toast.makeText(this, "您还没有登录，请登录", Toast.LENGTH_SHORT).show();
				startActivity(new Intent(this, LoginActivity.class));
				break;
			}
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

	@Override
	public void onStop() {
		super.onStop();
		// Each time the activity stops, the page last selected is reported read on the server.
		getData(true);
	}

	private void getData(final boolean isAllSynch) {

		TDUtils.execute(new Runnable() {
			@Override
			public void run() {
				try {
					NetAide.HttpArgs ha = null;
					ha = new NetAide.HttpArgs("api");
					ha.add("user");
					ha.add("setread0");
					// Type is 0 or 1, the value of currentIndex when this task runs.
					ha.put("type", currentIndex);
					JSONObject root = new JSONObject(NetAide.postJSONByPara(ha));
					if (root != null) {
						// Page 0 maps to badge key "1" and page 1 to "2". For example,
						// currentIndex 1 clears "2", and the count clearBadge returns becomes the
						// push badge number.
						int count = UserInfoSaver
								.clearBadge(currentIndex == 0 ? "1" : "2");
						PushNumber.setBadge(count);
					}
				} catch (Exception e) {
					// Any network or JSON failure is only logged, and the badge is left as it was.
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * Takes a View so a layout onClick attribute can call it; it closes the screen like the back
	 * button.
	 */
	public void onFinish(View v) {
		finish();
	}
	
	/**
	 * Pairs with onPause so the analytics agent can time this screen.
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
