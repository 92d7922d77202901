/*
 * Binds a list of comment entries to rows of one layout, writing each entry's comment content into
 * its row. Row views are cached per position through a tag key that adds the position, so a
 * recycled view built for another position is inflated again rather than rebound.
 */
package com.quavitec.team.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.quavitec.team.app.model.Commen;
import com.drabevex.quavitec.R;

import java.util.ArrayList;

public class MineCommenAdapter extends BaseAdapter {

	private LayoutInflater mInflate;
	private ArrayList<Commen> lists;

	private Context ctx;

	public MineCommenAdapter(Context ctx, ArrayList<Commen> lists) {
		this.ctx = ctx;
		this.mInflate = LayoutInflater.from(this.ctx);
		this.lists = lists;
	}

	/**
	 * Replaces the list reference only; the list view still has to be told that the data changed
	 * before it redraws.
	 */
	public void setData(ArrayList<Commen> lists) {
		this.lists = lists;
	}

	@Override
	public int getCount() {

		// Reads the list directly, so the list must be non-null once the adapter is attached.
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
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		// 按位置区分的tag键
		if (convertView != null
				&& convertView.getTag(2130837832 + position) != null) {
			holder = (ViewHolder) convertView.getTag(2130837832
					+ position);
		} else {
			holder = new ViewHolder();
			convertView = mInflate.inflate(R.layout.item_mine_commen, null);
			holder.mTime = (TextView) convertView
					.findViewById(R.id.detail_sc_commentime);
			holder.mRb = (RatingBar) convertView
					.findViewById(R.id.detail_sc_commenrating);
			holder.mContent = (TextView) convertView
					.findViewById(R.id.detail_sc_commencontent);
			holder.mReplyContent = (TextView) convertView
					.findViewById(R.id.detail_sc_comment_reply);
			holder.mCommentPic = (LinearLayout) convertView
					.findViewById(R.id.comment_pic);
			holder.mReplyLine = convertView.findViewById(R.id.reply_line);

			convertView.setTag(2130837832 + position, holder);
		}

		// The content text is written on every bind while a list is present, so a reused holder
		// shows the current entry's comment.
		if (lists != null) {
			Commen item = lists.get(position);
			holder.mContent.setText(item.getCommen_content());
		}

		return convertView;
	}

	class ViewHolder {

		TextView mTime;
		RatingBar mRb;
		TextView mContent;
		TextView mReplyContent;

		LinearLayout mCommentPic;

		View mReplyLine;

	}

}
