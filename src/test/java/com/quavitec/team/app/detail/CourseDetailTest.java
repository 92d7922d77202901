/*
 * Checks the course detail screen, reached from a school's first course row or built directly from
 * an intent carrying course_id and school_id. The tests cover what a loaded course shows, the
 * screen each box starts, following and writing comments with and without login, and what a failed
 * detail, follow or reload request leaves on screen. Screens reached through Flow are already
 * settled. Screens built directly call settle after setup, because the reply is drawn only once
 * the request is answered.
 */
package com.quavitec.team.app.detail;

import static com.quavitec.team.app.detail.Flow.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioButton;

import com.drabevex.quavitec.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quavitec.team.app.PhoneCase;
import com.quavitec.team.app.activitys.Login.LoginActivity;
import com.quavitec.team.app.activitys.index.AddCommentActivity;
import com.quavitec.team.app.activitys.index.DetailCourseActivity;
import com.quavitec.team.app.activitys.index.DetailSCourseActivity;
import com.quavitec.team.app.activitys.index.SchoolPositionOnMapActivity;
import com.quavitec.team.app.activitys.product.DetailSchoolActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CourseDetailTest extends PhoneCase {

	@Test
	public void showsTheCourseOfASchoolRow() throws Exception {
		DetailSCourseActivity a = course().get();
		assertEquals("青少年篮球", text(a, R.id.detail_sc_name));
		assertEquals("¥1800", text(a, R.id.detail_sc_price));
		assertEquals("6-14岁", text(a, R.id.detail_sc_ages));
		assertEquals("北京市东城区长安街1号", text(a, R.id.detail_sc_address));
		assertEquals("京华篮球学院", text(a, R.id.school_name));
		assertEquals(1, ((ViewGroup) a.findViewById(R.id.lin_pic)).getChildCount());
		// The box shows one comment, the newest of the course's two; the count text carries the
		// total.
		assertEquals("朵朵妈妈", text(a, R.id.detail_sc_commentele));
		assertEquals("客服回复：谢谢支持！", text(a, R.id.detail_sc_comment_reply));
		assertEquals(2, ((ViewGroup) a.findViewById(R.id.comment_pic)).getChildCount());
		assertEquals("查看全部点评(共2条)", text(a, R.id.detail_sc_commenall));
		assertEquals("篮球课优惠券", text(a, R.id.detail_coupon_name));
		assertEquals("¥200", text(a, R.id.detail_coupon_price));
		// The price after the coupon matches the course price less the coupon value: 1800 − 200 =
		// 1600.0, shown with one decimal and the 元 suffix.
		assertEquals("¥1600.0元", text(a, R.id.after_coupon_price));
		assertEquals(View.VISIBLE, shown(a, R.id.coupon_zeng_label));
		assertEquals("篮球体验课", text(a, R.id.detail_trial_name));
		assertEquals("免费领取", text(a, R.id.detail_trail_sell_price));
		assertEquals(View.VISIBLE, shown(a, R.id.tv_ty));
		// The follow button is not selected before any login.
		assertFalse(a.findViewById(R.id.btn_top_second_right).isSelected());
		WebView web = (WebView) a.findViewById(R.id.detail_sc_coursedetail);
		// The course description is loaded into the WebView as HTML data, so the test reads the
		// last loadDataWithBaseURL call rather than the screen.
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("运球"));
	}

	@Test
	public void everySeededCourseShowsItsPriceClassAndCommenter() throws Exception {
		// Every seeded course is opened by its ids with no list in between, so a course with a
		// missing field fails here.
		for (JsonElement e : seed("courses")) {
			JsonObject c = e.getAsJsonObject();
			Intent i = new Intent(RuntimeEnvironment.getApplication(), DetailSCourseActivity.class)
					.putExtra("course_id", c.get("course_id").getAsString()).putExtra("school_id", c.get("school_id").getAsString());
			DetailSCourseActivity a = Robolectric.buildActivity(DetailSCourseActivity.class, i).setup().get();
			settle();
			String facts = text(a, R.id.detail_sc_price) + " " + text(a, R.id.detail_sc_class_people) + " "
					+ text(a, R.id.detail_sc_assign_hour) + " " + text(a, R.id.detail_sc_assign_minute);
			// The four texts must be a yen price followed by three integers, for example "¥1800 20
			// 2 30". An empty field would leave two spaces together and fail the match, and the
			// message prints the texts.
			assertTrue(facts, facts.matches("¥\\d+( \\d+){3}"));
			// A visible comment box must carry a commenter name; a hidden box is not checked.
			assertTrue(shown(a, R.id.comment_list_box) != View.VISIBLE || !text(a, R.id.detail_sc_commentele).isEmpty());
		}
	}

	@Test
	public void aMissingCourseClosesAfterItsDialog() throws Exception {
		// Course 99 is not in the seed, so the screen reports it by toast and by dialog, and
		// finishes once the positive button is pressed.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), DetailSCourseActivity.class)
				.putExtra("course_id", "99").putExtra("school_id", "4");
		DetailSCourseActivity a = Robolectric.buildActivity(DetailSCourseActivity.class, i).setup().get();
		settle();
		assertEquals("该课程不存在", ShadowToast.getTextOfLatestToast());
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("该课程不存在!!!", shadowOf(d).getMessage().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertTrue(a.isFinishing());
	}

	@Test
	public void itsBoxesOpenTheOffersSchoolPhoneAndMap() throws Exception {
		DetailSCourseActivity a = course().get();
		// The coupon and trial boxes both open DetailCourseActivity and are told apart by
		// coupon_id. The school box passes the school's id, 4.
		a.findViewById(R.id.coupon_box).performClick();
		Intent coupon = started(a, DetailCourseActivity.class);
		assertEquals("401", coupon.getStringExtra("coupon_id"));
		a.findViewById(R.id.trial_box).performClick();
		assertEquals("402", started(a, DetailCourseActivity.class).getStringExtra("coupon_id"));
		a.findViewById(R.id.shcool_name_box).performClick();
		assertEquals("4", started(a, DetailSchoolActivity.class).getStringExtra("school_id"));

		// The phone button first asks in a titled dialog. The tel: intent appears after the
		// positive button is pressed and the screen has settled.
		a.findViewById(R.id.detail_sc_btn_tele).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("机构电话", shadowOf(d).getTitle().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals("tel:010-61234567", shadowOf(a).getNextStartedActivity().getDataString());

		a.findViewById(R.id.rel_address_box).performClick();
		Intent map = started(a, SchoolPositionOnMapActivity.class);
		assertEquals(39.9087, map.getDoubleExtra("lat", 0), 1e-9);
		assertEquals("北京市东城区长安街1号", map.getStringExtra("address"));
	}

	@Test
	public void followNeedsLoginThenTogglesAndIsRemembered() throws Exception {
		DetailSCourseActivity a = course().get();
		View follow = a.findViewById(R.id.btn_top_second_right);
		// While logged out, the click gives a toast and starts the login screen.
		follow.performClick();
		assertEquals("您还没有登录，请登录", ShadowToast.getTextOfLatestToast());
		started(a, LoginActivity.class);

		// Login happens after the screen was built, so the login state is checked at click time.
		login();
		follow.performClick();
		settle();
		assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
		assertTrue(follow.isSelected());

		// A newly opened course screen already starts selected, so the follow is held beyond the
		// first screen.
		ActivityController<DetailSCourseActivity> again = course();
		follow = again.get().findViewById(R.id.btn_top_second_right);
		assertTrue(follow.isSelected());
		follow.performClick();
		settle();
		assertEquals("取消关注成功", ShadowToast.getTextOfLatestToast());
		assertFalse(follow.isSelected());
		// After unfollowing, the reload on resume must keep the button unselected.
		again.pause().resume();
		settle();
		assertFalse(follow.isSelected());
	}

	@Test
	public void commentButtonsNeedLoginAndTheWrittenCommentShows() throws Exception {
		DetailSCourseActivity a = course().get();
		// While logged out, both the add button and the empty-comment button lead to login.
		a.findViewById(R.id.add_comment).performClick();
		started(a, LoginActivity.class);
		a.findViewById(R.id.btn_comment0_box).performClick();
		started(a, LoginActivity.class);

		login();
		// Once logged in, the empty-comment button opens the write screen. Taking that intent here
		// lets the next peek see the add button's intent, with request code 0 and course id 5.
		a.findViewById(R.id.btn_comment0_box).performClick();
		assertEquals(AddCommentActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.add_comment).performClick();
		ShadowActivity.IntentForResult forResult = shadowOf(a).peekNextStartedActivityForResult();
		assertEquals(0, forResult.requestCode);
		assertEquals("5", forResult.intent.getStringExtra("course_id"));
		AddCommentActivity add = open(a, AddCommentActivity.class).get();
		((RadioButton) add.findViewById(R.id.add_comment_tag_trial)).setChecked(true);
		((EditText) add.findViewById(R.id.add_comment_content)).setText("教练耐心，体验很好");
		add.findViewById(R.id.add_comment_submit).performClick();
		settle();
		assertTrue(add.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

		// Playing RESULT_OK back for that intent makes the course load again. The new comment now
		// heads the box, and the count goes from 2 to 3.
		shadowOf(a).receiveResult(forResult.intent, Activity.RESULT_OK, null);
		settle();
		assertEquals("小明妈妈", text(a, R.id.detail_sc_commentele));
		assertEquals("教练耐心，体验很好", text(a, R.id.detail_sc_commencontent));
		assertEquals("体验课", text(a, R.id.tag_type));
		assertEquals("查看全部点评(共3条)", text(a, R.id.detail_sc_commenall));
	}

	@Test
	public void aFailedLoadIsToldAndTheButtonsWaitForTheCourse() throws Exception {
		// The detail route is broken before the screen exists, so its first load fails.
		breakRoute("/api/course/detail");
		login();
		Intent i = new Intent(RuntimeEnvironment.getApplication(), DetailSCourseActivity.class)
				.putExtra("course_id", "5").putExtra("school_id", "4");
		DetailSCourseActivity a = Robolectric.buildActivity(DetailSCourseActivity.class, i).setup().get();
		settle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("加载失败，请稍后重试", ShadowToast.getTextOfLatestToast());
		// None of these boxes may start a screen while no course is loaded.
		for (int id : new int[] { R.id.btn_top_right_img, R.id.shcool_name_box, R.id.trial_box, R.id.coupon_box, R.id.rel_address_box,
				R.id.detail_sc_btn_tele, R.id.detail_sc_commenall, R.id.comment_list_box, R.id.add_comment }) {
			a.findViewById(id).performClick();
		}
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void aFailedFollowOrReloadIsToldAndKeepsTheCourse() throws Exception {
		login();
		ActivityController<DetailSCourseActivity> c = course();
		DetailSCourseActivity a = c.get();
		View follow = a.findViewById(R.id.btn_top_second_right);
		follow.performClick();
		settle();
		assertTrue(follow.isSelected());
		// After a successful follow, the collection route fails. The toast differs from the
		// load-failure one, and the button stays selected.
		breakRoute("/api/course/collection");
		follow.performClick();
		settle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("网络连接失败，请稍后重试", ShadowToast.getTextOfLatestToast());
		assertTrue(follow.isSelected());

		// A failed reload keeps the course already shown, and its school box still opens the
		// school.
		breakRoute("/api/course/detail");
		c.pause().resume();
		settle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("加载失败，请稍后重试", ShadowToast.getTextOfLatestToast());
		assertEquals("青少年篮球", text(a, R.id.detail_sc_name));
		a.findViewById(R.id.shcool_name_box).performClick();
		started(a, DetailSchoolActivity.class);
	}
}
