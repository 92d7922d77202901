/*
 * Supplies rows for an Android list view from an ArrayList of Activity, inflating item_mine_news
 * for each row and filling four text views from the item at that position. Each row caches its
 * view lookups in a ViewHolder stored as a tag whose key is a fixed base plus the position, so a
 * recycled row is reused only when it was built for the same position; otherwise a new row is
 * inflated.
 */
package com.quavitec.team.app.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabevex.quavitec.R;

import java.util.ArrayList;

public class ActivityAdapter extends BaseAdapter {
	private LayoutInflater mInflate;
	private Context ctx;
	private ArrayList<Activity> lists;
	/**
	 * The inflater is obtained once from ctx, and lists is kept by reference, so later changes to
	 * that list appear at the next getCount or getView.
	 */
	public ActivityAdapter(Context ctx, ArrayList<Activity> lists) {
		this.ctx = ctx;
		mInflate = LayoutInflater.from(this.ctx);
		this.lists = lists;
	}
	/**
	 * Only swaps the reference and does not call notifyDataSetChanged, so the list view redraws
	 * with the new data only when something else triggers it.
	 */
	public void setData(ArrayList<Activity> lists) {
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
		// Uses the position as the id, so an item's id changes whenever items before it are added
		// or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// the holder is stored under a per-position tag key
		if (convertView == null || convertView.getTag(2130837832+position) == null) {
			holder = new ViewHolder();
			convertView = mInflate.inflate(R.layout.item_mine_news, null);

			holder.forum_title = (TextView) convertView.findViewById(R.id.item_commen_title);
			holder.forum_code= (TextView) convertView.findViewById(R.id.item_activity_code);
			holder.forum_price = (TextView) convertView.findViewById(R.id.item_activity_price);
			holder.forum_time = (TextView) convertView.findViewById(R.id.item_activity_time);
			holder.forum_img = (ImageView) convertView.findViewById(R.id.item_activity_img);
			holder.forum_shop = (Button)convertView.findViewById(R.id.item_activity_shop);

			convertView.setTag(2130837832+position, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(2130837832+position);
		}
		Activity item = lists.get(position);
		holder.forum_title.setText(item.getActivity_name());
		holder.forum_code.setText(item.getActivity_code());
		holder.forum_price.setText(item.getAdvise_price());
		holder.forum_time.setText(item.getActivity_end_time());
		if (item.getCode_status().equals("1")) {
			
		}

		return convertView;
	}
	class ViewHolder {
		TextView forum_title;
		TextView forum_code;
		TextView forum_price;
		TextView forum_time;
		Button forum_shop;
		ImageView forum_img;
	}
}
