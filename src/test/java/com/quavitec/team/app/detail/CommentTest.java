/*
 * Drives the full comment list of a course and of a school the way a user reaches it, using Flow
 * to open each screen from the intent the previous one started. It checks the list rows, opening
 * the photo viewer, writing a comment and reading it back on the list and the school, and what a
 * failed list load leaves. Each test logs in first, since opening the school's list asks for login
 * otherwise, as SchoolDetailTest shows.
 */
package com.quavitec.team.app.detail;

import static com.quavitec.team.app.detail.Flow.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;

import com.drabevex.quavitec.R;
import com.quavitec.team.app.PhoneCase;
import com.quavitec.team.app.ShowImageActivity;
import com.quavitec.team.app.activitys.index.AddCommentActivity;
import com.quavitec.team.app.activitys.index.DetailCommentActivity;
import com.quavitec.team.app.activitys.index.DetailSCourseActivity;
import com.quavitec.team.app.activitys.product.DetailSchoolActivity;
import com.quavitec.team.app.util.Contact;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CommentTest extends PhoneCase {

	@Test
	public void listsEveryCommentOfTheCourseWithItsPhotos() throws Exception {
		login();
		DetailSCourseActivity c = course().get();
		c.findViewById(R.id.detail_sc_commenall).performClick();
		DetailCommentActivity a = open(c, DetailCommentActivity.class).get();
		assertEquals("青少年篮球", text(a, R.id.tv_title));
		assertEquals(5f, ((RatingBar) a.findViewById(R.id.rate_bar)).getRating(), 0);
		// Opened from a course, the star box is hidden; the school case below reads the
		// environment_star text instead.
		assertEquals(View.GONE, shown(a, R.id.star_box));
		ViewGroup list = (ViewGroup) a.findViewById(R.id.detail_commen_list);
		assertEquals(2, list.getChildCount());
		// Rows come newest first. Index 0 is the finished-course comment with a reply; index 1 is
		// the trial-class comment, whose good-teacher mark and reply views are gone rather than
		// empty.
		View newest = list.getChildAt(0), older = list.getChildAt(1);
		assertEquals("朵朵妈妈", text(newest, R.id.detail_sc_commentele));
		assertEquals("已学完", text(newest, R.id.tag_progress));
		assertEquals("客服回复:谢谢支持！", text(newest, R.id.detail_sc_comment_reply));
		assertEquals("体验课", text(older, R.id.tag_type));
		assertEquals(View.GONE, older.findViewById(R.id.teach_good).getVisibility());
		assertEquals(View.GONE, older.findViewById(R.id.detail_sc_comment_reply).getVisibility());

		((ViewGroup) newest.findViewById(R.id.comment_pic)).getChildAt(1).performClick();
		// Tapping the second photo (child 1) of the first row passes that photo's url, its index 1
		// as "No" and both photo urls of the row, so the viewer can page across the two.
		Intent photo = started(a, ShowImageActivity.class);
		assertEquals(Contact.API_URL + "/uploads/comment/2-2.png", photo.getStringExtra("url"));
		assertEquals(1, photo.getIntExtra("No", 0));
		assertEquals(2, photo.getStringArrayExtra("array").length);
	}

	@Test
	public void aWrittenCommentShowsInTheListAndOnTheSchool() throws Exception {
		login();
		ActivityController<DetailSchoolActivity> school = school();
		school.get().findViewById(R.id.all_box).performClick();
		DetailCommentActivity list = open(school.get(), DetailCommentActivity.class).get();
		assertEquals("京华篮球学院", text(list, R.id.tv_title));
		assertEquals("4.6", text(list, R.id.environment_star));
		// The school has no comments yet, so the row checked later can only come from the reload
		// after writing.
		assertEquals(0, ((ViewGroup) list.findViewById(R.id.detail_commen_list)).getChildCount());

		list.findViewById(R.id.detail_commen_btn).performClick();
		// Peeking leaves the for-result intent queued, so open can still take it below. The same
		// intent is handed back later through receiveResult.
		Intent write = shadowOf(list).peekNextStartedActivityForResult().intent;
		assertTrue(write.getBooleanExtra("school", false));
		AddCommentActivity add = open(list, AddCommentActivity.class).get();
		assertEquals(View.GONE, shown(add, R.id.add_comment_tag_box));
		add.findViewById(R.id.add_comment_submit).performClick();
		settle();
		// Submitting with no text is refused with a toast, and the write screen stays open.
		assertEquals("请输入点评内容", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
		((RatingBar) add.findViewById(R.id.add_comment_environment_star)).setRating(3);
		((EditText) add.findViewById(R.id.add_comment_content)).setText("场馆宽敞明亮");
		add.findViewById(R.id.add_comment_submit).performClick();
		settle();
		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

		// receiveResult plays the write screen's RESULT_OK back to the list, which loads again and
		// now holds one row with the text and the logged-in user's name.
		shadowOf(list).receiveResult(write, Activity.RESULT_OK, null);
		settle();
		ViewGroup rows = (ViewGroup) list.findViewById(R.id.detail_commen_list);
		assertEquals(1, rows.getChildCount());
		assertEquals("场馆宽敞明亮", text(rows.getChildAt(0), R.id.detail_sc_commencontent));
		assertEquals("小明妈妈", text(rows.getChildAt(0), R.id.detail_sc_commentele));
		((ViewGroup) list.findViewById(R.id.tv_top_title).getParent()).getChildAt(0).performClick();
		// Back is found as the first child of the title bar's parent layout, and leaving through
		// it sets RESULT_OK on the list.
		assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());

		// Pausing and resuming the school makes it load again. With one comment it shows the
		// comment box, hides the empty-comment button and counts 1.
		school.pause().resume();
		settle();
		DetailSchoolActivity s = school.get();
		assertEquals(View.VISIBLE, shown(s, R.id.comment_list_box));
		assertEquals(View.GONE, shown(s, R.id.btn_comment0_box));
		assertEquals("场馆宽敞明亮", text(s, R.id.detail_sc_commencontent));
		assertEquals("查看全部点评(共1条)", text(s, R.id.detail_sc_commenall));
	}

	@Test
	public void aFailedListIsToldAndWritingWaitsForIt() throws Exception {
		login();
		DetailSCourseActivity c = course().get();
		c.findViewById(R.id.detail_sc_commenall).performClick();
		// The route is broken after the click but before the list is built, because the list is
		// requested when open sets the screen up.
		breakRoute("/api/course/commentlist");
		DetailCommentActivity a = open(c, DetailCommentActivity.class).get();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("加载失败，请稍后重试", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.detail_commen_btn).performClick();
		// With no list loaded, the write button starts nothing.
		assertNull(shadowOf(a).getNextStartedActivity());
	}
}
