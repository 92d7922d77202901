/*
 * Binds a fixed grid of 28 cells from a list of course entries. Every fourth position (0, 4, 8,
 * ...) is a date cell showing a date and a week name, and the three cells after it show a course
 * time, a shortened title and a memo count. Views are cached per position through a tag key that
 * adds the position, so a recycled view is reused only for the position it was built for. The
 * field date_position carries state between calls: a date cell that matches today's date records
 * its position, and the three course cells after it are tinted when bound. setList must be called
 * before the grid is drawn.
 */
package com.quavitec.team.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavitec.team.app.model.TableCourseModel;
import com.drabevex.quavitec.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class GridAdapter extends BaseAdapter {

	
	/**
	 * Position of the date cell whose date equals today's, or -1 until one is bound; only the date
	 * branch of getView assigns it.
	 */
	private int date_position = -1;
	private ArrayList<TableCourseModel.SingleCourse> lists;
	private LayoutInflater mInflate;
	private Context ctx;
	
	public GridAdapter(Context ctx) {
		this.ctx = ctx;
		this.mInflate =LayoutInflater.from(ctx);
	}
	
	public void setList(ArrayList<TableCourseModel.SingleCourse> list) {
		this.lists = list;
	}
	@Override
	public int getCount() {
		
		// The count is fixed regardless of list size, so lists must hold at least 28 entries or
		// getItem and getView throw on the missing positions.
		return 28;
	}

	@Override
	public Object getItem(int position) {
		
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(int position, View converView, ViewGroup parent) {
		
		DateHolder dateHolder = null;
		// 按位置区分的tag键
		if (converView != null &&converView.getTag(2130837832 + position) != null) {
			dateHolder = (DateHolder) converView.getTag(2130837832 + position);
		}else {
			dateHolder = new DateHolder();
			converView = mInflate.inflate(R.layout.item_grid_table, null);
			dateHolder.table_dots = (TextView) converView.findViewById(R.id.table_dots);
			dateHolder.item_grid_project = (TextView) converView.findViewById(R.id.item_grid_project);
			dateHolder.item_grid_time = (TextView) converView.findViewById(R.id.item_grid_time);
			dateHolder.rel_broad = (LinearLayout)converView.findViewById(R.id.rel_broad);
			converView.setTag(2130837832 + position,dateHolder);
		}
		
		
		// Today's date in the same month-day form as the entries' dates, so the check on date
		// cells below is a plain string comparison.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("MM月dd日");
		String date = sDateFormat.format(new Date());

		if (position%4==0) {
			dateHolder.item_grid_time.setVisibility(View.VISIBLE);
			dateHolder.item_grid_project.setVisibility(View.VISIBLE);
			dateHolder.table_dots.setVisibility(View.INVISIBLE);

			if (!TextUtils.isEmpty(lists.get(position).getDate())) {
				if (date.equals(lists.get(position).getDate())){
					date_position = position;
					dateHolder.item_grid_time.setTextColor(ctx.getResources().getColor(R.color.theme_organe));
					dateHolder.item_grid_project.setTextColor(ctx.getResources().getColor(R.color.theme_organe));
				}
				dateHolder.item_grid_time.setText(lists.get(position).getDate());
			}else {
				dateHolder.item_grid_time.setVisibility(View.INVISIBLE);
			}
			if (!TextUtils.isEmpty(lists.get(position).getWeekName())) {
				dateHolder.item_grid_project.setText(lists.get(position).getWeekName());
			}else {
				dateHolder.item_grid_project.setVisibility(View.INVISIBLE);
			}

		}else {
			
			TableCourseModel.SingleCourse course = lists.get(position).getContent();
			if (!TextUtils.isEmpty(course.getTime())) {
				// Relies on the date cell having been bound earlier: with date_position at 8, only
				// positions 9, 10 and 11 get the highlight.
				if (date_position >-1 && ((position == date_position+1) || position == date_position +2 || position == date_position +3)){
					dateHolder.item_grid_time.setTextColor(ctx.getResources().getColor(R.color.theme_organe));
					dateHolder.item_grid_project.setTextColor(ctx.getResources().getColor(R.color.theme_organe));
					converView.setBackgroundColor(0xfff9f9f9);
				}
				dateHolder.item_grid_time.setVisibility(View.VISIBLE);
				dateHolder.item_grid_project.setVisibility(View.VISIBLE);
				dateHolder.table_dots.setVisibility(View.VISIBLE);
				dateHolder.item_grid_time.setText(course.getTime());
				// Titles of three or more characters keep their first two characters followed by
				// two dots, so a four-character title shows as its first two characters and ..;
				// shorter titles show whole.
				if (course.getTitle().length()>=3) {
					dateHolder.item_grid_project.setText(course.getTitle().substring(0, 2)+"..");
				}else {
					dateHolder.item_grid_project.setText(course.getTitle());
				}
				dateHolder.table_dots.setText(course.getMemo_count());

			}else {
				dateHolder.item_grid_time.setVisibility(View.INVISIBLE);
				dateHolder.item_grid_project.setVisibility(View.INVISIBLE);
				dateHolder.table_dots.setVisibility(View.INVISIBLE);
			}
		}
		
		return converView;
	}
	
	class CourseHolder {
	
	}
	
	class DateHolder {
		LinearLayout rel_broad;
		TextView mDate,item_grid_project,table_dots,item_grid_time;
	}

}
