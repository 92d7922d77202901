/*
 * Checks the school detail screen, reached from the first home row in Beijing or built directly
 * from a school_id intent for the missing and failing cases. It covers the loaded fields and the
 * course, teacher and picture screens it opens, as well as calling, the map and sharing. It also
 * covers the error report dialog, the login gate on comments, and failed loads, reloads, reports
 * and teacher requests. The private report helper lets the last test send a report twice, once
 * with its route working and once broken.
 */
package com.quavitec.team.app.detail;

import static com.quavitec.team.app.detail.Flow.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.drabevex.quavitec.R;
import com.quavitec.team.app.PhoneCase;
import com.quavitec.team.app.ShowImageActivity;
import com.quavitec.team.app.activitys.Login.LoginActivity;
import com.quavitec.team.app.activitys.index.AddCommentActivity;
import com.quavitec.team.app.activitys.index.DetailCommentActivity;
import com.quavitec.team.app.activitys.index.DetailSCourseActivity;
import com.quavitec.team.app.activitys.index.SchoolPositionOnMapActivity;
import com.quavitec.team.app.activitys.product.DetailSchoolActivity;
import com.quavitec.team.app.activitys.product.DetailTeacherActivity;
import com.quavitec.team.app.model.DeSchoolModel;
import com.quavitec.team.app.util.Contact;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SchoolDetailTest extends PhoneCase {

	@Test
	public void showsTheSchoolOfAHomeRow() throws Exception {
		DetailSchoolActivity a = school().get();
		assertEquals("京华篮球学院", text(a, R.id.head_title));
		assertEquals("4.9", text(a, R.id.score_1));
		assertEquals("4.5", text(a, R.id.score_4));
		assertEquals("品牌历史：2006年成立", text(a, R.id.tv_pinpai));
		assertEquals("校园面积：1200平米", text(a, R.id.tv_mianji));
		// The two teachers in the text match the two cells of the teacher grid.
		assertEquals("教师数量：2人", text(a, R.id.tv_shizi));
		assertEquals(View.GONE, shown(a, R.id.ll_tese));
		// The environment pictures are split four and one between the two environment layouts.
		assertEquals(4, ((ViewGroup) a.findViewById(R.id.school_lin_environment)).getChildCount());
		assertEquals(1, ((ViewGroup) a.findViewById(R.id.school_lin_environment1)).getChildCount());
		assertEquals(2, ((GridView) a.findViewById(R.id.school_teacher_grid)).getAdapter().getCount());
		ListView courses = (ListView) a.findViewById(R.id.scholl_lv);
		// The course row is built by calling the adapter's getView directly, so its texts are
		// checked without depending on the ListView's laid-out children.
		View row = courses.getAdapter().getView(0, null, courses);
		assertEquals("青少年篮球", text(row, R.id.tv_title));
		assertEquals("¥ 10.00", text(row, R.id.sell_price));
		assertEquals("优惠券面值：¥ 200.00", text(row, R.id.coupon_price));
		// With no comments, the comment box is gone, the empty-comment button shows and the count
		// reads 0.
		assertEquals(View.GONE, shown(a, R.id.comment_list_box));
		assertEquals(View.VISIBLE, shown(a, R.id.btn_comment0_box));
		assertEquals("查看全部点评(共0条)", text(a, R.id.detail_sc_commenall));
		WebView web = (WebView) a.findViewById(R.id.detail_web);
		// The description is loaded as HTML data, so it is read from the WebView's last
		// loadDataWithBaseURL call.
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("小班教学"));
	}

	@Test
	public void aMissingSchoolClosesAfterItsDialog() throws Exception {
		// School 99 is not in the seed, so the screen toasts, shows a dialog, and finishes once
		// its positive button is pressed.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), DetailSchoolActivity.class).putExtra("school_id", "99");
		DetailSchoolActivity a = Robolectric.buildActivity(DetailSchoolActivity.class, i).setup().get();
		settle();
		assertEquals("该机构不存在", ShadowToast.getTextOfLatestToast());
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("该机构不存在!!!", shadowOf(d).getMessage().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertTrue(a.isFinishing());
	}

	@Test
	public void opensItsCourseTeacherAndPictures() throws Exception {
		DetailSchoolActivity a = school().get();
		((ListView) a.findViewById(R.id.scholl_lv)).performItemClick(null, 0, 0);
		Intent course = started(a, DetailSCourseActivity.class);
		// The course row passes both the course id 5 and its school's id 4.
		assertEquals("5", course.getStringExtra("course_id"));
		assertEquals("4", course.getStringExtra("school_id"));

		((GridView) a.findViewById(R.id.school_teacher_grid)).performItemClick(null, 1, 1);
		// Grid item 1 opens the second teacher, whose screen loads labelled details.
		DetailTeacherActivity t = open(a, DetailTeacherActivity.class).get();
		assertEquals("教师姓名：李娜", text(t, R.id.teacher_name));
		assertEquals("毕业院校：首都体育学院", text(t, R.id.teacher_biye));
		assertEquals("授课专业：体能训练", text(t, R.id.teacher_zhuanye));

		((ViewGroup) a.findViewById(R.id.school_lin_environment)).getChildAt(2).performClick();
		// Tapping picture index 2 of four opens the viewer on that picture: it gets that url, a
		// pager of 4 pages and current item 2.
		ShowImageActivity show = open(a, ShowImageActivity.class).get();
		assertEquals(Contact.API_URL + "/uploads/env/4-3.png", show.getIntent().getStringExtra("url"));
		ViewPager pager = (ViewPager) show.findViewById(R.id.show_image_pager);
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals(2, pager.getCurrentItem());
	}

	@Test
	public void callsShowsTheMapAndShares() throws Exception {
		DetailSchoolActivity a = school().get();
		a.findViewById(R.id.detail_sc_btn_tele).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// The call dialog shows the number, and its positive button starts ACTION_CALL with a tel:
		// uri.
		assertEquals("010-61234567", shadowOf(d).getMessage().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:010-61234567", call.getDataString());

		a.findViewById(R.id.makepath_pb).performClick();
		Intent map = started(a, SchoolPositionOnMapActivity.class);
		assertEquals(39.9087, map.getDoubleExtra("lat", 0), 1e-9);
		assertEquals(116.3975, map.getDoubleExtra("lng", 0), 1e-9);
		assertEquals("北京市东城区长安街1号", map.getStringExtra("address"));

		// The share's url and title are read from the last entry of OnekeyShare.SHOWN.
		a.findViewById(R.id.btn_top_right_img).performClick();
		Map<String, String> shared = OnekeyShare.SHOWN.get(OnekeyShare.SHOWN.size() - 1);
		assertEquals(Contact.API_URL + "/site/school?school_id=4", shared.get("url"));
		assertEquals("京华篮球学院", shared.get("title"));
	}

	@Test
	public void errorReportNeedsLoginAndACheckedBox() throws Exception {
		DetailSchoolActivity a = school().get();
		// While logged out, the report link gives a toast and starts the login screen.
		a.findViewById(R.id.detail_sc_wrong_tip).performClick();
		assertEquals("您还没有登录，请登录", ShadowToast.getTextOfLatestToast());
		started(a, LoginActivity.class);

		login();
		a.findViewById(R.id.detail_sc_wrong_tip).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		// With no box checked, submit is refused with a toast. With two boxes checked, it is sent
		// and the dialog closes.
		d.findViewById(R.id.btn_submit).performClick();
		assertEquals("请提交信息", ShadowToast.getTextOfLatestToast());
		((CheckBox) d.findViewById(R.id.wrong_address)).setChecked(true);
		((CheckBox) d.findViewById(R.id.wrong_web)).setChecked(true);
		d.findViewById(R.id.btn_submit).performClick();
		settle();
		assertEquals("错误信息已提交", ShadowToast.getTextOfLatestToast());
		assertFalse(d.isShowing());
	}

	@Test
	public void commentsAskForLoginFirst() throws Exception {
		DetailSchoolActivity a = school().get();
		a.findViewById(R.id.all_box).performClick();
		assertEquals("您还没有登录，请登录", ShadowToast.getTextOfLatestToast());
		started(a, LoginActivity.class);
		a.findViewById(R.id.add_comment).performClick();
		started(a, LoginActivity.class);

		login();
		// A fresh school screen is opened after login before the comment buttons are tried again.
		a = school().get();
		a.findViewById(R.id.all_box).performClick();
		Intent all = started(a, DetailCommentActivity.class);
		assertTrue(all.getBooleanExtra("school", false));
		// The list gets the whole school model as a serializable extra, and the write screen gets
		// only the id. Both carry the school flag.
		assertEquals("4", ((DeSchoolModel.DeSchool) all.getSerializableExtra("model")).getSchool_id());
		a.findViewById(R.id.add_comment).performClick();
		Intent add = started(a, AddCommentActivity.class);
		assertTrue(add.getBooleanExtra("school", false));
		assertEquals("4", add.getStringExtra("school_id"));
	}

	@Test
	public void failedRequestsAreToldAndTheButtonsWaitForTheSchool() throws Exception {
		// The detail route is broken before the screen exists, so its first load fails.
		breakRoute("/api/school/detail");
		login();
		Intent i = new Intent(RuntimeEnvironment.getApplication(), DetailSchoolActivity.class).putExtra("school_id", "4");
		DetailSchoolActivity a = Robolectric.buildActivity(DetailSchoolActivity.class, i).setup().get();
		settle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("加载失败，请稍后重试", ShadowToast.getTextOfLatestToast());
		// While no school is loaded, none of these buttons may start a screen or leave a dialog
		// showing, including the phone button's dialog.
		for (int id : new int[] { R.id.detail_sc_btn_tele, R.id.makepath_pb, R.id.btn_top_right_img, R.id.all_box,
				R.id.comment_list_box, R.id.add_comment }) {
			a.findViewById(id).performClick();
		}
		assertNull(shadowOf(a).getNextStartedActivity());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** Reports a wrong web address; the report's dialog. */
	private static Dialog report(DetailSchoolActivity a) throws Exception {
		// The dialog is returned after settle, so the caller can see whether a failed send kept it
		// open.
		a.findViewById(R.id.detail_sc_wrong_tip).performClick();
		Dialog report = ShadowDialog.getLatestDialog();
		((CheckBox) report.findViewById(R.id.wrong_web)).setChecked(true);
		report.findViewById(R.id.btn_submit).performClick();
		settle();
		return report;
	}

	@Test
	public void aFailedReloadReportOrTeacherIsTold() throws Exception {
		login();
		ActivityController<DetailSchoolActivity> c = school();
		DetailSchoolActivity a = c.get();
		breakRoute("/api/school/detail");
		// The reload on resume fails, yet the map button still sends the address loaded earlier.
		c.pause().resume();
		settle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("加载失败，请稍后重试", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.makepath_pb).performClick();
		assertEquals("北京市东城区长安街1号", started(a, SchoolPositionOnMapActivity.class).getStringExtra("address"));

		// The first report is sent. The second, with the upload route broken, gives the network
		// toast. The latest dialog is then closed, but the report dialog stays showing.
		report(a);
		assertEquals("错误信息已提交", ShadowToast.getTextOfLatestToast());
		breakRoute("/api/school/uploaderr");
		Dialog report = report(a);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("网络连接失败，请稍后重试", ShadowToast.getTextOfLatestToast());
		assertTrue(report.isShowing());

		// With the teacher route broken, the teacher screen still opens, but its load fails with a
		// toast and a closed dialog.
		breakRoute("/api/school/teacher_detail");
		((GridView) a.findViewById(R.id.school_teacher_grid)).performItemClick(null, 0, 0);
		open(a, DetailTeacherActivity.class);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("加载失败，请稍后重试", ShadowToast.getTextOfLatestToast());
	}
}
