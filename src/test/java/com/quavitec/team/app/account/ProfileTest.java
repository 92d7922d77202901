/*
 * Tests the profile screen and its edit screens: avatar capture and upload, nickname and sex,
 * password, address, course choice, and failures of each save or load route. Some sub-screens are
 * built from the intent the profile screen started, with their result fed back through
 * receiveResult. Others are built directly. Results are checked in three places: UserInfoSaver,
 * the screens' views, and the server's account record. That record is read through user(), which
 * logs in as 13800138000 and returns its data object.
 */
package com.quavitec.team.app.account;

import static com.quavitec.team.app.account.Acts.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.drabevex.quavitec.R;
import com.quavitec.team.app.PhoneCase;
import com.quavitec.team.app.activitys.mine.MineFileActivity;
import com.quavitec.team.app.activitys.mine.UpdateAddressActivity;
import com.quavitec.team.app.activitys.mine.UpdateCourseActivity;
import com.quavitec.team.app.activitys.mine.UpdateNameActivity;
import com.quavitec.team.app.activitys.mine.UpdatePwdActivity;
import com.quavitec.team.app.util.Contact;
import com.quavitec.team.app.util.UserInfoSaver;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class ProfileTest extends PhoneCase {

	/** The profile screen, opened from the mine tab's header after login. */
	private static MineFileActivity profile() throws Exception {
		// Logs in first, so the header row leads to the profile screen and not to login.
		login();
		Activity main = mineTab().get();
		click(main, R.id.mine_login);
		return next(main, MineFileActivity.class);
	}

	private static JSONObject user(String password) throws Exception {
		// Each call is a fresh login request, so it shows the server's state at that moment;
		// callers pass the password the account currently has.
		return account("13800138000", password).getJSONObject("data");
	}

	@Test
	public void avatarIsPickedUploadedShownAndSaved() throws Exception {
		MineFileActivity a = profile();
		ImageView head = a.findViewById(R.id.minefile_head);
		// -1 means the drawable was not made from a resource, so the avatar shown is a loaded
		// image.
		await(() -> shadowOf(head.getDrawable()).getCreatedFromResId() == -1);
		// Kept so the uploaded avatar can be told apart from the one shown at start.
		Drawable seed = head.getDrawable();
		click(a, R.id.mine_file_rel01);
		// Item 0 of the picker is the camera choice, as the ACTION_IMAGE_CAPTURE check below
		// confirms.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ShadowActivity.IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		photo.eraseColor(0xff3366cc);
		// The camera's result carries the bitmap in the data extra, as a thumbnail capture does.
		shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		toast("修改成功");
		String path = UserInfoSaver.getHeadIcon();
		// The upload path is saved locally and starts with the uid 1; the server's user_thumbs
		// must hold the same path.
		assertTrue(path, path.startsWith("/upload/1_"));
		assertEquals(path, user("123456").getString("user_thumbs"));
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream(), served = new ByteArrayOutputStream();
		// The photo must reach the server as JPEG at quality 90: the bytes served back at the path
		// must equal this compression byte for byte.
		photo.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		try (InputStream in = new URL(Contact.API_URL + path).openStream()) {
			// read returns -1 at end of stream, which ends the copy.
			for (int b; (b = in.read()) != -1;) {
				served.write(b);
			}
		}
		assertArrayEquals(jpeg.toByteArray(), served.toByteArray());
		// The final drawable must differ from seed and still come from an image, not a resource.
		await(() -> head.getDrawable() != seed && shadowOf(head.getDrawable()).getCreatedFromResId() == -1);
	}

	@Test
	public void nameAndSexAreSavedAndSent() throws Exception {
		MineFileActivity a = profile();
		assertEquals("小明妈妈", text(a, R.id.minefile_name));
		assertEquals("女", text(a, R.id.minefile_sex));
		// Two rounds: an empty name falls back to the masked phone 138****8000, then 豆豆妈 is kept
		// as typed.
		for (String[] name : new String[][] { { "", "138****8000" }, { "豆豆妈", "豆豆妈" } }) {
			click(a, R.id.mine_file_rel02);
			ShadowActivity.IntentForResult edit = shadowOf(a).getNextStartedActivityForResult();
			UpdateNameActivity n = Robolectric.buildActivity(UpdateNameActivity.class, edit.intent).setup().get();
			// The edit screen opens with the current name already filled in.
			assertEquals(text(a, R.id.minefile_name), text(n, R.id.updatename_name));
			type(n, R.id.updatename_name, name[0]);
			click(n, R.id.updatename_btn_sure);
			assertEquals(name[1], UserInfoSaver.getNickName());
			assertTrue(n.isFinishing());
			// Passing the edit screen's result back to the profile screen is what updates its name
			// view.
			shadowOf(a).receiveResult(edit.intent, shadowOf(n).getResultCode(), shadowOf(n).getResultIntent());
		}
		assertEquals("豆豆妈", text(a, R.id.minefile_name));
		toast("修改成功");
		// The server is polled, since its nickname only changes once the save request completes.
		await(() -> "豆豆妈".equals(user("123456").getString("user_nickname")));

		click(a, R.id.mine_file_rel03);
		// Choosing boy in the sex dialog is stored and sent as "1".
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_boy).performClick();
		assertEquals("男", text(a, R.id.minefile_sex));
		assertEquals("1", UserInfoSaver.getSex());
		await(() -> "1".equals(user("123456").getString("user_sex")));
	}

	@Test
	public void passwordChecksEachFieldAndTheOldOne() throws Exception {
		MineFileActivity file = profile();
		click(file, R.id.mine_file_rel05);
		UpdatePwdActivity a = next(file, UpdatePwdActivity.class);
		// Each step types three fields and expects one toast. The order is: empty old, empty new,
		// empty repeat, mismatched repeat (abcdeg), wrong old password (111111), then success with
		// 123456.
		String[][] steps = { { "", "", "", "请输入原密码" }, { "123456", "", "", "请输入新密码" },
				{ "123456", "abcdef", "", "请再次输入新密码" }, { "123456", "abcdef", "abcdeg", "两次输入密码不一致" },
				{ "111111", "abcdef", "abcdef", "原密码错误" }, { "123456", "abcdef", "abcdef", "修改成功" } };
		for (String[] s : steps) {
			type(a, R.id.updatepwd_old, s[0]);
			type(a, R.id.updatepwd_new, s[1]);
			type(a, R.id.updatepwd_newa, s[2]);
			click(a, R.id.updatepwd_btn_sure);
			toast(s[3]);
		}
		assertTrue(a.isFinishing());
		// Logging in with abcdef returns error "0", so the new password reached the server.
		assertEquals("0", account("13800138000", "abcdef").getString("error"));
	}

	@Test
	public void addressIsCheckedSentAndSaved() throws Exception {
		login();
		// Built directly after login, not from the profile screen.
		UpdateAddressActivity a = Robolectric.buildActivity(UpdateAddressActivity.class).setup().get();
		// The address field reuses the updatepwd_old id.
		type(a, R.id.updatepwd_old, "");
		click(a, R.id.updateaddress_btn_sure);
		toast("请输入地址");
		type(a, R.id.updatepwd_old, "上海市徐汇区漕溪路1号");
		click(a, R.id.updateaddress_btn_sure);
		toast("修改成功");
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("上海市徐汇区漕溪路1号", UserInfoSaver.getAddress());
		assertEquals("上海市徐汇区漕溪路1号", user("123456").getString("user_address"));
	}

	@Test
	public void courseTapsToggleAndSaveTheChosenCourses() throws Exception {
		UpdateCourseActivity a = Robolectric.buildActivity(UpdateCourseActivity.class).setup().get();
		ListView types = a.findViewById(R.id.course_type_title), detail = a.findViewById(R.id.course_type_detail);
		// Waiting for the load toast makes sure both lists are filled before any tap.
		toast("获取成功");
		// Taps toggle: detail 0 on, 1 on, 0 off leaves only item 1 of category 0. Category 1's
		// item 0 is then added. Names and ids are joined with 、 in tap order, giving 美术、英语 and
		// 102、201.
		tap(detail, 0);
		tap(detail, 1);
		tap(detail, 0);
		tap(types, 1);
		tap(detail, 0);
		assertEquals("美术、英语", UserInfoSaver.getCourse());
		assertEquals("102、201", UserInfoSaver.getCourseId());
		click(a, R.id.btn_top_right);
		toast("保存成功");
		assertTrue(a.isFinishing());
	}

	@Test
	public void failedSavesAndLoadsCloseTheDialogAndSaySo() throws Exception {
		String told = "网络连接失败，请检查你的网络";
		// All four routes are broken up front; each screen below then fails in turn.
		for (String route : new String[] { "/api/user/modinfo", "/api/user/modpassword", "/api/user/modaddress", "/api/course/type" }) {
			breakRoute(route);
		}
		MineFileActivity file = profile();
		click(file, R.id.mine_file_rel03);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_boy).performClick();
		// told also checks the progress dialog closed and resets toasts, so the next failure is
		// read fresh.
		told(told);
		UpdatePwdActivity pwd = Robolectric.buildActivity(UpdatePwdActivity.class).setup().get();
		type(pwd, R.id.updatepwd_old, "123456");
		type(pwd, R.id.updatepwd_new, "abcdef");
		type(pwd, R.id.updatepwd_newa, "abcdef");
		click(pwd, R.id.updatepwd_btn_sure);
		told(told);
		assertFalse(pwd.isFinishing());
		UpdateAddressActivity address = Robolectric.buildActivity(UpdateAddressActivity.class).setup().get();
		type(address, R.id.updatepwd_old, "上海市徐汇区漕溪路1号");
		click(address, R.id.updateaddress_btn_sure);
		told(told);
		assertFalse(address.isFinishing());
		// The course screen requests its list during setup, so building it is enough to trigger
		// the failure.
		Robolectric.buildActivity(UpdateCourseActivity.class).setup();
		told(told);
	}

	@Test
	public void savedCoursesStayAndACategoryWithoutCoursesChangesNothing() throws Exception {
		Object types = db("list", "types"); // 早教, which has no courses, first: 早教 艺术 语言 体育
		// Three removals from the front and appends to the back rotate the four categories so the
		// last comes first, giving the order noted above.
		for (int i = 0; i < 3; i++) {
			Object first = types.getClass().getMethod("remove", int.class).invoke(types, 0);
			types.getClass().getMethod("add", types.getClass().getSuperclass()).invoke(types, first);
		}
		// Courses saved beforehand must survive: new picks are appended after 美术 and 102.
		UserInfoSaver.saveCourse("美术");
		UserInfoSaver.saveCourseId("102");
		UpdateCourseActivity a = Robolectric.buildActivity(UpdateCourseActivity.class).setup().get();
		ListView kinds = a.findViewById(R.id.course_type_title), detail = a.findViewById(R.id.course_type_detail);
		toast("获取成功");
		// Category 2 is 语言 and its item 0 adds 英语/201; category 0 is 早教, which leaves the 语言 list
		// in place, so item 1 adds 口才/202.
		tap(kinds, 2);
		tap(detail, 0);
		tap(kinds, 0); // the detail list still shows 语言
		tap(detail, 1);
		assertEquals("美术、英语、口才", UserInfoSaver.getCourse());
		assertEquals("102、201、202", UserInfoSaver.getCourseId());
	}

	/**
	 * Builds the row from the adapter and clicks it with pos as both position and id.
	 */
	private static void tap(ListView list, int pos) {
		View row = list.getAdapter().getView(pos, null, list);
		list.performItemClick(row, pos, pos);
	}
}
