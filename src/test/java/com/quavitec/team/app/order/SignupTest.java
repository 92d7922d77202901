/*
 * Tests the activity signup screen end to end. It checks the toast for each empty required field
 * in turn, then a successful signup that starts CoursePayActivity with the activity flag. It pays
 * that order with a voucher and checks the result on the coupon tab of the main screen. It also
 * checks that a failed signup request closes its dialog, shows the network toast and starts no
 * payment.
 */
package com.quavitec.team.app.order;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.drabevex.quavitec.R;
import com.quavitec.team.app.MainActivity;
import com.quavitec.team.app.activities.pay.CoursePayActivity;
import com.quavitec.team.app.activitys.index.SignupActivity;
import com.quavitec.team.app.application.MainApplication;
import com.quavitec.team.app.model.Activity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SignupTest extends OrderCase {

	@Test
	public void eachRequiredFieldThenSignupPaysAndShowsOnTheActivityPage() throws Exception {
		login();
		// price and advise_id are the extras the screen reads; "30.00" is shown with the ￥ sign,
		// and after login() the contact field already holds 13800138000.
		Intent i = new Intent().putExtra("price", "30.00").putExtra("advise_id", "6");
		final SignupActivity s = Robolectric.buildActivity(SignupActivity.class, i).setup().get();
		assertEquals("￥30.00", text(s, R.id.signup_price));
		assertEquals("13800138000", text(s, R.id.signup_contact));
		((TextView) s.findViewById(R.id.signup_contact)).setText("");
		int[] fields = { R.id.signup_contact_name, R.id.signup_contact, R.id.signup_name, R.id.signup_old };
		String[] toasts = { "请输入联系人姓名", "请输入联系人手机号", "请输入学生姓名", "请输入学生年龄" };
		String[] values = { "王女士", "13800138000", "小明", "5" };
		// The three arrays are parallel. On each pass fields[f] is the first empty field, so the
		// click must raise toasts[f] before the field gets its value. Their order must match the
		// order in which the screen checks its fields.
		for (int f = 0; f < fields.length; f++) {
			s.findViewById(R.id.platformorga_btn_signup).performClick();
			awaitToast(toasts[f]);
			((TextView) s.findViewById(fields[f])).setText(values[f]);
		}
		s.findViewById(R.id.platformorga_btn_signup).performClick();
		awaitToast("报名成功");
		Intent pay = started(s, CoursePayActivity.class);
		assertEquals("YES", pay.getStringExtra("isActivity"));
		// clearStaticState set this to 0, so a 3 here can only come from this signup.
		assertEquals(3, MainApplication.couponReturn);

		// the 60 yuan voucher covers the 30 yuan activity: paid, and shown on the 活动券 page
		final CoursePayActivity p = Robolectric.buildActivity(CoursePayActivity.class, pay).setup().get();
		// The total comes from a request, so the test waits until it reads zero instead of reading
		// it once.
		await(() -> "¥0.0元".equals(text(p, R.id.order_pay)));
		p.findViewById(R.id.platformorga_btn_signup).performClick();
		// Paying starts the next screen only after its request returns, so the test waits for any
		// started activity before reading it.
		await(() -> shadowOf(p).peekNextStartedActivity() != null);
		// The payment ends on MainActivity with its last bottom button selected. Tab index 2 there
		// lists 3 entries, and the first has code status "1".
		MainActivity m = CouponTabTest.main(started(p, MainActivity.class));
		assertTrue(m.findViewById(R.id.btn_last).isSelected());
		assertEquals(3, CouponTabTest.loaded(m, 2).getCount());
		assertEquals("1", ((Activity) CouponTabTest.rows(CouponTabTest.list(m, 2)).getItem(0)).getCode_status());
	}

	@Test
	public void aFailedSignupIsToldAndOpensNoPayment() throws Exception {
		// The first signup only proves the form is valid. Its payment intent is taken off the
		// queue so that the final assertNull sees only what the failing click starts.
		login();
		Intent i = new Intent().putExtra("price", "30.00").putExtra("advise_id", "6");
		final SignupActivity s = Robolectric.buildActivity(SignupActivity.class, i).setup().get();
		((TextView) s.findViewById(R.id.signup_contact_name)).setText("王女士");
		((TextView) s.findViewById(R.id.signup_name)).setText("小明");
		((TextView) s.findViewById(R.id.signup_old)).setText("5");
		s.findViewById(R.id.platformorga_btn_signup).performClick();
		awaitToast("报名成功");
		started(s, CoursePayActivity.class);
		// With the activity order route broken, the second click takes the request's failure path.
		breakRoute("/api/order/activity");
		s.findViewById(R.id.platformorga_btn_signup).performClick();
		settle();
		// The progress dialog must close on failure too, not only on success.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("网络连接失败，请稍后重试", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(s).getNextStartedActivity());
	}
}
