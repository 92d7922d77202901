/*
 * Shows two WebFragment pages in a ViewPager, the first with argument type 0 and the second with
 * type 1, and keeps the left and right tab buttons' selected state in step with the visible page.
 * Swiping updates the buttons through the page-change listener, and tapping a tab sets the buttons
 * and moves the pager. Both the top back button and the system back key start MainActivity with
 * extra "pos" 3 instead of finishing. Resume and pause are reported to the analytics agent.
 */
package com.quavitec.team.app.activitys.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.quavitec.team.app.MainActivity;
import com.quavitec.team.app.adapter.CommonFragmentAdapter;
import com.drabevex.quavitec.R;

import java.util.ArrayList;
import java.util.List;

public class VoucherFragmentActivity extends FragmentActivity implements View.OnClickListener {
	/**
	 * These views are null until ViewUtils.inject binds them in onCreate, so initView must run
	 * after injection.
	 */
	@ViewInject(R.id.btn_top_left)private Button btnBack;
	@ViewInject(R.id.btn_left)private Button btnLeft;
	@ViewInject(R.id.btn_right)private Button btnRight;
	
	
	
	@ViewInject(R.id.mine_commenlist_vp)private ViewPager vp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_voucher);
		// Injection looks the views up in the layout inflated just above, so it must follow
		// setContentView.
		ViewUtils.inject(this);
		initView();		
	}

	private void initView() {
		// The list order is the page index: index 0 gets type 0 and index 1 gets type 1, which
		// matches the left and right buttons.
		List<Fragment> mFragmentList=new ArrayList<Fragment>();
		WebFragment dfragment=new WebFragment();
		Bundle disconuntargs=new Bundle();
		disconuntargs.putInt("type", 0);
		dfragment.setArguments(disconuntargs);
		mFragmentList.add(dfragment);
		
		WebFragment pfragment=new WebFragment();
		Bundle praticeArgs=new Bundle();
		praticeArgs.putInt("type", 1);
		pfragment.setArguments(praticeArgs);
		mFragmentList.add(pfragment);
		
		CommonFragmentAdapter mAdapter=new CommonFragmentAdapter(getSupportFragmentManager(),mFragmentList);
		vp.setAdapter(mAdapter);
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}

			@Override
			public void onPageSelected(int position) {
				// With only two pages, any position other than 0 means the right page.
				if(position==0){
					btnLeft.setSelected(true);
					btnRight.setSelected(false);
				}else{
					btnLeft.setSelected(false);
					btnRight.setSelected(true);
				}
			}
			
		});
	
		// ViewPager does not report the initial page 0 through onPageSelected, so the starting
		// button state is set here.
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onClick(View view) {
		switch(view.getId()){
		// Starts MainActivity with "pos" 3 and does not call finish().
		case R.id.btn_top_left:			
			Intent intent =new Intent(VoucherFragmentActivity.this,MainActivity.class);
			intent.putExtra("pos", 3);
			startActivity(intent);
			break;
		case R.id.btn_left:
			// The states are set directly because calling setCurrentItem on the page already shown
			// fires no onPageSelected.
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
	public void onBackPressed() {		
		// super is not called, so the default back behaviour of finishing this activity does not
		// run.
		Intent intent =new Intent(VoucherFragmentActivity.this,MainActivity.class);
		intent.putExtra("pos", 3);
		startActivity(intent);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Each onResume call to the analytics agent is paired with onPause below.
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}


}
