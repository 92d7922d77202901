/*
 * Tests the course payment screen, reached by placing an order for the 50 yuan coupon. It covers
 * the voucher choice, a zero amount settled without a payment app, the Alipay and WeChat requests,
 * WeChat's payment answers, and a start without a fee. pay() runs the whole login, order and
 * submit path, then waits for the voucher text, so each test starts from a fresh order. The
 * payment calls are read back from PayTask.ORDERS and WXAPIFactory.SENT.
 */
package com.quavitec.team.app.order;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.drabevex.quavitec.R;
import com.drabevex.quavitec.wxapi.WXEntryActivity;
import com.quavitec.team.app.MainActivity;
import com.quavitec.team.app.activities.pay.CoursePayActivity;
import com.quavitec.team.app.activitys.index.CouponOrderActivity;
import com.quavitec.team.app.model.Coupon;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class CoursePayTest extends OrderCase {

	/** The payment of a new order of the 50 yuan coupon, opened from the order screen. */
	static CoursePayActivity pay() throws Exception {
		login();
		final CouponOrderActivity o = CouponOrderTest.order("12");
		CouponOrderTest.submit(o);
		await(() -> shadowOf(o).peekNextStartedActivity() != null);
		final CoursePayActivity p = open(o, CoursePayActivity.class);
		// The voucher text is filled only once the vouchers have loaded, so the preselected
		// voucher is in place when this returns.
		await(() -> !text(p, R.id.voucher_content).isEmpty());
		return p;
	}

	/** Opens the voucher picker and picks the item. */
	static void pickVoucher(CoursePayActivity p, int item) {
		p.findViewById(R.id.voucher_box).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		ListView items = d.getListView();
		// The picker lists the two vouchers, then a no-voucher choice; item 2 means paying in
		// full.
		assertEquals(Arrays.asList("新人代金券", "60元代金券", "不使用代金券"),
				Arrays.asList(items.getItemAtPosition(0), items.getItemAtPosition(1), items.getItemAtPosition(2)));
		items.performItemClick(null, item, item);
		// The pick is confirmed with the positive button, and the looper is idled so the amounts
		// update.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void dearestVoucherIsPreselectedAndThePickSetsTheAmount() throws Exception {
		CoursePayActivity p = pay();
		assertEquals("¥50元", text(p, R.id.pay_price));
		assertEquals("60元代金券", text(p, R.id.voucher_content));
		// The 60 yuan voucher covers the whole 50 yuan price, so ¥0.0 is due. Picking the 20 yuan
		// voucher leaves 50 − 20 = ¥30.0.
		assertEquals("¥0.0元", text(p, R.id.order_pay));
		pickVoucher(p, 0);
		assertEquals("¥20元", text(p, R.id.voucher_price));
		assertEquals("¥30.0元", text(p, R.id.order_pay));

		// Leaving payment returns to MainActivity at pos 2, the coupons tab.
		p.findViewById(R.id.btn_top_left).performClick();
		assertEquals(2, started(p, MainActivity.class).getIntExtra("pos", 0));
	}

	@Test
	public void zeroAmountIsSettledAndShownOnTheCouponPage() throws Exception {
		final CoursePayActivity p = pay();
		// With ¥0.0 due, the pay button settles the order and opens the coupons tab on page 1.
		// There the new voucher coupon heads the list as its third row.
		p.findViewById(R.id.platformorga_btn_signup).performClick();
		await(() -> shadowOf(p).peekNextStartedActivity() != null);
		Intent main = started(p, MainActivity.class);
		assertEquals(2, main.getIntExtra("pos", 0));
		MainActivity m = CouponTabTest.main(main);
		assertTrue(m.findViewById(R.id.btn_right).isSelected());
		Coupon first = (Coupon) CouponTabTest.loaded(m, 1).getItem(0);
		assertEquals("创意美术代金券", first.getCoupon_name());
		assertEquals(3, CouponTabTest.rows(CouponTabTest.list(m, 1)).getCount());
	}

	@Test
	public void alipayAnswersUnpaid() throws Exception {
		CoursePayActivity p = pay();
		pickVoucher(p, 2);
		assertEquals("¥50.0元", text(p, R.id.order_pay));
		p.findViewById(R.id.btn_alipay).performClick();
		p.findViewById(R.id.platformorga_btn_signup).performClick();
		awaitToast("取消支付");
		assertEquals(1, PayTask.ORDERS.size());
		// One Alipay order is sent, with a total_fee of "50.00". Its answer is unpaid, so the
		// cancel toast shows and no screen is started.
		assertTrue(PayTask.ORDERS.get(0).contains("total_fee=\"50.00\""));
		assertNull(shadowOf(p).getNextStartedActivity());
	}

	@Test
	public void wechatGetsTheRequestAndPaysNothing() throws Exception {
		CoursePayActivity p = pay();
		pickVoucher(p, 2);
		p.findViewById(R.id.platformorga_btn_signup).performClick();
		await(() -> WXAPIFactory.SENT.size() == 1);
		PayReq req = (PayReq) WXAPIFactory.SENT.get(0);
		// The WeChat request carries a prepay id beginning with wx and the package Sign=WXPay. No
		// answer follows, so no screen is started.
		assertTrue(req.prepayId.startsWith("wx"));
		assertEquals("Sign=WXPay", req.packageValue);
		assertNull(shadowOf(p).getNextStartedActivity());
	}

	/** WeChat delivers a payment's answer to WXPayEntryActivity, which the manifest gives WXEntryActivity. */
	@Test
	public void wechatPayAnswersShowTheirToasts() throws Exception {
		// Each WeChat error code is paired with the toast at the same index: -2 cancelled, -1
		// failed, 800 repeated submission.
		int[] codes = { -2, -1, 800 };
		String[] toasts = { "取消支付！", "支付失败！", "订单重复提交" };
		for (int i = 0; i < codes.length; i++) {
			Intent answer = new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.drabevex.quavitec.wxapi.WXPayEntryActivity")
					.putExtra("type", 5).putExtra("errCode", codes[i]).putExtra("errStr", "");
			// Resolving the intent through the package manager checks that the WXPayEntryActivity
			// name is registered and points at WXEntryActivity. The activity is then built
			// directly with the same extras; type 5 marks a payment answer.
			ActivityInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(answer, 0).activityInfo;
			assertEquals(WXEntryActivity.class.getName(), target.targetActivity);
			WXEntryActivity w = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
			awaitToast(toasts[i]);
			// Each answer only shows its toast and finishes, starting nothing.
			assertTrue(w.isFinishing());
			assertNull(shadowOf(w).getNextStartedActivity());
		}
	}

	@Test
	public void withoutAFeeItIsAParameterError() throws Exception {
		// Started without extras, the screen has no fee, so it shows a parameter error and returns
		// to the coupons tab.
		CoursePayActivity p = Robolectric.buildActivity(CoursePayActivity.class).setup().get();
		awaitToast("参数错误，请重新支付");
		assertEquals(2, started(p, MainActivity.class).getIntExtra("pos", 0));
	}
}
