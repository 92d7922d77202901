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
 * A filter view with a single list of spans (span_id / span_name), e.g. ages or sort orders. A
 * tap selects the row and reports it.
 */
public class ViewRight extends LinearLayout {

	public interface OnSelectListener {
		/** id and name of the picked span; the third value is the name again, as shown on the tab. */
		void getValue(String showText, String showName, String district);
	}

	private OnSelectListener onSelectListener;

	public ViewRight(Context context) {
		this(context, new ArrayList<TopViewModel.TopView>());
	}

	public ViewRight(Context context, final ArrayList<TopViewModel.TopView> spans) {
		super(context);
		setBackgroundColor(getResources().getColor(R.color.white));
		ArrayList<String> names = new ArrayList<String>();
		for (TopViewModel.TopView span : spans) {
			names.add(span.getSpan_name());
		}
		final FilterListAdapter adapter = new FilterListAdapter(context, false);
		adapter.setNames(names, -1);
		ListView list = adapter.newListView();
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				adapter.setSelected(position);
				TopViewModel.TopView span = spans.get(position);
				if (onSelectListener != null) {
					onSelectListener.getValue(span.getSpan_id(), span.getSpan_name(), span.getSpan_name());
				}
			}
		});
		addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, FilterListAdapter.listHeight(context, spans.size())));
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		this.onSelectListener = onSelectListener;
	}
}
