package com.quavitec.team.app.widget.expandView;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavitec.team.app.util.DensityUtil;
import com.drabevex.quavitec.R;

import java.util.ArrayList;

/**
 * A row of filter tabs. A tap on a tab drops its filter view down under the row; a second tap on
 * it, a touch outside, the back key or onPressBack closes it. One filter view is open at a time.
 */
public class ExpandTabView extends LinearLayout {

	private final ArrayList<TextView> tabs = new ArrayList<TextView>();
	private final ArrayList<View> views = new ArrayList<View>();
	private PopupWindow popup;
	private int openIndex = -1;

	public ExpandTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	/** One tab per title; tab i opens views.get(i). */
	public void setValue(ArrayList<String> titles, ArrayList<View> views) {
		onPressBack();
		removeAllViews();
		tabs.clear();
		this.views.clear();
		for (int i = 0; i < titles.size(); i++) {
			TextView tab = new TextView(getContext());
			tab.setText(titles.get(i));
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine(true);
			tab.setEllipsize(TextUtils.TruncateAt.END);
			tab.setTextSize(14);
			tab.setTextColor(getResources().getColorStateList(R.color.home_state_text));
			final int index = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean wasOpen = openIndex == index;
					onPressBack();
					if (!wasOpen) {
						open(index);
					}
				}
			});
			addView(tab, new LayoutParams(0, DensityUtil.dip2px(getContext(), 40), 1));
			tabs.add(tab);
			this.views.add(views.get(i));
		}
	}

	public void setTitle(String title, int index) {
		tabs.get(index).setText(title);
	}

	/** Closes the open filter view, if any. */
	public void onPressBack() {
		if (popup != null) {
			popup.dismiss();
			closed();
		}
	}

	/** Clears the open state; runs on every dismissal, so more than once is fine. */
	private void closed() {
		if (openIndex >= 0) {
			tabs.get(openIndex).setSelected(false);
		}
		openIndex = -1;
		popup = null;
	}

	private void open(int index) {
		View content = views.get(index);
		if (content.getParent() != null) {
			((ViewGroup) content.getParent()).removeView(content);
		}
		popup = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popup.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.white)));
		popup.setOutsideTouchable(true);
		popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				closed();
			}
		});
		openIndex = index;
		tabs.get(index).setSelected(true);
		popup.showAsDropDown(this);
	}
}
