/*
 * Shows one gift (Zeng) decoded from the Gson JSON string in the "zeng" extra, as sent by
 * DetailCourseActivity's gift box, and makes no network request. initData fills the HTML content,
 * the rules, the name, the price and the thumbnail. A missing extra, or one that decodes to null,
 * leaves only the title set.
 */
package com.quavitec.team.app.activitys.index;

import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.quavitec.team.app.activitys.BaseActivity;
import com.quavitec.team.app.model.Coupon;
import com.quavitec.team.app.model.Zeng;
import com.quavitec.team.app.util.Contact;
import com.quavitec.team.app.util.NetAide;
import com.drabevex.quavitec.R;

public class DetailZengActivity extends BaseActivity {

	@ViewInject(R.id.detail_course_rule)
	private TextView mRule;
	@ViewInject(R.id.detail_course_content)
	private WebView mContent;
	@ViewInject(R.id.zeng_thumbs)
	private ImageView zengThumbs;
	@ViewInject(R.id.zeng_box)
	private LinearLayout zengBox;
	@ViewInject(R.id.zeng_name)
	private TextView zengName;
	@ViewInject(R.id.zeng_price)
	private TextView zengPrice;

	protected Coupon result;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zengpin_detail_course);
		// Views must be injected after setContentView and before initData uses them.
		ViewUtils.inject(context);
		initData();
	}

	private void initData() {
		String zengJson = getIntent().getStringExtra("zeng");
        // String.valueOf logs a missing extra as the text "null".
        Log.i("ZENG", String.valueOf(zengJson));
		setMTtile("赠品详情");
		if(zengJson != null) {
			Gson gson = new Gson();
			Zeng zeng = gson.fromJson(zengJson, Zeng.class);
			if(zeng != null) {
				// The wrapper adds a viewport and caps images and body at 100% width, so wide
				// content scales to the screen.
				String sHead = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, minimum-scale=0.5, maximum-scale=2.0, user-scalable=yes\" /><style>img{max-width:100% !important;height:auto !important;}</style><style>body{max-width:100% !important;}</style></head><body>";
				String content = sHead + zeng.getZengpin_content() + "</body></html>";
				mContent.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
				mRule.setText(Html.fromHtml(zeng.getZengpin_rule()));
				zengBox.setVisibility(View.VISIBLE);
				zengName.setText(Html.fromHtml("<font color='#108ee9'>[赠]</font>" + zeng.getZengpin_name()));
				// The thumbnail path is relative to Contact.API_URL, as in DetailCourseActivity.
				NetAide.setRoundImage(zengThumbs,
						Contact.API_URL + zeng.getZengpin_thumbs());
				zengPrice.setText("¥" + zeng.getZengpin_price() + "元");
			}
		}


	}


	public void onResume() {
		super.onResume();
		// Analytics use a fixed page name; start and end must keep the same string to pair.
		MobclickAgent.onPageStart("赠品详情");
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("赠品详情");
		MobclickAgent.onPause(this);
	}

}
