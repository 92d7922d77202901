/*
 * Adapts a list of T for a list view. It counts rows from the list and hands each row's view to
 * the ListItem callback.
 */
package com.quavitec.team.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * 通用列表适配器：数据为一个列表，每行的视图交给 ListItem 生成。
 */
public class ListItemObjAdapter<T> extends BaseAdapter {
	private ArrayList<T> list;
	private ListItem item;

	public ListItemObjAdapter(Context context, ArrayList<T> list, ListItem item) {
		this.list = list;
		this.item = item;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return list == null ? 0 : list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The callback receives only the position and views, not the element, so it has to find
		// the data itself.
		return item.getView(position, convertView, parent);
	}
}
