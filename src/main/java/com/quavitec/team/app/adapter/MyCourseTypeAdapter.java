/*
 * Binds MyChild course-type entries to CheckBox rows, giving each row whose isCheckType flag is
 * set the light_white background and leaving the others transparent. The list is supplied through
 * setData, which must run before the view first asks for a count. getData returns the same list
 * reference, so the host can read or change the flags and then refresh.
 */
package com.quavitec.team.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.quavitec.team.app.model.MyChild;
import com.quavitec.team.app.util.DensityUtil;
import com.drabevex.quavitec.R;

import java.util.ArrayList;

public class MyCourseTypeAdapter extends BaseAdapter {
	private Context ctx;
	private LayoutInflater mInflate;
	private ArrayList<MyChild> lists;
	private int width;

	public MyCourseTypeAdapter(Context ctx) {
		this.ctx = ctx;
		mInflate = LayoutInflater.from(this.ctx);
		width = (int) (DensityUtil.getWidthInPx(ctx) - DensityUtil.dip2px(ctx,
				120)) / 3;
	}

	public ArrayList<MyChild> getData() {
		return this.lists;
	}
	
	public void setData(ArrayList<MyChild> lists) {
		this.lists = lists;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row is reused only if it was tagged under this same position's key; other
		// positions get a newly inflated row.
		if (convertView == null
				|| convertView.getTag(2130837832 + position) == null) {
			holder = new ViewHolder();
			convertView = mInflate.inflate(R.layout.item_course_text, null);
			holder.forum_title = (CheckBox) convertView.findViewById(R.id.item_course_name);
			convertView.setTag(2130837832 + position, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(2130837832
					+ position);
		}
		final MyChild item = lists.get(position);
		holder.forum_title.setText(item.getType_name());
		// Both colors are set on each bind so a reused row never keeps the previous highlight.
		if (item.isCheckType()) {
			holder.forum_title.setBackgroundColor(ctx.getResources().getColor(
					R.color.light_white));
		} else {
			holder.forum_title.setBackgroundColor(ctx.getResources().getColor(
					R.color.transparent));
		}

		return convertView;
	}

	class ViewHolder {
		CheckBox forum_title;
	}
}
