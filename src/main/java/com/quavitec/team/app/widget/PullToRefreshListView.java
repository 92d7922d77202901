package com.quavitec.team.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.handmark.pulltorefresh.library.internal.LoadingLayout;

/**
 * The library's pull-to-refresh list plus a loading row at the list's end. The lists show that row
 * (getFooterLoadingView) while the next page loads and hide it when no more rows come.
 */
public class PullToRefreshListView extends com.handmark.pulltorefresh.library.PullToRefreshListView {

	/** Set from handleStyledAttributes, which the library calls while this object is constructed. */
	private LoadingLayout footerLoadingView;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void handleStyledAttributes(TypedArray a) {
		super.handleStyledAttributes(a);
		footerLoadingView = createLoadingLayout(getContext(), Mode.PULL_FROM_END, a);
		footerLoadingView.setVisibility(View.GONE);
		// Wrapped in a frame, so the hidden row takes no height in the list.
		FrameLayout frame = new FrameLayout(getContext());
		frame.addView(footerLoadingView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));
		getRefreshableView().addFooterView(frame, null, false);
	}

	public LoadingLayout getFooterLoadingView() {
		return footerLoadingView;
	}
}
