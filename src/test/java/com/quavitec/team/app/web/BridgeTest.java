package com.quavitec.team.app.web;

import static com.quavitec.team.app.web.Page.API;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.quavitec.team.app.MainActivity;
import com.quavitec.team.app.PhoneCase;
import com.quavitec.team.app.activities.pay.CoursePayActivity;
import com.quavitec.team.app.activitys.Login.LoginActivity;
import com.quavitec.team.app.activitys.index.AddCommentActivity;
import com.quavitec.team.app.activitys.index.DetailCommentActivity;
import com.quavitec.team.app.activitys.index.SchoolPositionOnMapActivity;
import com.quavitec.team.app.model.DeCourseModel;
import com.quavitec.team.app.model.DeSchoolModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Issue 11: the page bridge of YoujiaoWebView (js://loginState, js://postMessage routes). */
public class BridgeTest extends PhoneCase {

	/** A page screen: the order detail, as a route opens it. */
	private static OrderDetailActivity page() {
		// Any web screen would do. The order detail screen is built with the id extra it reads, so
		// it has a WebView with the bridge's chrome client.
		return Robolectric.buildActivity(OrderDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("id", "5"))
				.setup().get();
	}

	@Test
	public void loginStateAnswersOneOrZero() throws Exception {
		OrderDetailActivity p = page();
		// The same screen answers "0" and then "1" after login() without being rebuilt, so the
		// login state is read at the time of each prompt.
		assertEquals("0", Page.prompt(p, API + "/h5/order/detail?id=5", "js://loginState"));
		login();
		assertEquals("1", Page.prompt(p, API + "/h5/order/detail?id=5", "js://loginState"));
	}

	@Test
	public void eachRouteOpensItsScreenWithTheParams() throws Exception {
		// Each pair gives a route path and the activity it must start. Several paths share
		// MainActivity or DetailCommentActivity.
		Object[][] routes = {
				{ "/h5/shop/detail", WebDetailSchoolActivity.class }, { "/h5/index/login0", LoginActivity.class },
				{ "/h5/order/buy", OrderBuyActivity.class }, { "/h5/order", MainActivity.class },
				{ "/h5/index", MainActivity.class }, { "/h5/order/success", MainActivity.class },
				{ "/h5/order/pay", CoursePayActivity.class }, { "/h5/order/detail", OrderDetailActivity.class },
				{ "/h5/act/detail", ActDetailActivity.class }, { "/h5/act/apply", ActApplyActivity.class },
				{ "/h5/course/buy", SuitDetailActivity.class }, { "/h5/course/detail", CourseDetailActivity.class },
				{ "/h5/comment/write", AddCommentActivity.class }, { "/h5/shop/comment", DetailCommentActivity.class },
				{ "/h5/course/comment", DetailCommentActivity.class }, { "/h5/poster/index", PosterNewActivity.class },
				{ "/h5/shop/position", SchoolPositionOnMapActivity.class }, { "/h5/mine/love", MyLoveActivity.class },
				{ "/h5/shop/teacher", TeacherDetailActivity.class }, { "/h5/mine/baby", MainActivity.class },
				{ "/h5/mine/baby_add", BabyAddActivity.class }, { "/h5/course/zengpin", ZengpinDetailActivity.class } };
		OrderDetailActivity p = page();
		for (Object[] r : routes) {
			// A handled route answers "0". Every route gets the same two params, so each started
			// intent can be checked for both as string extras.
			assertEquals("0", Page.post(p, (String) r[0], "{\"school_id\":\"1\",\"course_id\":\"2\"}"));
			Intent i = started(p, (Class<?>) r[1]);
			// The route path is the assertion message, so a failure names the route that dropped a
			// param.
			assertEquals(r[0] + "", "1", i.getStringExtra("school_id"));
			assertEquals(r[0] + "", "2", i.getStringExtra("course_id"));
		}
		// The routes to MainActivity differ by the pos extra: /h5/order gives 2 and /h5/mine/baby
		// gives 3. The default of -1 makes a missing extra fail.
		Page.post(p, "/h5/order", "{}");
		assertEquals(2, started(p, MainActivity.class).getIntExtra("pos", -1));
		Page.post(p, "/h5/mine/baby", "{}");
		assertEquals(3, started(p, MainActivity.class).getIntExtra("pos", -1));
	}

	@Test
	public void commentRoutesGiveTheCommentsTheirModel() throws Exception {
		OrderDetailActivity p = page();
		// The shop comment route builds a DeSchool from school_id and sets school to true. The
		// course comment route builds a DeCourseModel with both ids and sets it to false, so one
		// screen serves both.
		Page.post(p, "/h5/shop/comment", "{\"school_id\":\"3\"}");
		Intent shop = started(p, DetailCommentActivity.class);
		assertTrue(shop.getBooleanExtra("school", false));
		assertEquals("3", ((DeSchoolModel.DeSchool) shop.getSerializableExtra("model")).getSchool_id());
		Page.post(p, "/h5/course/comment", "{\"course_id\":\"2\",\"school_id\":\"1\"}");
		Intent course = started(p, DetailCommentActivity.class);
		assertFalse(course.getBooleanExtra("school", false));
		DeCourseModel m = (DeCourseModel) course.getSerializableExtra("model");
		assertEquals("2", m.getCourse_id());
		assertEquals("1", m.getSchool_id());
	}

	@Test
	public void otherHostsAndUnknownRoutesOpenNothing() throws Exception {
		OrderDetailActivity p = page();
		String data = "js://postMessage?data=" + android.net.Uri.encode("{\"url\":\"/h5/order/detail\",\"params\":{}}");
		// A page off the API host, or on it with port 8080, is cancelled for both message kinds
		// rather than answered.
		assertEquals(Page.CANCELLED, Page.prompt(p, "http://other.example/h5/index", data));
		assertEquals(Page.CANCELLED, Page.prompt(p, "http://other.example/h5/index", "js://loginState"));
		assertEquals(Page.CANCELLED, Page.prompt(p, API + ":8080/h5/index", data));
		// An unknown path and a trailing slash are still answered "0" but start no screen, so
		// routes match only their exact path.
		assertEquals("0", Page.post(p, "/h5/unknown", "{}"));
		assertEquals("0", Page.post(p, "/h5/order/detail/", "{}"));
		assertNull(shadowOf(p).getNextStartedActivity());
	}
}
