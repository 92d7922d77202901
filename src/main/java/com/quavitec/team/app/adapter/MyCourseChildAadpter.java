/*
 * Shows MyChild course names as selectable text rows and keeps a saved, "、"-separated course
 * string in UserInfoSaver in step with taps. Each bind copies the item's isCheck flag into the
 * view's selected state. A tap edits both the saved string and the flag, then refreshes the list
 * so the rows redraw. setData must be called before the list is shown, because the list field
 * starts unset.
 */
package com.quavitec.team.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavitec.team.app.model.MyChild;
import com.quavitec.team.app.util.DensityUtil;
import com.quavitec.team.app.util.G;
import com.quavitec.team.app.util.UserInfoSaver;
import com.drabevex.quavitec.R;

import java.util.ArrayList;
import java.util.Arrays;

public class MyCourseChildAadpter extends BaseAdapter {
	private Context ctx;
	private LayoutInflater mInflate;
	private ArrayList<MyChild> lists;
	private int width;

	public MyCourseChildAadpter(Context ctx) {
		this.ctx = ctx;
		mInflate = LayoutInflater.from(this.ctx);
		// Screen width less 120dp, divided by three with integer division.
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
		if (convertView == null
				|| convertView.getTag(2130837832 + position) == null) {
			holder = new ViewHolder();
			convertView = mInflate.inflate(R.layout.item_coursechild_text, null);
			holder.forum_title = (TextView) convertView
					.findViewById(R.id.item_course_name);
			convertView.setTag(2130837832 + position, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(2130837832
					+ position);
		}
		final MyChild item = lists.get(position);
		holder.forum_title.setText(item.getType_name());
		
		// Selected state is reset on every bind so the click handler below can read it as the
		// item's current choice.
		if(item.isCheck()){
			holder.forum_title.setSelected(true);
		}else{
			holder.forum_title.setSelected(false);
		}

        // A final copy lets the anonymous listener reach the holder, which is assigned in two
        // branches.
        final ViewHolder capturedHolder=holder;

		holder.forum_title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The saved course string, split on "、", caps selection at two. With one part the
				// name is prepended, so "A" becomes "B、A". With two parts a toast refuses the
				// selection. Deselecting takes the name out of the saved string and clears the item
				// flag.
				if (!capturedHolder.forum_title.isSelected()) {
					String [] num = UserInfoSaver.getCourse().split("、");
					// Three or more saved parts match neither branch, so the item stays unchanged
					// and only the refresh runs.
					if(num.length==2){
						G.toast(ctx, "最多可选两个");
					}else if(num.length==1){
						UserInfoSaver.saveCourse(item.getType_name()+"、"+UserInfoSaver.getCourse());
						item.setCheck(true);
					}
				} else {
					ArrayList<String> names = new ArrayList<String>(Arrays.asList(UserInfoSaver.getCourse().split("、")));
					// Removes only the first part equal to this name; the remaining parts are
					// joined back with "、".
					names.remove(item.getType_name());
					UserInfoSaver.saveCourse(TextUtils.join("、", names));
					item.setCheck(false);
				}
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView forum_title;
	}
}
