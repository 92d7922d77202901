/*
 * Binds MyChild course entries to CheckBox rows in one of two modes chosen by currentPosition at
 * construction. In mode 1 each box gets a fixed width and takes its checked state from isCheck; in
 * any other mode the box's background shows whether isCheckType is set. setData swaps the list
 * reference, and the host must refresh the view afterwards.
 */
package com.quavitec.team.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.quavitec.team.app.model.MyChild;
import com.quavitec.team.app.util.DensityUtil;
import com.drabevex.quavitec.R;

import java.util.ArrayList;

public class MyCourseAdapter extends BaseAdapter {
	private Context ctx;
	private LayoutInflater mInflate;
	private ArrayList<MyChild> lists;
	private int currentPosition = 0;
	private int width;

	public MyCourseAdapter(Context ctx, ArrayList<MyChild> lists,
			int currentPosition) {
		this.ctx = ctx;
		mInflate = LayoutInflater.from(this.ctx);
		this.lists = lists;
		this.currentPosition = currentPosition;
		// Width is the screen width minus 120dp, split three ways with integer division; if 120dp
		// came to 360px on a 1080px screen, each box would be (1080 - 360) / 3 = 240px wide.
		width = (int) (DensityUtil.getWidthInPx(ctx) - DensityUtil.dip2px(ctx,
				120)) / 3;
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
		// Each view is tagged per position, so a recycled row is reused only for the position it
		// was first bound to; any other position inflates a new row.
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
		final MyChild item = lists.get(position);
		holder.forum_title.setText(item.getType_name());
		if (currentPosition == 1) {
			holder.forum_title.setLayoutParams(new LinearLayout.LayoutParams(
					width, LinearLayout.LayoutParams.WRAP_CONTENT));
			// Both branches set the state because a reused row must not keep a check from its
			// previous binding when the item's flag has changed.
			if (item.isCheck()) {
				holder.forum_title.setChecked(true);
			} else {
				holder.forum_title.setChecked(false);
			}

            holder.forum_title.setClickable(true);
            holder.forum_title.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                            }

                        });


		} else {
			if (item.isCheckType()) {
				holder.forum_title.setBackgroundColor(ctx.getResources()
						.getColor(R.color.light_white));
			} else {
				holder.forum_title.setBackgroundColor(ctx.getResources()
						.getColor(R.color.transparent));
			}

		}

		return convertView;
	}

	class ViewHolder {
		CheckBox forum_title;
	}
}
