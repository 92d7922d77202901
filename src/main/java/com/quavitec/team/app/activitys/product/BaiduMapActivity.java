/*
 * Shows the teacher-detail layout with an empty title; initData does no work.
 */
package com.quavitec.team.app.activitys.product;

import android.os.Bundle;

import com.lidroid.xutils.ViewUtils;
import com.quavitec.team.app.activitys.BaseActivity;
import com.drabevex.quavitec.R;

/**
 *  地图
 */
public class BaiduMapActivity extends BaseActivity{
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tearcher_detail);
		ViewUtils.inject(this);
		initViews();
		initData();
	}



	private void initData() {
	}



	private void initViews() {
		setMTtile("");
	}
	
	
	
	private String getTeacherId(){
		// Returns the "teacher_id" extra, or null when it is absent.
		return getIntent().getStringExtra("teacher_id");
	}
}
