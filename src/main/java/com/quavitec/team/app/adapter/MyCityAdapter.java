/*
 * Binds a list of CityModel entries to CheckBox rows for an adapter view, showing each city's
 * name. Rows whose action is "0" get a translucent gray text color and all others black. The list
 * is held by reference, so changes to it show after the host refreshes.
 */
package com.quavitec.team.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.quavitec.team.app.model.CityModel;
import com.drabevex.quavitec.R;

import java.util.ArrayList;

public class MyCityAdapter extends BaseAdapter {
	private Context ctx;
	private LayoutInflater mInflate;
	private ArrayList<CityModel> lists;

	public MyCityAdapter(Context ctx, ArrayList<CityModel> lists) {
		this.ctx = ctx;
		mInflate = LayoutInflater.from(this.ctx);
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
		// A recycled view is reused only when it holds a ViewHolder tagged under this position's
		// key (the constant plus position); otherwise a fresh row is inflated, so a view last
		// bound at position 3 is not reused for position 4.
		if (convertView == null
				|| convertView.getTag(2130837832 + position) == null) {
			holder = new ViewHolder();
			convertView = mInflate.inflate(R.layout.item_course_text, null);
			holder.forum_title = (CheckBox) convertView
					.findViewById(R.id.item_course_name);
			convertView.setTag(2130837832 + position, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(2130837832
					+ position);
		}
		final CityModel item = lists.get(position);
		holder.forum_title.setText(item.getCity_name());
		
        if("0".equals(item.getAction())){
            holder.forum_title.setTextColor(0x99999999);
        }else{
        	holder.forum_title.setTextColor(Color.BLACK);
        }
		
		return convertView;
	}

	class ViewHolder {
		CheckBox forum_title;
	}
}
