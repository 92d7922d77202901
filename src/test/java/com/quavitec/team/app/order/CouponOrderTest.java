/*
 * Tests the coupon order screen, reached through the detail screen's buy button. It covers the
 * count stepper, the required contact fields, a paid order that opens payment, a free order that
 * goes straight to the coupons tab, and a failed order. order() and submit() are shared with the
 * payment tests, which start from an order placed this way.
 */
package com.quavitec.team.app.order;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.drabevex.quavitec.R;
import com.quavitec.team.app.MainActivity;
import com.quavitec.team.app.activities.pay.CoursePayActivity;
import com.quavitec.team.app.activitys.index.CouponOrderActivity;
import com.quavitec.team.app.activitys.index.DetailCourseActivity;
import com.quavitec.team.app.application.MainApplication;
import com.quavitec.team.app.model.Coupon;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CouponOrderTest extends OrderCase {

	/** The order screen, opened with the detail screen's buy button. */
	static CouponOrderActivity order(String couponId) throws Exception {
		DetailCourseActivity d = CouponDetailTest.detail(couponId);
		d.findViewById(R.id.detail_course_btn).performClick();
		return open(d, CouponOrderActivity.class);
	}

	/**
	 * Fills only the name field before paying; the phone field keeps whatever the screen
	 * prefilled.
	 */
	static void submit(CouponOrderActivity o) {
		((EditText) o.findViewById(R.id.coupon_order_name)).setText("王女士");
		o.findViewById(R.id.coupon_order_pay).performClick();
	}

	@Test
	public void countStaysWithinOneAndTheStock() throws Exception {
		CouponOrderActivity o = order("12");
		// Reducing at 1 keeps the count at 1 and the total at ￥50. Three adds from 1 would reach
		// 4, so the count of 3 shows the stepper stopping at the stock of 3张.
		o.findViewById(R.id.coupon_order_reduce).performClick();
		assertEquals("1", text(o, R.id.coupon_order_num));
		assertEquals("￥50", text(o, R.id.coupon_order_allprice));
		for (int i = 0; i < 3; i++) {
			o.findViewById(R.id.coupon_order_add).performClick();
		}
		assertEquals("3", text(o, R.id.coupon_order_num));
		// After a change the total carries a trailing .0 (3 × 50 = ￥150.0), unlike the initial
		// ￥50.
		assertEquals("￥150.0", text(o, R.id.coupon_order_allprice));
		o.findViewById(R.id.coupon_order_reduce).performClick();
		assertEquals("2", text(o, R.id.coupon_order_num));
		assertEquals("￥100.0", text(o, R.id.coupon_order_allprice));
	}

	@Test
	public void nameAndPhoneAreRequired() throws Exception {
		CouponOrderActivity o = order("12");
		// Logged out, the phone is prefilled with 13900000000. The paid-order test shows that a
		// logged-in number (13800138000) replaces it.
		assertEquals("13900000000", text(o, R.id.coupon_order_tele));
		o.findViewById(R.id.coupon_order_pay).performClick();
		// Paying with both fields unfilled must complain about the name first; the phone is
		// checked only once a name is given.
		awaitToast("请输入联系人姓名");
		((EditText) o.findViewById(R.id.coupon_order_tele)).setText("");
		submit(o);
		awaitToast("请输入联系人手机号");
	}

	@Test
	public void paidOrderTakesStockAndOpensPayment() throws Exception {
		login();
		final CouponOrderActivity o = order("12");
		assertEquals("13800138000", text(o, R.id.coupon_order_tele));
		o.findViewById(R.id.coupon_order_add).performClick();
		submit(o);
		await(() -> shadowOf(o).peekNextStartedActivity() != null);
		Intent pay = started(o, CoursePayActivity.class);
		assertEquals("￥100.0", pay.getStringExtra("price"));
		assertNotNull(pay.getStringExtra("order_id"));
		// Two coupons are ordered, so the payment price is 2 × 50 = ￥100.0 and the detail stock
		// drops from 3张 to 1张. MainApplication.couponReturn must be 2 afterwards.
		assertEquals(2, MainApplication.couponReturn);
		assertEquals("1张", text(CouponDetailTest.detail("12"), R.id.platformorga_num));
	}

	@Test
	public void freeOrderIsPaidAndOpensTheCouponsTab() throws Exception {
		login();
		final CouponOrderActivity o = order("402");
		assertEquals(View.VISIBLE, o.findViewById(R.id.trial_num).getVisibility());
		assertEquals(View.GONE, o.findViewById(R.id.num_box).getVisibility());
		assertEquals("立即领取", text(o, R.id.coupon_order_pay));
		submit(o);
		awaitToast("支付成功");
		Intent main = started(o, MainActivity.class);
		assertEquals(2, main.getIntExtra("pos", 0));
		// The first row on the trial page of the opened tab is the coupon just claimed. Its
		// statuses read 1 and 0, and its code is not one of the seeded 1001000000xx codes.
		Coupon first = (Coupon) CouponTabTest.loaded(CouponTabTest.main(main), 0).getItem(0);
		assertEquals("1 0", first.getCode_status() + " " + first.getEnd_status());
		assertFalse(first.getCoupon_code().startsWith("1001000000"));
	}

	@Test
	public void aFailedOrderIsToldAndOpensNoPayment() throws Exception {
		login();
		final CouponOrderActivity o = order("12");
		submit(o);
		await(() -> shadowOf(o).peekNextStartedActivity() != null);
		// The first, successful order consumes its started intent, so the final assertNull sees
		// only what the failed second submit started.
		started(o, CoursePayActivity.class);
		breakRoute("/api/order/create");
		submit(o);
		settle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("网络连接失败，请稍后重试", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(o).getNextStartedActivity());
	}
}
