package com.quavitec.team.app.detail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drabevex.quavitec.R;
import com.quavitec.team.app.MainActivity;
import com.quavitec.team.app.PhoneCase;
import com.quavitec.team.app.activitys.index.DetailSCourseActivity;
import com.quavitec.team.app.activitys.product.DetailSchoolActivity;
import com.quavitec.team.app.util.UserInfoSaver;


import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The ways the detail screens are reached in the app. */
final class Flow {

	private Flow() {
	}

	/** Waits until the requests the screens started are answered and their replies drawn. */
	static void settle() throws Exception {
		PhoneCase.settle();
	}

	/** Home tab in Beijing (a school section), its first row: the school detail of 京华篮球学院. */
	static ActivityController<DetailSchoolActivity> school() throws Exception {
		UserInfoSaver.saveCity("110100");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ListView lv = (ListView) main.findViewById(R.id.list_view);
		PhoneCase.await(() -> lv.getAdapter().getCount() > 1);
		lv.performItemClick(null, 1, lv.getAdapter().getItemId(1));
		return open(main, DetailSchoolActivity.class);
	}

	/** The school's first course row: the course detail of 青少年篮球. */
	static ActivityController<DetailSCourseActivity> course() throws Exception {
		DetailSchoolActivity s = school().get();
		((ListView) s.findViewById(R.id.scholl_lv)).performItemClick(null, 0, 0);
		return open(s, DetailSCourseActivity.class);
	}

	/** Starts the activity the screen started last, which must be of the class. */
	static <T extends Activity> ActivityController<T> open(Activity from, Class<T> cls) throws Exception {
		ActivityController<T> c = Robolectric.buildActivity(cls, PhoneCase.started(from, cls)).setup();
		settle();
		return c;
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	static int shown(Activity a, int id) {
		return a.findViewById(id).getVisibility();
	}
}
