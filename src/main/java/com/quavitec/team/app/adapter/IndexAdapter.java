/*
 * Feeds a list of index entries into rows of one shared layout, filled in one of three ways chosen
 * by the type field: school rows (type 1), coupon rows (type 2) and course rows (types 3 and 6).
 * An optional header view takes position 0 and shifts every entry down by one, and getCount,
 * getItem and getView all apply that shift together. The type is not stored per entry, so setData,
 * setType or moreData must set it before the list redraws, and every visible row follows the
 * latest value. Row views are cached per position through a tag key that adds the position.
 */
package com.quavitec.team.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavitec.team.app.model.IndexModel;
import com.quavitec.team.app.util.Contact;
import com.quavitec.team.app.util.NetAide;
import com.drabevex.quavitec.R;

import java.util.ArrayList;

public class IndexAdapter extends BaseAdapter {
	// listview类型：1机构，2优惠券，3和6课程
	private static final int SCHOOL_TYPE = 1;
	private static final int COUPON_TYPE = 2;
	private static final int COURSE_TYPE = 3;

	/**
	 * Starts as an empty list, but the constructor replaces it with the caller's list.
	 */
	private ArrayList<IndexModel.Index> lists = new ArrayList<IndexModel.Index>();
	private Context ctx;
	private LayoutInflater mInflate;
	/**
	 * Optional header view, returned as-is for position 0; the list's rows then start at
	 * position 1.
	 */
	private LinearLayout head;

	/**
	 * Selects the binding branch in getView for every row; a value other than 1, 2, 3 or 6 binds
	 * no branch fields, only the badges and the divider.
	 */
	private int type;

	public void setHead(LinearLayout head) {
		this.head = head;
	}

	public IndexAdapter(Context ctx, ArrayList<IndexModel.Index> lists) {
		this.ctx = ctx;
		this.mInflate = LayoutInflater.from(this.ctx);
		this.lists = lists;
	}

	/**
	 * Replaces the list reference and the row type together; the adapter keeps the caller's list
	 * itself, not a copy.
	 */
	public void setData(ArrayList<IndexModel.Index> lists, int type) {
		this.lists = lists;
		this.type = type;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public int getCount() {
		// One extra slot for the header, so 10 entries with a header give 11 rows.
		return head != null ? lists.size() + 1 : lists.size();
	}

	/**
	 * Appends into whichever list was last handed in by the constructor or setData, so the
	 * caller's list grows too, and resets the type for all rows, old ones included.
	 */
	public void moreData(ArrayList<IndexModel.Index> nowList, int type) {
		lists.addAll(nowList);
		this.type = type;
	}

	@Override
	public Object getItem(int position) {

		// With a head set, position 0 returns null and position n returns lists[n-1].
		// Without one, positions map directly.
		if (head != null) {
			if (position > 0)
				return lists.get(position - 1);
		} else {
			return lists.get(position);
		}

		return null;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {


		// Returned before any holder lookup, so the header is never wrapped or tagged; getItem
		// gives null for this position, so it could not be bound below.
		if (head != null && position == 0) {
			return this.head;
		}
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
			holder.zengBox = (RelativeLayout) convertView
					.findViewById(R.id.zeng_box);
			holder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			holder.tv_renzheng = (ImageView) convertView
					.findViewById(R.id.tv_renzheng);
			holder.tv_renzheng_left = (ImageView) convertView
					.findViewById(R.id.tv_renzheng_left);

			holder.rate_bar = (RatingBar) convertView
					.findViewById(R.id.rate_bar);

			holder.tv_interest = (TextView) convertView
					.findViewById(R.id.tv_interest);
			holder.tv_place = (TextView) convertView
					.findViewById(R.id.tv_place);
			holder.tv_location = (TextView) convertView
					.findViewById(R.id.tv_location);

			holder.line = convertView.findViewById(R.id.line);
			holder.lin_money = (LinearLayout) convertView.findViewById(R.id.lin_money);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
			holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
			holder.tv_split = (TextView) convertView.findViewById(R.id.tv_split);
			holder.tv_ty = (TextView) convertView.findViewById(R.id.tv_ty);
			holder.tv_yh = (TextView) convertView.findViewById(R.id.tv_yh);
			holder.trial_have = (TextView) convertView.findViewById(R.id.trial_have);
			holder.coupon_have = (TextView) convertView.findViewById(R.id.coupon_have);
			holder.zeng_have = (TextView) convertView.findViewById(R.id.zeng_have);
			holder.act_prefix = (TextView) convertView.findViewById(R.id.act_prefix);
			holder.act_hour = (TextView) convertView.findViewById(R.id.act_hour);
			holder.act_suffix = (TextView) convertView.findViewById(R.id.act_suffix);
			convertView.setTag(2130837832 + position, holder);

		}

		// Goes through getItem so the header shift applies: with a header, position 3 binds entry
		// 2.
		IndexModel.Index item = (IndexModel.Index) getItem(position);
		if (type == COUPON_TYPE) {

			holder.lin_money.setVisibility(View.VISIBLE);
			// The image address is the API base string followed by the entry's head picture path.
			NetAide.setRoundImage(holder.img_head, Contact.API_URL + item.getHead_pic());
			holder.tv_title.setText(item.getCourse_name());

			holder.tv_price.setText("¥" + item.getSell_price());
			holder.tv_location.setText(item.getDistance());
			// Course star must be a numeric string, since Float.parseFloat throws on null or on
			// text that is not a number.
			holder.rate_bar.setRating(Float.parseFloat(item.getCourse_star()));
			holder.tv_place.setText(item.getSchool_name());

			holder.tv_count.setText("剩余" + item.getCoupon_stock() + "张");
			// Coupon type 1 labels the value as a discount coupon, and any other value labels it
			// as a trial coupon.
			holder.tv_money
					.setText((item.getCoupon_type() == 1 ? "优惠券" : "体验券")
							+ "价值￥" + item.getCoupon_price());

			holder.tv_interest.setText(item.getCourse_interest());
			// Only the string "1" shows the certified mark; null or any other value hides it.
			if (!"1".equals(item.getIs_certified())) {
				holder.tv_renzheng.setVisibility(View.GONE);
			} else {
				holder.tv_renzheng.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(item.getMerchant_type())
						&& (item.getMerchant_type().equals("1") || item
						.getMerchant_type().equals("个人"))) {

				}
				if (!TextUtils.isEmpty(item.getMerchant_type())
						&& (item.getMerchant_type().equals("2") || item
						.getMerchant_type().equals("企业"))) {
				}
			}

			// Overrides the price text set above when the sell price is below one cent, so "0" or
			// "0.00" shows the free-to-claim text.
			if (Float.parseFloat(item.getSell_price()) < 0.01) {
				holder.tv_price.setText("免费领取");
			}


		} else if (type == COURSE_TYPE || type == 6) {
			holder.lin_money.setVisibility(View.VISIBLE);

			// Builds the coupon-value label: with a coupon, a label chosen by coupon type followed
			// by its price, so type 1 and "20" give the discount label then 20; without a coupon,
			// a different prefix followed by 0.
			String tempPrice = "0";
			if (item.getCoupon() != null) tempPrice = item.getCoupon().getCoupon_price();
			if (item.getCoupon() != null) tempPrice = (item.getCoupon().getCoupon_type() == 1 ? "优惠券价值¥" : "体验券价值¥") + tempPrice;
			else tempPrice = "券单价值：" + tempPrice;
			NetAide.setRoundImage(holder.img_head, Contact.API_URL + item.getHead_pic());
			holder.tv_title.setText(item.getCourse_name());
			// Sell price defaults to the free text. A coupon with a null price also reads as 0 and
			// stays free, while a positive price prints as a float, so "15" shows as ¥15.0.
			String tempsellPrice = "免费领取";
			if (item.getCoupon() != null) {
				String sellPrice = item.getCoupon().getSell_price();
				float temp = sellPrice != null ? Float.parseFloat(sellPrice) : 0f;
				tempsellPrice = temp > 0 ? "¥" + temp : "免费领取";
			}
			holder.tv_price.setText(tempsellPrice);
			holder.tv_location.setText(item.getDistance());
			holder.rate_bar.setRating(Float.parseFloat(item.getCourse_star()));
			holder.tv_place.setText(item.getSchool_name());
			// Stock falls back to 0 when the entry has no coupon.
			holder.tv_count.setText("剩余" + (item.getCoupon() != null ? item.getCoupon().getCoupon_stock() : "0") + "张");
			holder.tv_money.setText(tempPrice);
			holder.tv_interest.setText(item.getCourse_interest());

			if (!"1".equals(item.getIs_certified())) {
				holder.tv_renzheng.setVisibility(View.GONE);
			} else {
				holder.tv_renzheng.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(item.getMerchant_type())
						&& (item.getMerchant_type().equals("1") || item
						.getMerchant_type().equals("个人"))) {
				}

				if (!TextUtils.isEmpty(item.getMerchant_type())
						&& (item.getMerchant_type().equals("2") || item
						.getMerchant_type().equals("企业"))) {

				}
			}
			if (item.getCoupon() != null && (item.getIs_act() == 1 || "1".equals(item.getHas_coupon()) || "1".equals(item.getHas_trial())))
				if ((item.getCoupon().getSell_price() != null ? Float.parseFloat(item.getCoupon().getSell_price()) : 0f) < 0.01) {
				}

			{
				// Activity rows (is_act 1) swap the price and value texts for the pay-at-store
				// line and the assigned hours. Other rows restore those texts, since a reused
				// holder may still show the activity layout. Entries without a coupon leave these
				// visibilities as they were.
				if (item.getCoupon() != null) {
					if (item.getIs_act() == 1) {
						holder.act_prefix.setVisibility(View.VISIBLE);
						holder.act_hour.setVisibility(View.VISIBLE);
						holder.act_suffix.setVisibility(View.VISIBLE);
						holder.tv_price.setVisibility(View.GONE);
						holder.tv_money.setVisibility(View.GONE);
						holder.act_prefix.setText("到店支付：" + item.getCoupon().getSell_price() + "元*");
						holder.act_hour.setText(item.getCourse_assign_hour());
					} else {
						holder.act_prefix.setVisibility(View.GONE);
						holder.act_hour.setVisibility(View.GONE);
						holder.act_suffix.setVisibility(View.GONE);
						holder.tv_price.setVisibility(View.VISIBLE);
						holder.tv_money.setVisibility(View.VISIBLE);
					}
				}
			}

			// Hides the whole price block only when all three flags are explicitly off; a null
			// flag leaves the block as set above.
			if ("0".equals(item.getHas_coupon()) && "0".equals(item.getHas_trial()) && item.getIs_act() == 0) {
				holder.lin_money.setVisibility(View.GONE);
			}

		} else if (type == SCHOOL_TYPE) {

			// School rows use the shop logo and total star instead of the course fields, and show
			// the certified mark on the left instead of the right.
			holder.img_head.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			NetAide.setRoundImage(holder.img_head, Contact.API_URL + item.getShop_logo());
			holder.tv_title.setText(item.getSchool_name());
			holder.tv_location.setText(item.getDistance());
			holder.rate_bar.setRating(Float.parseFloat(item.getTotal_star()));
			holder.tv_place.setText(item.getCourse_tag());
			holder.tv_interest.setText(item.getSchool_interest());
			holder.tv_renzheng.setVisibility(View.GONE);

			if (!"1".equals(item.getIs_certified())) {
				holder.tv_renzheng_left.setVisibility(View.GONE);
			} else {
				if (!TextUtils.isEmpty(item.getMerchant_type())
						&& (item.getMerchant_type().equals("1") || item
						.getMerchant_type().equals("个人"))) {

				}
				if (!TextUtils.isEmpty(item.getMerchant_type())
						&& (item.getMerchant_type().equals("2") || item
						.getMerchant_type().equals("企业"))) {
				}
				holder.tv_renzheng_left.setVisibility(View.VISIBLE);
			}

			// These labels show only for a non-empty text, so a row bound anew drops the old ones.
			if (item.getTrial_have() != null && item.getTrial_have().length() > 0) {
				holder.trial_have.setVisibility(View.VISIBLE);
				holder.trial_have.setText(item.getTrial_have());
			} else {
				holder.trial_have.setVisibility(View.GONE);
			}
			if (item.getCoupon_have() != null && item.getCoupon_have().length() > 0) {
				holder.coupon_have.setVisibility(View.VISIBLE);
				holder.coupon_have.setText(item.getCoupon_have());
			} else {
				holder.coupon_have.setVisibility(View.GONE);
			}
			if (item.getZeng_have() != null && item.getZeng_have().length() > 0) {
				holder.zeng_have.setVisibility(View.VISIBLE);
				holder.zeng_have.setText(item.getZeng_have());
			} else {
				holder.zeng_have.setVisibility(View.GONE);
			}

			// Hides the split, price, count and money texts, which school rows do not fill.
			holder.tv_split.setVisibility(View.GONE);
			holder.tv_price.setVisibility(View.GONE);
			holder.tv_count.setVisibility(View.GONE);
			holder.tv_money.setVisibility(View.GONE);

			holder.tv_price.setVisibility(View.GONE);
		}

		// Badges for non-school rows are shown only on "1", so a row bound anew drops the old
		// ones.
		if (type != SCHOOL_TYPE) {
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
			if ("1".equals(item.getHas_zengpin())) {
				holder.zengBox.setVisibility(View.VISIBLE);
			} else {
				holder.zengBox.setVisibility(View.GONE);
			}
		}
		// The last row hides its divider.
		if (position == getCount() - 1) {
			holder.line.setVisibility(View.INVISIBLE);
		} else {
			holder.line.setVisibility(View.VISIBLE);
		}

		Log.e("LLL", type + "");
		// Type 6 turns every divider into a paper-coloured band 5 pixels high, since layout params
		// height is measured in pixels.
		if (type == 6) {
			holder.line.setBackgroundColor(convertView.getResources().getColor(R.color.paper));
			ViewGroup.LayoutParams layoutParams = holder.line.getLayoutParams();
			layoutParams.height = 5;
			holder.line.setLayoutParams(layoutParams);
		}
		return convertView;
	}

	/**
	 * Caches the row's child views so getView can bind without repeated findViewById calls.
	 */
	class ViewHolder {

		LinearLayout lin_money;
		RelativeLayout zengBox;
		ImageView img_head, tv_renzheng, tv_renzheng_left;
		TextView tv_title, tv_price, tv_interest, tv_place, tv_location;
		TextView tv_count, tv_money, trial_have, coupon_have, zeng_have,
				tv_split;
		TextView tv_ty;
		TextView tv_yh;
		TextView tv_zeng;
		RatingBar rate_bar;
		View line;
		TextView act_prefix;
		TextView act_hour;
		TextView act_suffix;
	}
}
