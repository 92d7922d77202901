/*
 * Binds IndexModel.Index items into item_courselist rows, and one type value decides how every row
 * is filled. getView reuses a view only when that view carries a holder under its position-based
 * tag key. Otherwise it inflates a new row and looks up its child views once. Course rows show an
 * image, name, distance, stars, school name and interest text, and type 3 rows also show a nested
 * suit list whose taps open SuitDetailActivity. School rows show a logo, school name, course tag
 * and tag icons. setData replaces the list and moreData appends to it; neither calls
 * notifyDataSetChanged itself.
 */
package com.quavitec.team.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.quavitec.team.app.model.IndexModel;
import com.quavitec.team.app.model.Suit;
import com.quavitec.team.app.model.SuitAdapter;
import com.quavitec.team.app.util.Contact;
import com.quavitec.team.app.util.NetAide;
import com.quavitec.team.app.web.CourseDetailActivity;
import com.quavitec.team.app.web.SuitDetailActivity;
import com.quavitec.team.app.widget.NoScrollListView;
import com.drabevex.quavitec.R;

import java.util.ArrayList;

/**
 * Adapter for rows that show courses (type 3) or schools (type 1). Types 2 (trial and coupon lists)
 * and 6 (followed courses) show their course as type 3 does, without its suits and without the taps
 * on its image and texts, so the list's own item tap opens the row. The type comes from setData,
 * setType or moreData and applies to every row.
 */
public class CourseAdapter extends BaseAdapter {
	/**
	 * The constructor replaces this empty list with the caller's list object, so moreData adds to
	 * that same list the caller holds.
	 */
	private ArrayList<IndexModel.Index> lists = new ArrayList<IndexModel.Index>();
	private LayoutInflater mInflate;
	private Context ctx;

	/**
	 * type stays 0 until setData, setType or moreData sets it. With type 0, getView fills no
	 * content and only sets the divider.
	 */
	public CourseAdapter(Context ctx, ArrayList<IndexModel.Index> lists) {
		this.ctx = ctx;
		mInflate = LayoutInflater.from(ctx);
		this.lists = lists;
	}

	public void setData(ArrayList<IndexModel.Index> lists, int type) {
		this.lists = lists;
		this.type = type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getCount() {
		return lists.size();
	}

	/**
	 * New items go after the existing ones, so rows already shown keep their positions, but the
	 * new type applies to every row, old ones included.
	 */
	public void moreData(ArrayList<IndexModel.Index> nowList, int type) {
		lists.addAll(nowList);
		this.type = type;
	}

	public Object getItem(int position) {
		return lists.get(position);
	}

	/**
	 * The id is just the position, so it changes when items shift.
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Caches the row's child views so a reused row needs no findViewById calls.
	 */
	class ViewHolder {
		LinearLayout info_box;
		ImageView img_head, tv_renzheng,tv_renzheng_left, icon_tiyan,icon_dingjin,icon_tuangou,icon_changgui,icon_huodong;
		TextView tv_title, tv_place, tv_location, tv_interest;
		RatingBar rate_bar;
		View line;
		LinearLayout school_icons;
		NoScrollListView suit_list;
	}

	public View getView(int position, View contentView, ViewGroup parent) {
		ViewHolder holder;
		// holder is tagged under a per-position key
		if (contentView != null && contentView.getTag(2130837832 + position) != null) {
			holder = (ViewHolder) contentView.getTag(2130837832 + position);
		} else {
			holder = new ViewHolder();
			contentView = mInflate.inflate(R.layout.item_courselist, null);
			holder.img_head = (ImageView) contentView.findViewById(R.id.img_head);

			holder.tv_title = (TextView) contentView.findViewById(R.id.tv_title);
			holder.tv_renzheng = (ImageView) contentView.findViewById(R.id.tv_renzheng);
			holder.tv_renzheng_left = (ImageView) contentView.findViewById(R.id.tv_renzheng_left);
			holder.rate_bar = (RatingBar) contentView.findViewById(R.id.rate_bar);
			holder.tv_interest = (TextView) contentView.findViewById(R.id.tv_interest);

			holder.tv_place = (TextView) contentView.findViewById(R.id.tv_place);

			holder.tv_location = (TextView) contentView.findViewById(R.id.tv_location);

			holder.line = contentView.findViewById(R.id.line);

			holder.school_icons = (LinearLayout) contentView.findViewById(R.id.school_icons);
			holder.suit_list = (NoScrollListView) contentView.findViewById(R.id.suit_list);
			holder.icon_tiyan=(ImageView)contentView.findViewById(R.id.icon_tiyan);
			holder.icon_huodong=(ImageView)contentView.findViewById(R.id.icon_huodong);
			holder.icon_changgui=(ImageView)contentView.findViewById(R.id.icon_changgui);
			holder.icon_dingjin=(ImageView)contentView.findViewById(R.id.icon_dingjin);
			holder.icon_tuangou=(ImageView)contentView.findViewById(R.id.icon_tuangou);

			holder.info_box = (LinearLayout) contentView.findViewById(R.id.info_box);
			// The holder is stored under the same position-based key that is checked above. A view
			// therefore comes back with its holder only when it is offered again for the same
			// position; for any other position a fresh row is inflated.
			contentView.setTag(2130837832 + position, holder);
		}
		// Position must be within lists. Only types 3, 2, 6 and 1 fill the row's content; any other
		// type changes only the divider.
		final IndexModel.Index item = lists.get(position);
		// 1-学校
		// 3-课程 (2, 6 likewise)
		if (type == 3 || type == 2 || type == 6) {
			// Only type 3 shows the suits; types 2 and 6 hide the nested list but still fill it
			// below.
			holder.suit_list.setVisibility(type == 3 ? View.VISIBLE : View.GONE);
			holder.school_icons.setVisibility(View.GONE);
			// The server returns a relative path, which is appended to API_URL.
			NetAide.setRoundImage(holder.img_head, Contact.API_URL + item.getHead_pic());
			holder.tv_title.setText(item.getCourse_name());
			holder.tv_location.setText(item.getDistance());

			// course_star must parse as a float: "4.5" gives four and a half stars, and any other
			// text throws.
			holder.rate_bar.setRating(Float.parseFloat(item.getCourse_star()));

			holder.tv_place.setText(item.getSchool_name());
			holder.tv_interest.setText(item.getCourse_interest());

			if (item.getSuit() != null && item.getSuit().size() > 0) {
				// A new SuitAdapter is built on every bind, over this item's own suit list.
				final SuitAdapter adapter = new SuitAdapter(ctx, item.getSuit());
				holder.suit_list.setAdapter(adapter);
				holder.suit_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> adap, View view, int pos, long id) {
						// pos indexes the same list the SuitAdapter was built from, so the tapped
						// row maps straight to its suit.
						Suit suit = item.getSuit().get(pos);
						Log.i("__WEB", String.valueOf(suit));
						if (suit != null) {
							Intent intent = new Intent(ctx, SuitDetailActivity.class);
							// The numeric id is sent as a string by concatenating it onto an empty
							// string.
							intent.putExtra("suit_id", "" + suit.getId());
							intent.putExtra("school_id", item.getSchool_id());
							ctx.startActivity(intent);
						}
					}
				});
			} else {
				// Clears the suits a reused row showed for its previous item.
				holder.suit_list.setAdapter(null);
			}

			// Only the exact string "1" shows the badge; null or any other value hides it.
			if (!"1".equals(item.getIs_certified())) {
				holder.tv_renzheng.setVisibility(View.GONE);
			} else {
				holder.tv_renzheng.setVisibility(View.VISIBLE);
			}

			View.OnClickListener listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ctx, CourseDetailActivity.class);
					intent.putExtra("course_id", item.getCourse_id());
					intent.putExtra("school_id", item.getSchool_id());
					ctx.startActivity(intent);
				}
			};
			if (type == 3) {
				holder.img_head.setOnClickListener(listener);
				holder.info_box.setOnClickListener(listener);
			}
		} else if (type == 1) {
			holder.suit_list.setVisibility(View.GONE);
			holder.school_icons.setVisibility(View.VISIBLE);
			// The scale type is set only in the school branch.
			holder.img_head.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			NetAide.setRoundImage(holder.img_head, Contact.API_URL + item.getShop_logo());
			holder.tv_title.setText(item.getSchool_name());
			holder.tv_location.setText(item.getDistance());
			holder.rate_bar.setRating(Float.parseFloat(item.getTotal_star()));

			// For schools, tv_place shows the course tag instead of the school name.
			holder.tv_place.setText(item.getCourse_tag());
			holder.tv_interest.setText(item.getSchool_interest());

			// Schools show the certified badge on the left, so the right-hand badge is always
			// hidden here.
			holder.tv_renzheng.setVisibility(View.GONE);
			if (!"1".equals(item.getIs_certified())) {
				holder.tv_renzheng_left.setVisibility(View.GONE);
			} else {
				holder.tv_renzheng_left.setVisibility(View.VISIBLE);
			}

			// Each icon shows only when the item has its tag, so a reused row hides the icons of
			// the item it showed before.
			ArrayList<String> tags = item.getIcons() != null ? item.getIcons() : new ArrayList<String>();
			//t-icon 体验课    d-icon支持定金 p-icon团购价格低  z-icon常规优惠    h-icon 有活动时
			holder.icon_tiyan.setVisibility(tags.contains("t-icon") ? View.VISIBLE : View.GONE);
			holder.icon_dingjin.setVisibility(tags.contains("d-icon") ? View.VISIBLE : View.GONE);
			holder.icon_tuangou.setVisibility(tags.contains("p-icon") ? View.VISIBLE : View.GONE);
			holder.icon_changgui.setVisibility(tags.contains("z-icon") ? View.VISIBLE : View.GONE);
			holder.icon_huodong.setVisibility(tags.contains("h-icon") ? View.VISIBLE : View.GONE);
		}

		// The last row hides its divider, but INVISIBLE keeps its space: with 10 items, only
		// position 9 hides it.
		if (position == this.lists.size() - 1) {
			holder.line.setVisibility(View.INVISIBLE);
		} else
			holder.line.setVisibility(View.VISIBLE);
		return contentView;
	}

	/**
	 * Defaults to 0, which fills no row content.
	 */
	private int type;

}
