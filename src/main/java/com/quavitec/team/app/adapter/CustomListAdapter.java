/*
 * Reports zero rows, so a list using it draws only its header views. The inflater argument is not
 * kept, and getView just returns the recycled view.
 */
package com.quavitec.team.app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 首页列表在数据返回前使用的空适配器，只显示列表头。
 */
public class CustomListAdapter extends BaseAdapter {

	public CustomListAdapter(LayoutInflater inflater) {
	}

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return convertView;
	}
}
