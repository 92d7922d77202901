/*
 * Shows a paged image banner from either resource IDs or image URIs. It turns the page by itself
 * every five seconds, moving back and forth between the first and last page. The loop runs through
 * one Handler: startRoll posts ViewPagerTask with a 5000 ms delay, the task writes the next index
 * into currentItem and sends a message, and handleMessage shows that page and calls startRoll
 * again. Touching a page pauses the loop, and a short tap is reported through
 * OnPagerClickCallback. The image source must be set before startRoll, because the adapter it
 * attaches reads it for the page count.
 */
package com.quavitec.team.app.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavitec.team.app.application.MainApplication;
import com.quavitec.team.app.util.DensityUtil;
import com.quavitec.team.app.util.NetAide;
import com.drabevex.quavitec.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 自动轮播的图片视图
 */
@SuppressLint({ "ViewConstructor", "HandlerLeak" })
public class AutoScrollViewPager extends ViewPager {
	private String TAG = "RollViewPager";

	// Index of the page shown or about to be shown. ViewPagerTask writes it to pick the next page
	// and the page listener writes it after a swipe, so the loop continues from wherever the user
	// left off.
	private int currentItem = 0;
	private Context context;
	// Chooses the source that the adapter and the task count: resImageIds when true, uriList when
	// false; whichever setter ran last decides.
	private boolean isShowResImage = false;
	private int[] resImageIds;
	// Time of the last ACTION_DOWN in milliseconds, used to tell a tap from a longer press.
	private long start = 0;
	private List<String> uriList;
	private List<String> titles;
	private TextView title;
	// Indicator images indexed by page position, so there must be at least as many entries as
	// pages.
	private ArrayList<ImageView> dots;
	private int dot_focus_resId;
	private int dot_normal_resId;
	private OnPagerClickCallback onPagerClickCallback;
    ViewPagerTask viewPagerTask ;
	MyOnTouchListener myOnTouchListener;

	/**
	 * 图片轮播视图
	 * @param context
	 * @param dots 圆点
	 * @param focusResId 选中的圆点
	 * @param normalResId 普通的圆点
	 * @param onPagerClickCallback 图片点击回调
	 */
	public AutoScrollViewPager(Context context, ArrayList<ImageView> dots,
			int focusResId, int normalResId, OnPagerClickCallback onPagerClickCallback) {
		super(context);
		this.context = context;
		this.dots = dots;
		this.dot_focus_resId = focusResId;
		this.dot_normal_resId = normalResId;
		this.onPagerClickCallback = onPagerClickCallback;
		viewPagerTask = new ViewPagerTask();
		myOnTouchListener = new MyOnTouchListener();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Removing first keeps a single pending task, so attaching again does not add a second,
		// faster loop; the countdown starts here even before startRoll is called.
		handler.removeCallbacks(viewPagerTask);
		handler.postDelayed(viewPagerTask, 5000);
	}

	/**
	 * 
	 * @param uriList
	 *            图片资源地址
	 */
	public void setUriList(List<String> uriList) {
		isShowResImage = false;
		this.uriList = uriList;
	}

	public void setResImageIds(int[] resIds) {
		isShowResImage = true;
		this.resImageIds = resIds;
	}

	public void setTitle(TextView title, List<String> titles) {
		this.title = title;
		this.titles = titles;
		// The first title is shown right away, because onPageSelected only fires when the page
		// changes.
		if (title != null) {
			if (titles != null && titles.size() > 0) {
				title.setText(titles.get(0));
			}
		}
	}

	public void startRoll() {
		// The listener and adapter are attached only on the first call. Later calls from touch
		// handling and handleMessage only re-post the task, in place of any task still waiting.
		if (!hasSetAdapter) {
			hasSetAdapter = true;
			setOnPageChangeListener(new MyOnPageChangeListener());
			setAdapter(new ViewPagerAdapter());
		}
		handler.removeCallbacks(viewPagerTask);
		handler.postDelayed(viewPagerTask, 5000);
	}

	public void stopRoll() {
		handler.removeCallbacks(viewPagerTask);
	}

	class ViewPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return isShowResImage ? resImageIds.length : uriList
					.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public Object instantiateItem(View container, int position) {

			WindowManager wm = (WindowManager) MainApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
			Point point = new Point();
			wm.getDefaultDisplay().getSize(point);
			// Page height is 40% of the screen width, rounded down; on a 1080 px wide screen each
			// image is 432 px tall, and FIT_XY stretches the picture to that box.
			View inflate = inflate(context, R.layout.pictrue, null);
			((ViewPager) container).addView(inflate);
			inflate.setOnTouchListener(myOnTouchListener);
			ImageView imageView = (ImageView) inflate.findViewById(R.id.pictrue_img);
			int width = (int) DensityUtil.getWidthInPx(context);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width,
					(int) Math.floor(point.x * 0.4));
			imageView.setLayoutParams(layoutParams);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);

			if (isShowResImage) {
				imageView.setImageResource(resImageIds[position]);
			} else {
				NetAide.setAsyncImage(imageView, uriList.get(position));
			}

			// The page view itself is the key object, which isViewFromObject and destroyItem rely
			// on.
			return inflate;
		}

	}

	class MyOnPageChangeListener implements OnPageChangeListener {

		/**
		 * Page whose dot is currently highlighted; it starts at 0 to match the first page.
		 */
		int oldPosition = 0;

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			currentItem = position;
			if (title != null) {
				// When a title view is set, titles needs an entry for every page position.
				title.setText(titles.get(position));
			}
			if (dots != null) {
				if (dots.size() > 0) {// 设置底部小圆点
					dots.get(position).setImageResource(
							dot_focus_resId);
					dots.get(oldPosition).setImageResource(
							dot_normal_resId);
				}
			}
			oldPosition = position;
		}

	}

	public class MyOnTouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					//手指按下时执行的代码
					// 由于ImageView添加了touch事件时Click事件将不响应，所以当时ACTION_DOWN时，将开始时间为当前系统时间
					Log.e("ACTION_DOWN", "ACTION_DOWN");
					// Clearing all callbacks and messages stops both a waiting task and a page
					// change the task has already queued.
					start = System.currentTimeMillis();
					handler.removeCallbacksAndMessages(null);
					break;
				case MotionEvent.ACTION_MOVE:
					//手指在屏幕上滑动时执行的代码
					Log.e("ACTION_MOVE", "ACTION_MOVE");
					handler.removeCallbacks(viewPagerTask);
					break;
				case MotionEvent.ACTION_UP:
					Log.e("ACTION_UP", "ACTION_UP");
					// For example, a release 250 ms after the press reports the page in
					// currentItem, while a 600 ms press only restarts the roll.
					if (System.currentTimeMillis() - start <= 400) {// 说明是点击事件 距离开始时间小于400ms
						if (onPagerClickCallback != null)
							onPagerClickCallback.onPagerClick(currentItem);
					}
					startRoll();
					break;
				// This arrives, for example, when the ViewPager takes over the gesture for a
				// swipe; restarting here keeps the banner from staying paused after a drag.
				case MotionEvent.ACTION_CANCEL:
					//事件取消时执行的代码
					Log.e("ACTION_CANCEL", "ACTION_CANCEL");
					startRoll();
					break;

			}
			//返回true保证不触发Click()事件，由自己控制
			return true;
		}
	}

    // All pending tasks and messages are dropped on detach, so the handler stops turning pages of
    // a view that is no longer on screen.
    @Override
    protected void onDetachedFromWindow() {
        //移除消息模式
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    // Created without a Looper argument, so it runs on the thread that builds the view. Each
    // message scrolls to currentItem, which triggers onPageSelected for the dots and title, and
    // then schedules the next step.
    private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			setCurrentItem(currentItem);
			startRoll();
		}
	};
	private boolean hasSetAdapter = false;

	// 来回轮播：向后滚到最后一页后再向前滚
	public class ViewPagerTask implements Runnable
	{
		@Override
		public void run()
		{
			// With 3 pages the sequence is 0, 1, 2; there isFront turns false, giving 1, 0; there
			// it turns true and the count climbs again.
			if (isFront){
				currentItem = (currentItem + 1)
						% (isShowResImage ? resImageIds.length
						: uriList.size());
				if (currentItem == (isShowResImage ? resImageIds.length : uriList.size()) - 1) {
					isFront = false;
				}
			} else {
				currentItem = (currentItem - 1)
						% (isShowResImage ? resImageIds.length
						: uriList.size());
				if (currentItem == 0) {
					isFront = true;
				}
			}
			// The task only computes the index; the page changes when the handler processes this
			// message.
			handler.obtainMessage().sendToTarget();
		}
	}

    // Receives the value of currentItem at the moment a tap ends.
    public interface OnPagerClickCallback {
        void onPagerClick(int position);
    }
	// Direction of the roll: true moves toward the last page, false toward the first.
	private boolean isFront = true;
}
