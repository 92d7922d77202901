package com.quavitec.team.app.widget.expandView;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quavitec.team.app.util.DensityUtil;
import com.drabevex.quavitec.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One column of names in a filter view. The selected row is drawn in orange; in a left (shaded)
 * column the selected row is also lifted to white.
 */
class FilterListAdapter extends BaseAdapter {

	static final int ROW_DP = 44;

	private final Context context;
	private final boolean shaded;
	private List<String> names = new ArrayList<String>();
	private int selected = -1;

	FilterListAdapter(Context context, boolean shaded) {
		this.context = context;
		this.shaded = shaded;
	}

	/** A list showing this column, rows parted by 1px lines. */
	ListView newListView() {
		ListView list = new ListView(context);
		list.setDivider(new ColorDrawable(context.getResources().getColor(R.color.line_color)));
		list.setDividerHeight(1);
		list.setAdapter(this);
		return list;
	}

	/** Height in pixels of the given number of rows with their lines, at most 300dp. */
	static int listHeight(Context context, int rows) {
		return Math.min(rows * (DensityUtil.dip2px(context, ROW_DP) + 1), DensityUtil.dip2px(context, 300));
	}

	void setNames(List<String> names, int selected) {
		this.names = names;
		this.selected = selected;
		notifyDataSetChanged();
	}

	void setSelected(int selected) {
		this.selected = selected;
		notifyDataSetChanged();
	}

	int getSelected() {
		return selected;
	}

	@Override
	public int getCount() {
		return names.size();
	}

	@Override
	public Object getItem(int position) {
		return names.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = (TextView) convertView;
		if (row == null) {
			row = new TextView(context);
			row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					DensityUtil.dip2px(context, ROW_DP)));
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding(DensityUtil.dip2px(context, 12), 0, DensityUtil.dip2px(context, 12), 0);
			row.setSingleLine(true);
			row.setTextSize(14);
		}
		boolean isSelected = position == selected;
		row.setText(names.get(position));
		row.setTextColor(context.getResources().getColor(isSelected ? R.color.theme_organe : R.color.black));
		if (shaded) {
			row.setBackgroundColor(context.getResources().getColor(isSelected ? R.color.white : R.color.pale_gray));
		}
		return row;
	}
}
