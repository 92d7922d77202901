/*
 * Lists IndexModel.Index keywords as text rows, using one of two row layouts chosen once by the
 * current flag. The constructor reverses the supplied list in place, so the caller's list is
 * reordered too and its last entry shows first.
 */
package com.quavitec.team.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavitec.team.app.model.IndexModel;
import com.drabevex.quavitec.R;

import java.util.Collections;
import java.util.List;

public class MySearchAdapter extends BaseAdapter {
	private Context ctx;
	private LayoutInflater mInflate;
	private List<IndexModel.Index> lists;
	private int current;

	public MySearchAdapter(Context ctx, List<IndexModel.Index> lists, int current) {
		this.ctx = ctx;
		mInflate = LayoutInflater.from(this.ctx);
		// Collections.reverse changes the given list itself; building a second adapter on the same
		// list would flip it back.
		Collections.reverse(lists);
		this.lists = lists;
		this.current = current;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null
				|| convertView.getTag(2130837832 + position) == null) {
			holder = new ViewHolder();
			// current is fixed at construction, so every row in one adapter uses the same layout:
			// 0 selects item_search_text, and any other value selects item_search_text01.
			if (current == 0) {
				convertView = mInflate.inflate(R.layout.item_search_text, null);
			} else {
				convertView = mInflate.inflate(R.layout.item_search_text01,
						null);
			}
			holder.forum_title = (TextView) convertView
					.findViewById(R.id.item_course_name);
			convertView.setTag(2130837832 + position, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(2130837832
					+ position);
		}
		IndexModel.Index item = lists.get(position);
		holder.forum_title.setText(item.getKeyword());
		return convertView;
	}

	class ViewHolder {
		TextView forum_title;
	}
}
