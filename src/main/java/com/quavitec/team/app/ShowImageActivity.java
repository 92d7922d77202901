/*
 * Full-screen image viewer. onCreate gathers the non-null addresses from the array extra into urls
 * and uses the single url extra only when that leaves the list empty. It then pages through the
 * list with an inner PagerAdapter. Each page is an ImageView built on demand; it loads its picture
 * asynchronously and closes the activity when tapped.
 */
package com.quavitec.team.app;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.quavitec.team.app.activitys.BaseActivity;
import com.quavitec.team.app.util.NetAide;
import com.drabevex.quavitec.R;

import java.util.ArrayList;

/**
 * 查看大图。extras：url 点开的图片，No 它在 array 中的下标，array 全部图片地址。
 * 从第 No 张开始左右翻看，点一下图片关闭。
 */
public class ShowImageActivity extends BaseActivity {
	@ViewInject(R.id.show_image_pager)
	private ViewPager mPager;

	/**
	 * Backs the adapter and is filled only in onCreate, before the adapter is set.
	 */
	private ArrayList<String> urls = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_image);
		ViewUtils.inject(this);

		String[] array = getIntent().getStringArrayExtra("array");
		if (array != null) {
			// 机构详情只填前四个位置，后面的是 null
			for (String u : array) {
				if (u != null) {
					urls.add(u);
				}
			}
		}
		String url = getIntent().getStringExtra("url");
		// The url extra is added only when array gave nothing, so it is never added a second time.
		if (urls.isEmpty() && url != null) {
			urls.add(url);
		}
		mPager.setAdapter(new ImagePagerAdapter());
		int no = getIntent().getIntExtra("No", 0);
		// Clamps No into the list; for example, No 6 with 4 urls shows index 3. With an empty list
		// the inner bound is -1, which max turns into 0.
		mPager.setCurrentItem(Math.max(0, Math.min(no, urls.size() - 1)));
	}

	private class ImagePagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return urls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the view itself as the page key, so comparing references is
			// enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView img = new ImageView(context);
			img.setScaleType(ImageView.ScaleType.FIT_CENTER);
			NetAide.setAsyncImage(img, urls.get(position));
			img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			container.addView(img, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return img;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view that instantiateItem added for this page.
			container.removeView((View) object);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The page name here and in onPause must match so the analytics agent can pair start with
		// end.
		MobclickAgent.onPageStart("查看图片");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("查看图片");
		MobclickAgent.onPause(this);
	}
}
