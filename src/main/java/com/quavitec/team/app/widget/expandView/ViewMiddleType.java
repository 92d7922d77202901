package com.quavitec.team.app.widget.expandView;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.quavitec.team.app.model.MyChild;
import com.drabevex.quavitec.R;

import java.util.ArrayList;

/**
 * The course type filter: categories on the left (after a first "全部" row for every category),
 * and on the right the chosen category's types (after a "全部" row for the whole category). Picking
 * the left "全部" or any right row reports the choice; "全部" rows carry the id "0".
 */
public class ViewMiddleType extends LinearLayout {

	public interface OnTypeSelectListener {
		/** Type id and name, then category id and name. */
		void getValue(String bigTypeId, String bigTypeName, String typeId, String typeName);
	}

	private static final String ALL = "全部";
	private static final String ALL_ID = "0";

	private final ArrayList<MyChild> categories;
	private final FilterListAdapter leftAdapter;
	private final FilterListAdapter rightAdapter;
	private OnTypeSelectListener onTypeSelectListener;

	public ViewMiddleType(Context context) {
		this(context, new ArrayList<MyChild>());
	}

	public ViewMiddleType(Context context, ArrayList<MyChild> categories) {
		this(context, categories, ALL_ID, ALL_ID);
	}

	/**
	 * categoryId and typeId mark the rows chosen before (a category not in the list marks the left
	 * "全部", a type not in the category marks its "全部").
	 */
	public ViewMiddleType(Context context, ArrayList<MyChild> categories, String categoryId, String typeId) {
		super(context);
		this.categories = categories;
		setOrientation(HORIZONTAL);
		setBackgroundColor(getResources().getColor(R.color.white));

		ArrayList<String> names = new ArrayList<String>();
		names.add(ALL);
		int left = 0;
		for (int i = 0; i < categories.size(); i++) {
			names.add(categories.get(i).getType_name());
			if (String.valueOf(categories.get(i).getType_id()).equals(categoryId)) {
				left = i + 1;
			}
		}
		leftAdapter = new FilterListAdapter(context, true);
		leftAdapter.setNames(names, left);
		rightAdapter = new FilterListAdapter(context, false);
		if (left > 0) {
			ArrayList<MyChild> types = categories.get(left - 1).getChild();
			int right = 0;
			for (int i = 0; types != null && i < types.size(); i++) {
				if (String.valueOf(types.get(i).getType_id()).equals(typeId)) {
					right = i + 1;
				}
			}
			rightAdapter.setNames(typeNames(categories.get(left - 1)), right);
		}

		ListView leftList = leftAdapter.newListView();
		leftList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				leftAdapter.setSelected(position);
				if (position == 0) {
					rightAdapter.setNames(new ArrayList<String>(), -1);
					report(ALL_ID, ALL, ALL_ID, ALL);
				} else {
					rightAdapter.setNames(typeNames(ViewMiddleType.this.categories.get(position - 1)), -1);
				}
			}
		});
		ListView rightList = rightAdapter.newListView();
		rightList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				rightAdapter.setSelected(position);
				MyChild category = ViewMiddleType.this.categories.get(leftAdapter.getSelected() - 1);
				String categoryId = String.valueOf(category.getType_id());
				if (position == 0) {
					report(ALL_ID, ALL, categoryId, category.getType_name());
				} else {
					MyChild type = category.getChild().get(position - 1);
					report(String.valueOf(type.getType_id()), type.getType_name(), categoryId, category.getType_name());
				}
			}
		});
		int height = FilterListAdapter.listHeight(context, 7);
		addView(leftList, new LayoutParams(0, height, 2));
		addView(rightList, new LayoutParams(0, height, 3));
	}

	private static ArrayList<String> typeNames(MyChild category) {
		ArrayList<String> names = new ArrayList<String>();
		names.add(ALL);
		if (category.getChild() != null) {
			for (MyChild type : category.getChild()) {
				names.add(type.getType_name());
			}
		}
		return names;
	}

	private void report(String typeId, String typeName, String categoryId, String categoryName) {
		if (onTypeSelectListener != null) {
			onTypeSelectListener.getValue(typeId, typeName, categoryId, categoryName);
		}
	}

	public void setOnTypeSelectListener(OnTypeSelectListener onTypeSelectListener) {
		this.onTypeSelectListener = onTypeSelectListener;
	}
}
