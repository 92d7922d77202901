/*
 * Checks the screen listing the logged-in user's topics. MineNoteActivity holds two pager
 * fragments, one for the user's own topics and one for collected topics, each with a
 * pull-to-refresh list, and a row opens the topic screen. page reaches a fragment's inner list by
 * index, and titles turns its rows into one string for comparison.
 */
package com.quavitec.team.app.forum;

import static com.quavitec.team.app.forum.ForumSteps.next;
import static com.quavitec.team.app.forum.ForumSteps.rows;
import static com.quavitec.team.app.forum.ForumSteps.until;
import static org.junit.Assert.*;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.ListView;

import com.drabevex.quavitec.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavitec.team.app.PhoneCase;
import com.quavitec.team.app.activitys.forum.DetailForumActivity;
import com.quavitec.team.app.activitys.mine.MineNoteActivity;
import com.quavitec.team.app.model.ForumModel.Forum;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MyPostsTest extends PhoneCase {

	static ListView page(MineNoteActivity a, int index) {
		// The index follows the fragment manager's list: 0 is the user's own topics and 1 the
		// collected ones, as the assertions below show.
		Fragment f = a.getSupportFragmentManager().getFragments().get(index);
		return ((PullToRefreshListView) f.getView().findViewById(R.id.mine_commenlist_listview)).getRefreshableView();
	}

	static String titles(ListView list) {
		Adapter rows = rows(list.getAdapter());
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < rows.getCount(); i++) {
			// Each title is followed by ';', so an unloaded list reads as "" and the row order
			// stays visible.
			b.append(((Forum) rows.getItem(i)).getTopic_title()).append(';');
		}
		return b.toString();
	}

	@Test
	public void listsMyTopicsAndTheOnesICollectedAndOpensOne() throws Exception {
		login();
		MineNoteActivity a = Robolectric.buildActivity(MineNoteActivity.class).setup().get();
		assertEquals("我的发布", ((Button) a.findViewById(R.id.btn_left)).getText().toString());
		assertEquals("我的关注", ((Button) a.findViewById(R.id.btn_right)).getText().toString());
		// Both fragments load separately, so the test waits until each has rows.
		until(() -> a.getSupportFragmentManager().getFragments().size() == 2
				&& titles(page(a, 0)).length() > 0 && titles(page(a, 1)).length() > 0);
		assertEquals("钢琴班试听感受;分享一下我们家的绘本清单;", titles(page(a, 0)));
		assertEquals("宝宝晚上不肯睡怎么办;", titles(page(a, 1)));

		a.findViewById(R.id.btn_right).performClick();
		// btn_right moves the pager to the collected page.
		assertEquals(1, ((ViewPager) a.findViewById(R.id.mine_commenlist_vp)).getCurrentItem());
		// Position 1 on the inner list is data row 0, past the header: the collected topic with id
		// "2".
		page(a, 1).performItemClick(null, 1, 1);
		DetailForumActivity d = next(a, DetailForumActivity.class);
		assertEquals("2", ((Forum) d.getIntent().getSerializableExtra("entity")).getTopic_id());
	}
}
