/*
 * Two side-by-side lists built from one district list. The left rows are "全部" followed by each
 * district's name; the right rows are "全部" followed by the chosen district's business areas. A
 * left tap refills the right list, and only the left "全部" reports at once. A right tap reports the
 * area and its district through OnSelectListener. Row 0 on each side is the extra "全部", so left
 * row i means districts.get(i - 1) and right row j means bd_list.get(j - 1).
 */
package com.quavitec.team.app.widget.expandView;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.quavitec.team.app.model.TopViewModel;
import com.drabevex.quavitec.R;

import java.util.ArrayList;

/**
 * The district filter: districts on the left (after a first "全部" row for no district), and on the
 * right the chosen district's business areas (after a "全部" row for the whole district). Picking
 * the left "全部" or any right row reports the choice; "全部" rows carry the id "0".
 */
public class ViewMiddle extends LinearLayout {

	public interface OnSelectListener {
		/** Business area id and name, then district id and name. */
		void getValue(String showText, String showName, String district, String districtName);
	}

	private static final String ALL = "全部";
	private static final String ALL_ID = "0";

	private final ArrayList<TopViewModel.TopView> districts;
	private final FilterListAdapter leftAdapter;
	private final FilterListAdapter rightAdapter;
	private OnSelectListener onSelectListener;

	public ViewMiddle(Context context) {
		this(context, new ArrayList<TopViewModel.TopView>());
	}

	public ViewMiddle(Context context, ArrayList<TopViewModel.TopView> districts) {
		super(context);
		// The caller's list is stored, not copied. The left names are built from it only once,
		// here.
		this.districts = districts;
		setOrientation(HORIZONTAL);
		setBackgroundColor(getResources().getColor(R.color.white));

		ArrayList<String> names = new ArrayList<String>();
		names.add(ALL);
		for (TopViewModel.TopView district : districts) {
			names.add(district.getDistrict_name());
		}
		leftAdapter = new FilterListAdapter(context, true);
		// Left row 0 starts selected, so the right list starts empty.
		leftAdapter.setNames(names, 0);
		rightAdapter = new FilterListAdapter(context, false);

		ListView left = leftAdapter.newListView();
		left.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				leftAdapter.setSelected(position);
				if (position == 0) {
					// Choosing "全部" empties the right list and reports every id as "0".
					rightAdapter.setNames(new ArrayList<String>(), -1);
					report(ALL_ID, ALL, ALL_ID, ALL);
				} else {
					// A district choice fills the right list with nothing selected and reports
					// nothing until a right row is tapped.
					rightAdapter.setNames(areaNames(ViewMiddle.this.districts.get(position - 1)), -1);
				}
			}
		});
		ListView right = rightAdapter.newListView();
		right.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				rightAdapter.setSelected(position);
				// The right list has rows only after a district row is chosen, so getSelected() is
				// at least 1 here. For example, left row 2 maps to districts.get(1).
				TopViewModel.TopView district = ViewMiddle.this.districts.get(leftAdapter.getSelected() - 1);
				if (position == 0) {
					report(ALL_ID, ALL, district.getDistrict_id(), district.getDistrict_name());
				} else {
					// Right row 3 is bd_list.get(2). With a null bd_list the right list holds only
					// "全部", so this branch is never reached.
					TopViewModel.TreeBean area = district.getBd_list().get(position - 1);
					report(area.getBd_id(), area.getBd_name(), district.getDistrict_id(), district.getDistrict_name());
				}
			}
		});
		// Seven rows, capped at 300dp: at density 2 this is min(7 × 89, 600) = 600 px.
		int height = FilterListAdapter.listHeight(context, 7);
		// Weights 2 and 3 split the width 40% left and 60% right.
		addView(left, new LayoutParams(0, height, 2));
		addView(right, new LayoutParams(0, height, 3));
	}

	private static ArrayList<String> areaNames(TopViewModel.TopView district) {
		ArrayList<String> names = new ArrayList<String>();
		names.add(ALL);
		if (district.getBd_list() != null) {
			for (TopViewModel.TreeBean area : district.getBd_list()) {
				names.add(area.getBd_name());
			}
		}
		return names;
	}

	private void report(String areaId, String areaName, String districtId, String districtName) {
		if (onSelectListener != null) {
			onSelectListener.getValue(areaId, areaName, districtId, districtName);
		}
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		this.onSelectListener = onSelectListener;
	}
}
