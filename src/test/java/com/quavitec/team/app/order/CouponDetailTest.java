/*
 * Tests the coupon detail screen, which is opened with a coupon_id and a school_id. It checks the
 * fields of a paid coupon, its gift screen and the order it starts, and the same facts for every
 * seeded coupon. It also covers the free trial coupon and a failed load. detail() waits until the
 * title begins with 课程, which marks a finished load; the order and payment tests use it to reach
 * their screens.
 */
package com.quavitec.team.app.order;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.drabevex.quavitec.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quavitec.team.app.activitys.index.CouponOrderActivity;
import com.quavitec.team.app.activitys.index.DetailCourseActivity;
import com.quavitec.team.app.activitys.index.DetailZengActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CouponDetailTest extends OrderCase {

	/**
	 * Blocks until the asynchronous load has set the title. After a failed load the title never
	 * matches, so the failure test builds its activity without this helper.
	 */
	static DetailCourseActivity detail(String couponId) throws Exception {
		Intent i = new Intent().putExtra("coupon_id", couponId).putExtra("school_id", "1");
		final DetailCourseActivity a = Robolectric.buildActivity(DetailCourseActivity.class, i).setup().get();
		await(() -> text(a, R.id.tv_top_title).startsWith("课程"));
		return a;
	}

	@Test
	public void showsCouponThenGiftAndOrder() throws Exception {
		DetailCourseActivity a = detail("12");
		assertEquals("课程优惠券", text(a, R.id.tv_top_title));
		assertEquals("￥50.00", text(a, R.id.platformorga_price));
		assertEquals("￥100.00", text(a, R.id.platformorga_oldprice));
		assertEquals("3张", text(a, R.id.platformorga_num));
		assertEquals("2026-12-01至2027-06-30", text(a, R.id.detail_course_time));
		assertEquals("购课时抵扣100元", text(a, R.id.detail_course_rule).trim());
		assertEquals("机构：小音符艺术中心", text(a, R.id.shop_name));
		assertEquals("课程：创意美术", text(a, R.id.course_name));
		assertEquals("立即购买", text(a, R.id.detail_course_btn));
		// A paid coupon hides the content box, which the trial coupon shows.
		assertEquals(View.GONE, a.findViewById(R.id.detail_course_content_box).getVisibility());

		a.findViewById(R.id.zeng_box).performClick();
		DetailZengActivity z = open(a, DetailZengActivity.class);
		assertEquals("赠品详情", text(z, R.id.tv_top_title));
		assertEquals("[赠]水彩笔套装", text(z, R.id.zeng_name));
		assertEquals("¥39元", text(z, R.id.zeng_price));
		assertEquals("到店出示券码领取", text(z, R.id.detail_course_rule).trim());

		a.findViewById(R.id.detail_course_btn).performClick();
		// The buy button passes type 1, the price without its currency sign, the stock text as
		// shown, and the coupon id to the order screen.
		Intent order = started(a, CouponOrderActivity.class);
		assertEquals(1, order.getIntExtra("type", 0));
		assertEquals("50.00", order.getStringExtra("price"));
		assertEquals("3张", order.getStringExtra("stock"));
		assertEquals("12", order.getStringExtra("coupon_id"));
	}

	@Test
	public void everySeededCouponShowsItsDatesRulesNamesAndGift() throws Exception {
		for (JsonElement e : seed("coupons")) {
			JsonObject c = e.getAsJsonObject();
			DetailCourseActivity a = detail(c.get("coupon_id").getAsString());
			String facts = text(a, R.id.detail_course_time) + " " + text(a, R.id.shop_name) + " " + text(a, R.id.course_name);
			// The dates, shop and course labels are joined and matched together, so a missing or
			// "null" field in any seeded coupon fails with the joined text as the message.
			assertTrue(facts, facts.matches("\\d{4}-\\d\\d-\\d\\d至\\d{4}-\\d\\d-\\d\\d 机构：\\S+ 课程：\\S+") && !facts.contains("null"));
			assertFalse(text(a, R.id.detail_course_rule).trim().isEmpty());
			// The gift box must be visible exactly when the seed's coupon_zengpin is above zero.
			assertEquals(c.get("coupon_zengpin").getAsInt() > 0, a.findViewById(R.id.zeng_box).getVisibility() == View.VISIBLE);
		}
	}

	@Test
	public void trialCouponIsFree() throws Exception {
		DetailCourseActivity a = detail("11");
		assertEquals("课程体验券", text(a, R.id.tv_top_title));
		assertEquals("免费领取", text(a, R.id.detail_course_btn));
		assertEquals(View.GONE, a.findViewById(R.id.platformorga_price).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.detail_course_content_box).getVisibility());
	}

	@Test
	public void aFailedLoadIsToldAndShareAndBuyWaitForIt() throws Exception {
		// The detail route is broken, so the activity is built directly and settle lets the
		// failure arrive; detail() would wait for a title that never comes.
		breakRoute("/api/coupon/detail");
		Intent i = new Intent().putExtra("coupon_id", "12").putExtra("school_id", "1");
		DetailCourseActivity a = Robolectric.buildActivity(DetailCourseActivity.class, i).setup().get();
		settle();
		// The progress dialog must be closed again after the failure.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("加载失败，请稍后重试", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.btn_top_right_img).performClick();
		a.findViewById(R.id.detail_course_btn).performClick();
		a.findViewById(R.id.course_name_box).performClick();
		// Before a successful load, the share button, the buy button and the course box start
		// nothing.
		assertNull(shadowOf(a).getNextStartedActivity());
	}
}
