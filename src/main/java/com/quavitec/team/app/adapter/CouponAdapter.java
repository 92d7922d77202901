/*
 * Shows the user's coupons and trial vouchers as list rows, styled by code and expiry status; a
 * usable one can be redeemed and any other deleted by long press, both after a G dialog. coupon
 * and deleteCoupon store the target row in currentposition, show a progress dialog and run the
 * request on a TDUtils worker. The worker stores the parsed reply in result or result_delete and
 * messages the handler. The handler toasts the outcome, updates or removes the row at
 * currentposition, and dismisses the dialog.
 */
package com.quavitec.team.app.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavitec.team.app.application.MainApplication;
import com.quavitec.team.app.model.Coupon;
import com.quavitec.team.app.model.LoginModel;
import com.quavitec.team.app.util.G;
import com.quavitec.team.app.util.MJsonUtils;
import com.quavitec.team.app.util.NetAide;
import com.quavitec.team.app.util.TDUtils;
import com.quavitec.team.app.util.UserInfoSaver;
import com.drabevex.quavitec.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class CouponAdapter extends BaseAdapter {

	private ArrayList<Coupon> lists;
	private LayoutInflater mInflate;
	private Context ctx;
	private int currentPosition;

	public void setData(ArrayList<Coupon> data) {
		this.lists = data;
	}

	public CouponAdapter(Context ctx, ArrayList<Coupon> lists) {
		this.ctx = ctx;
		mInflate = LayoutInflater.from(ctx);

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

	/**
	 * Index of the row the last redemption or deletion request targeted; coupon, deleteCoupon and
	 * setPosition write it and the handler reads it when the reply arrives.
	 */
	private int currentposition;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null || convertView.getTag(2130837832 + position) == null) {
			holder = new ViewHolder();
			convertView = mInflate.inflate(R.layout.item_coupon_list, null);
			holder.course_name = (TextView) convertView.findViewById(R.id.course_name);
			holder.coupon_name = (TextView) convertView.findViewById(R.id.coupon_name);
			holder.coupon_code = (TextView) convertView.findViewById(R.id.coupon_code);
			holder.sell_price = (TextView) convertView.findViewById(R.id.coupon_sell_price);
			holder.expire_time = (TextView) convertView.findViewById(R.id.coupon_expire_time);
			holder.expire_label = (TextView) convertView.findViewById(R.id.expire_label);
			holder.status_icon = (ImageView) convertView.findViewById(R.id.coupon_status_icon);
			holder.btn_review = (Button) convertView.findViewById(R.id.coupon_review);
			holder.sell_price_box = (LinearLayout) convertView.findViewById(R.id.coupon_sell_price_box);
			holder.item_box = (LinearLayout) convertView.findViewById(R.id.item_box);
			holder.price_label = (TextView) convertView.findViewById(R.id.price_label);
			holder.coupon_name_label = (TextView) convertView.findViewById(R.id.coupon_name_label);
			convertView.setTag(2130837832 + position, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(2130837832 + position);

		}

		final Coupon item = lists.get(position);
		holder.course_name.setText(item.getCourse_name());
		String code = item.getCoupon_code();
		// The code must have at least 8 characters or substring throws; it is shown in groups,
		// e.g. "ABCD1234XY" becomes "ABCD 1234 XY".
		holder.coupon_code.setText(code.substring(0, 4) + " " + code.substring(4, 8) + " " + code.substring(8));
		holder.coupon_name.setText("【" + item.getCoupon_name() + "】");
		holder.expire_time.setText(item.getCoupon_start_date() + "至" + item.getCoupon_end_date());
		holder.sell_price.setText("¥" + item.getCoupon_price());
		
		// Coupon type 1 gets the discount-coupon label; any other type gets the trial-voucher
		// label.
		holder.coupon_name_label.setText(item.getCoupon_type() == 1 ? "优惠券：" : "体验券：");
		// 1 可用
		if (item.getCode_status().equals("2") || item.getCode_status().equals("3") || item.getEnd_status().equals("1")) {
			// Gray styling for refunded (code_status 3), redeemed (2) or expired (end_status 1)
			// codes; the checks below run in order, so an expired code shows the expired icon and
			// text even if it is also refunded or redeemed.
			int color_gray = ctx.getResources().getColor(R.color.light_gray);
			holder.course_name.setTextColor(color_gray);
			holder.coupon_code.setTextColor(color_gray);
			holder.coupon_name.setTextColor(color_gray);
			holder.coupon_name_label.setTextColor(color_gray);
			holder.expire_label.setTextColor(color_gray);
			holder.expire_time.setTextColor(color_gray);
			holder.price_label.setTextColor(color_gray);
			holder.sell_price.setTextColor(color_gray);
			holder.btn_review.setTextColor(color_gray);
			holder.btn_review.setBackgroundResource(R.drawable.selector_reg_broder);
			holder.status_icon.setVisibility(View.VISIBLE);
			//优惠券 状态,3,已退款
			if (item.getCode_status().equals("3")) {
				holder.status_icon.setImageResource(R.drawable.yituikuan);
				holder.btn_review.setText("已退款");
			}
			//优惠券 状态 2 已核销
			if (item.getCode_status().equals("2")) {
				holder.status_icon.setImageResource(R.drawable.activity_used);
				holder.btn_review.setText("已核销");
			}
			// 优惠券 0,线上未过期,1线上已过期
			if (item.getEnd_status().equals("1")) {
				holder.status_icon.setImageResource(R.drawable.activity_expire);
				holder.btn_review.setText("已过期");
			}
		} else {

			// Every color and the button background are set in this branch too because a reused
			// row may still carry gray styling from an earlier bind.
			int color_black = ctx.getResources().getColor(R.color.black);
			int color_hong = ctx.getResources().getColor(R.color.theme_organe);
			int lvse = ctx.getResources().getColor(R.color.green);
			holder.course_name.setTextColor(color_black);
			holder.coupon_code.setTextColor(color_hong);
			holder.coupon_name.setTextColor(lvse);
			holder.coupon_name_label.setTextColor(color_black);
			holder.expire_label.setTextColor(color_black);
			holder.expire_time.setTextColor(color_black);
			holder.price_label.setTextColor(color_black);
			holder.sell_price.setTextColor(color_hong);
			holder.btn_review.setTextColor(color_hong);
			holder.btn_review.setBackgroundResource(R.drawable.selector_mine_activity);
			holder.btn_review.setText("商户核销");
			holder.status_icon.setVisibility(View.GONE);
		}

		// isOk is false only for the expired or redeemed button labels, so a refunded code passes
		// here but is still excluded by the code_status check below.
		boolean isOk = true;
		if (holder.btn_review.getText().toString().equals(("已过期"))
				|| holder.btn_review.getText().toString().equals(("已核销"))) {
			isOk = false;
		} else {
			isOk = true;
		}
		// Only a code with status 1 that has not expired gets the redeem action; confirming the
		// dialog calls coupon with this row's position.
		if (item.getCode_status().equals("1") && item.getEnd_status().equals("0") && isOk) {
			// Clears a long-press listener a reused row may still hold from an earlier bind.
			holder.item_box.setOnLongClickListener(null);
			holder.btn_review.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					G.showCommenDialog(ctx, "已到店，核销", "请【到店】后将该券【" + item.getCoupon_name() + "】出示给工作人员进行核销", new Runnable() {

						@Override
						public void run() {
							coupon(item, position);

						}
					});

				}
			});
		} else {
			// 长按删除
			holder.btn_review.setOnClickListener(null);
			ViewHolder capturedHolder = holder;
			// Long press grays the row and asks for confirmation; the first Runnable deletes
			// through deleteCoupon and the second restores the row's background.
			holder.item_box.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {

					capturedHolder.item_box.setBackgroundColor(ctx.getResources().getColor(R.color.hui));

					G.showCommenDialog(ctx, "确定", "确定要删除这张券单？", new Runnable() {

						@Override
						public void run() {
							deleteCoupon(item, position);

						}
					} , new Runnable() {

						@Override
						public void run() {
							capturedHolder.item_box.setBackgroundResource(R.drawable.activity_gray_bg);
						}
					});

					return true;
				}
			});

			holder.item_box.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
		}

		return convertView;
	}

	class ViewHolder {
		TextView course_name;
		TextView coupon_name;
		TextView price_label;
		TextView coupon_name_label;
		TextView coupon_code;
		TextView sell_price;
		TextView expire_time;
		TextView expire_label;
		LinearLayout sell_price_box;
		LinearLayout item_box;
		Button btn_review;
		ImageView status_icon;
	}

	public void setPosition(int position) {
		this.currentposition = position;

	}

	protected LoginModel result;

	/**
	 * The no-argument Handler binds to the Looper of the thread constructing the adapter, so
	 * results reach the UI only if that is the main thread. what 0 carries the redemption result,
	 * 1 the deletion result; both read fields the worker writes before sending, null when the
	 * request or its reply failed.
	 */
	private Handler handler = new Handler() {
		// For both requests an error field of "0" means success: a redeemed coupon is marked
		// code_status 2 so the rebind grays it, and a deleted one is removed from lists, shifting
		// later rows up.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (result == null) {
					G.toast(ctx, "网络连接失败，请稍后重试");
				} else if (result.getError().equals("0")) {
					G.toast(ctx, "核销成功");
					lists.get(currentposition).setCode_status("2");// 2=>已经核销
					notifyDataSetChanged();
				} else {
					G.toast(ctx, result.getMessage());
				}
				// Dismissed on every path, matching the progress dialog shown before the request.
				G.dismissProgressDialog();
				break;
			case 1:
				if (result_delete == null) {
					G.toast(ctx, "网络连接失败，请稍后重试");
				} else if (result_delete.getError().equals("0")) {
					G.toast(ctx, "删除成功");
					lists.remove(currentposition);
					notifyDataSetChanged();
				} else {
					G.toast(ctx, result_delete.getMessage());
				}
				G.dismissProgressDialog();
				break;
			}
		};

	};
	protected LoginModel result_delete;

	/**
	 * Needs a network connection; otherwise it only toasts and sends nothing. currentposition is
	 * set before the worker starts so the handler knows which row to update.
	 */
	protected void coupon(final Coupon item, int position) {
		this.currentposition = position;
		if (NetAide.isNetworkAvailable(ctx)) {
			G.showPd(ctx);
			TDUtils.execute(new Runnable() {

				@Override
				public void run() {
					try {
						NetAide.HttpArgs ha = new NetAide.HttpArgs("api");
						ha.add("order");
						ha.add("used");
						ha.put("token", MainApplication.getInstance().getPhoneToken());
						ha.put("coupon_code", item.getCoupon_code());
						// Any exception, including a failed request or unparsable JSON, leaves
						// result null, which the handler reports as a connection failure.
						JSONObject root = new JSONObject(NetAide.postJSONByPara(ha));

						if (root != null) {
							result = MJsonUtils.getJsonBean(LoginModel.class, root);
						}

					} catch (Exception e) {
						e.printStackTrace();
						result = null;
					}
					// Sent whether or not the request succeeded, so the progress dialog is
					// dismissed once the worker finishes.
					handler.sendEmptyMessage(0);

				}
			});
		} else {
			G.toast(ctx, R.string.noconnection);
		}
	};

	/**
	 * 删除优惠券
	 * 
	 * @param item
	 * @param position
	 */
	protected void deleteCoupon(final Coupon item, int position) {
		// Same flow as coupon, but the request also carries the user id and order id, and on
		// success the handler removes the row at currentposition.
		this.currentposition = position;
		if (NetAide.isNetworkAvailable(ctx)) {
			G.showPd(ctx);
			TDUtils.execute(new Runnable() {

				@Override
				public void run() {
					try {
						NetAide.HttpArgs ha = new NetAide.HttpArgs("api");
						ha.add("order");
						ha.add("delete");
						ha.put("token", MainApplication.getInstance().getPhoneToken());
						ha.put("user_id", UserInfoSaver.getUid());
						ha.put("order_id", item.getOrder_id());
						ha.put("coupon_code", item.getCoupon_code());
						JSONObject root = new JSONObject(NetAide.postJSONByPara(ha));

						if (root != null) {
							result_delete = MJsonUtils.getJsonBean(LoginModel.class, root);
						}

					} catch (Exception e) {
						e.printStackTrace();
						result_delete = null;
					}
					// what 1 routes the reply to the deletion branch of the handler.
					handler.sendEmptyMessage(1);

				}
			});
		} else {
			G.toast(ctx, R.string.noconnection);
		}
	};

}
