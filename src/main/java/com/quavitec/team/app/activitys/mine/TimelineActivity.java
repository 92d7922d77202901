/*
 * Shows the course table by adding one TimelineFragment to timeline_container.
 */
package com.quavitec.team.app.activitys.mine;

import android.os.Bundle;

import com.quavitec.team.app.activitys.BaseFragmentActivity;
import com.quavitec.team.app.fragment.TimelineFragment;
import com.drabevex.quavitec.R;

/**
 * 课程表：承载 TimelineFragment。
 */
public class TimelineActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_timeline);
		// Only on a fresh start, because after recreation the fragment manager restores the
		// earlier fragment and adding another would stack a second one.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.timeline_container, new TimelineFragment()).commit();
		}
	}
}
