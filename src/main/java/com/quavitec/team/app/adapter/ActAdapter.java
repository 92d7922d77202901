/*
 * Adapts a list of Act records into rows showing topic, start time, district, distance, price,
 * apply count and a round banner image. Tapping a row opens ActDetailActivity with the act's form
 * id under the extra "id". The list is held by reference: setData swaps it and moreData appends to
 * it. Neither method notifies the view, so callers must call notifyDataSetChanged afterwards.
 */
package com.quavitec.team.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavitec.team.app.model.Act;
import com.quavitec.team.app.util.Contact;
import com.quavitec.team.app.util.NetAide;
import com.quavitec.team.app.web.ActDetailActivity;
import com.drabevex.quavitec.R;

import java.util.ArrayList;

public class ActAdapter extends BaseAdapter {
	private Context ctx;

	private LayoutInflater mInflate;
	private ArrayList<Act> lists;
	private int currentPosition;

	public ActAdapter(Context context, ArrayList<Act> list) {
		ctx = context;
		mInflate = LayoutInflater.from(ctx);
		lists = list;
	}

	public void setData(ArrayList<Act> list) {
		lists = list;

	}

	public void moreData(ArrayList<Act> nowList) {
		// Appends into the same list object the caller handed in, so that caller's list grows as
		// well.
		lists.addAll(nowList);
	}

	public void setPosition(int currentposition) {
		currentPosition = currentposition;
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

		// The id is just the row index, so it does not stay with an item once setData or moreData
		// changes the list.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled view is reused only when it carries a holder under the key 2130837832 plus
		// this position, for example key 2130837835 for position 3. A view that last showed
		// another position has no holder under that key, so a new row is inflated instead.
		if (convertView != null
				&& convertView.getTag(2130837832 + position) != null) {
			holder = (ViewHolder) convertView.getTag(2130837832
					+ position);
		} else {
			holder = new ViewHolder();
			convertView = mInflate.inflate(R.layout.item_act_list, null);
			holder.topic = (TextView) convertView.findViewById(R.id.topic);
			holder.start_time = (TextView) convertView
					.findViewById(R.id.start_time);
			holder.district = (TextView) convertView
					.findViewById(R.id.district);
			holder.distance = (TextView) convertView
					.findViewById(R.id.distance);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.sold = (TextView) convertView.findViewById(R.id.sold);
			holder.banner = (ImageView) convertView.findViewById(R.id.banner);
			holder.actItem = (LinearLayout) convertView
					.findViewById(R.id.act_item);
			convertView.setTag(2130837832 + position, holder);
		}
		final Act item = lists.get(position);
		holder.topic.setText(item.getTopic());
		holder.start_time.setText(item.getStart_time());

		holder.district.setText(item.getAct_district());
		holder.distance.setText(item.getDistance());
		holder.price.setText(item.getPrice());
		// A null apply count is shown as 0 rather than as the text null.
		holder.sold.setText("已报名"
				+ (item.getApply_count() == null ? 0 : item.getApply_count())
				+ "人");
		// The banner field is a path appended to Contact.API_URL before the image is loaded into
		// the round view.
		NetAide.setRoundImage(holder.banner, Contact.API_URL + item.getBanner());
		// The listener is set again on every bind because it captures this row's item and
		// position.
		holder.actItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i("__WEB", position - 1 + "");

				Intent intent = new Intent(ctx, ActDetailActivity.class);
				intent.putExtra("id", item.getForm_id());
				ctx.startActivity(intent);
			}

		});
		return convertView;
	}

	class ViewHolder {
		ImageView banner;
		TextView topic;
		TextView start_time;
		TextView district;
		TextView distance;
		TextView price;
		TextView sold;
		LinearLayout actItem;
	}

}
