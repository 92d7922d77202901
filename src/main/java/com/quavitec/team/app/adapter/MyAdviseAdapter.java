/*
 * Binds a list of MyAdvisead entries into rows of the course-list layout. Each row shows a
 * picture, title, distance, rating, school, interest and a coupon block with price, stock and face
 * value. Views are cached per position through a tag key that adds the position. Each flag-driven
 * view gets both its shown and hidden state on every bind, so a reused holder carries no
 * visibility over from an earlier entry.
 */
package com.quavitec.team.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.quavitec.team.app.model.MyAdvisead;
import com.quavitec.team.app.util.Contact;
import com.quavitec.team.app.util.NetAide;
import com.drabevex.quavitec.R;

import java.util.ArrayList;

public class MyAdviseAdapter extends BaseAdapter {

	private ArrayList<MyAdvisead> lists;
	private Context ctx;
	private LayoutInflater mInflate;

	public MyAdviseAdapter(Context ctx, ArrayList<MyAdvisead> lists) {
		this.ctx = ctx;
		this.mInflate = LayoutInflater.from(this.ctx);
		this.lists = lists;
	}

	/**
	 * Swaps in a new list reference; the list view redraws from it only after the adapter is
	 * notified.
	 */
	public void setData(ArrayList<MyAdvisead> lists) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// 按位置区分的tag键
		if (convertView != null
				&& convertView.getTag(2130837832 + position) != null) {
			holder = (ViewHolder) convertView.getTag(2130837832
					+ position);
		} else {
			holder = new ViewHolder();
			convertView = mInflate.inflate(R.layout.item_courselist, null);

			holder.img_head = (ImageView) convertView
					.findViewById(R.id.img_head);
			holder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			holder.tv_renzheng = (ImageView) convertView
					.findViewById(R.id.tv_renzheng);

			holder.rate_bar = (RatingBar) convertView
					.findViewById(R.id.rate_bar);
			holder.tv_interest = (TextView) convertView
					.findViewById(R.id.tv_interest);
			holder.tv_place = (TextView) convertView
					.findViewById(R.id.tv_place);
			holder.tv_location = (TextView) convertView
					.findViewById(R.id.tv_location);
			holder.tv_ty = (TextView) convertView.findViewById(R.id.tv_ty);
			holder.tv_yh = (TextView) convertView.findViewById(R.id.tv_yh);
			holder.lin_money = (LinearLayout) convertView.findViewById(R.id.lin_money);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
			holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);

			convertView.setTag(2130837832 + position, holder);

		}

		// Entries map one to one with positions, since this adapter has no header slot.
		MyAdvisead item = lists.get(position);
		// The coupon block shows when either the coupon flag or the trial flag is "1"; any other
		// value, null included, hides it.
		if ("1".equals(item.getHas_coupon())||"1".equals(item.getHas_trial())){
			holder.lin_money.setVisibility(View.VISIBLE);
		}else{
			holder.lin_money.setVisibility(View.GONE);
		}
		NetAide.setRoundImage(holder.img_head, Contact.API_URL + item.getHead_pic());
		holder.tv_title.setText(item.getCourse_name());
		// Exact string match: "0" shows the free label, while "5" shows ￥5 and "0.00" would show
		// ￥0.00.
		if ("0".equals(item.getCoupon_sell_price())){
			holder.tv_price.setText("免费");
		}else{
			holder.tv_price.setText("￥" + item.getCoupon_sell_price());
		}
		holder.tv_location.setText(item.getDistance());
		// Merchant star must be a numeric string, or Float.parseFloat throws.
		holder.rate_bar.setRating(Float.parseFloat(item.getMerchant_star()));
		holder.tv_place.setText(item.getSchool_name());

		holder.tv_count.setText("剩余" + item.getCoupon_stock() + "张");
		// The face value text wraps the coupon price, so a price of 30 reads 面值30元.
		holder.tv_money.setText("面值" + item.getCoupon_price() + "元");
		holder.tv_interest.setText(item.getUser_love());
		// equals is called on the value itself, so merchant_certified must not be null; only "1"
		// shows the certified mark.
		if (!item.getMerchant_certified().equals("1")) {
			holder.tv_renzheng.setVisibility(View.GONE);
		} else {
			holder.tv_renzheng.setVisibility(View.VISIBLE);
		}

		// The coupon and trial badges show only for "1", so a row bound anew drops the old ones.
		if ("1".equals(item.getHas_coupon())) {
			holder.tv_yh.setVisibility(View.VISIBLE);

		} else {
			holder.tv_yh.setVisibility(View.GONE);
		}
		if ("1".equals(item.getHas_trial())) {
			holder.tv_ty.setVisibility(View.VISIBLE);

		} else {
			holder.tv_ty.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Holds the child views found once per inflated row, so binding needs no lookups.
	 */
	class ViewHolder {


		LinearLayout lin_money;
		ImageView img_head, tv_renzheng;
		TextView tv_title, tv_price, tv_interest, tv_place, tv_location;
		TextView tv_count, tv_money;
		TextView tv_ty,tv_yh;

		RatingBar rate_bar;
	}
}
