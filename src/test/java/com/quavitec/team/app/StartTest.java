package com.quavitec.team.app;

import static org.junit.Assert.*;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drabevex.quavitec.R;
import com.quavitec.team.app.fragment.NewIndexFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends PhoneCase {

	@Test
	public void opensOnHomeAndLoadsIt() throws Exception {
		final MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		Fragment f = a.getSupportFragmentManager().findFragmentById(R.id.main_content);
		assertTrue(f instanceof NewIndexFragment);
		await(() -> ((ListView) a.findViewById(R.id.list_view)).getAdapter().getCount() > 1);
		assertEquals("附近好课", ((TextView) a.findViewById(R.id.index_label)).getText().toString());
	}

	@Test
	public void logsIn() throws Exception {
		login();
		assertEquals("1", com.quavitec.team.app.util.UserInfoSaver.getUid());
	}
}
