/*
 * Binds Activity coupon records to list rows and runs two server actions on them: redemption
 * through api/order/activityused and deletion through api/order/activitydelete. Rows whose
 * code_status is "1" and end_status "0" get a redeem button behind a confirm dialog. Every other
 * row is greyed, shows a status icon and offers delete on long press. coupon and deleteCoupon
 * record the row in currentPosition, post on a TDUtils worker, store the parsed LoginModel in
 * result or result_delete, and signal handler with what 0 or 1, which then updates or removes that
 * row on the main thread.
 */
package com.quavitec.team.app.adapter;

import android.content.Context;
import android.content.Intent;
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

import com.quavitec.team.app.activitys.index.PlatformOrgaActivity;
import com.quavitec.team.app.application.MainApplication;
import com.quavitec.team.app.model.Activity;
import com.quavitec.team.app.model.LoginModel;
import com.quavitec.team.app.util.G;
import com.quavitec.team.app.util.MJsonUtils;
import com.quavitec.team.app.util.NetAide;
import com.quavitec.team.app.util.TDUtils;
import com.quavitec.team.app.util.UserInfoSaver;
import com.drabevex.quavitec.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class ActionAdapter extends BaseAdapter {
	private Context ctx;

	private LayoutInflater mInflate;
	private ArrayList<Activity> lists;
	private int currentPosition;
	/**
	 * Written on the worker thread in coupon and read by handler case 0 once message 0 arrives.
	 */
	protected LoginModel result;
	/**
	 * Written on the worker thread in deleteCoupon and read by handler case 1 once message 1
	 * arrives.
	 */
	protected LoginModel result_delete;
	/**
	 * Runs on the main thread. what 0 is the redeem reply, read from result; what 1 is the delete
	 * reply, read from result_delete; null in either means the request or its reply failed. Both
	 * act on currentPosition, which must still point at the row the request was made for.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (result == null) {
					G.toast(ctx, "网络连接失败，请稍后重试");
				} else if (result.getError().equals("0")) {
					G.toast(ctx, "核销成功");
					lists.get(currentPosition).setCode_status("2");
					ActionAdapter.this.notifyDataSetChanged();
				} else {
					G.toast(ctx, result.getMessage());
				}
				G.dismissProgressDialog();
				break;
			case 1:
				if (result_delete == null) {
					G.toast(ctx, "网络连接失败，请稍后重试");
				} else if (result_delete.getError().equals("0")) {
					G.toast(ctx, "删除成功");
					lists.remove(currentPosition);
					ActionAdapter.this.notifyDataSetChanged();
				} else {
					G.toast(ctx, result_delete.getMessage());
				}
				G.dismissProgressDialog();
				break;
			default:
				break;
			}
		}
	};

	public ActionAdapter(Context context, ArrayList<Activity> list) {
		ctx = context;
		mInflate = LayoutInflater.from(ctx);
		lists = list;
	}

	/**
	 * Replaces the list reference without notifying the view, and any handler reply still pending
	 * acts on whichever list is set when it arrives.
	 */
	public void setData(ArrayList<Activity> list) {
		lists = list;

	}

	@Override
	public int getCount() {

		return lists.size();
	}

	@Override
	public Object getItem(int position) {

		return lists.get(position);
	}

	/**
	 * coupon and deleteCoupon also overwrite this field, so the request started last decides which
	 * row a reply changes.
	 */
	public void setPosition(int currentposition) {
		currentPosition = currentposition;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled view is reused only when it holds a holder under the key 2130837832 plus this
		// position; otherwise a fresh row is inflated.
		if (convertView != null
				&& convertView.getTag(2130837832 + position) != null) {
			holder = (ViewHolder) convertView.getTag(2130837832
					+ position);
		} else {
			holder = new ViewHolder();
			convertView = mInflate.inflate(R.layout.item_coupon_list, null);
			holder.course_name = (TextView) convertView
					.findViewById(R.id.course_name);
			holder.coupon_name = (TextView) convertView
					.findViewById(R.id.coupon_name);
			holder.coupon_code = (TextView) convertView
					.findViewById(R.id.coupon_code);
			holder.sell_price = (TextView) convertView
					.findViewById(R.id.coupon_sell_price);
			holder.expire_time = (TextView) convertView
					.findViewById(R.id.coupon_expire_time);
			holder.expire_label = (TextView) convertView
					.findViewById(R.id.expire_label);
			holder.status_icon = (ImageView) convertView
					.findViewById(R.id.coupon_status_icon);
			holder.btn_review = (Button) convertView
					.findViewById(R.id.coupon_review);
			holder.sell_price_box = (LinearLayout) convertView
					.findViewById(R.id.coupon_sell_price_box);
			holder.item_box = (LinearLayout) convertView
					.findViewById(R.id.item_box);
			holder.price_label = (TextView) convertView
					.findViewById(R.id.price_label);
			holder.coupon_name_label = (TextView) convertView
					.findViewById(R.id.coupon_name_label);
			convertView.setTag(2130837832 + position, holder);
		}
		final Activity item = lists.get(position);
		holder.course_name.setText(item.getActivity_name());
		if (item.getAct_name() != null) {
			// When act_name is null the text is not set, so the view keeps whatever it showed
			// before.
			holder.coupon_name.setText("【" + item.getAct_name() + "】");
		}
		String code = item.getActivity_code();
		// Splits the code into groups of 4, 4 and the rest, so it needs at least 8 characters; for
		// example 123456789012 is shown as 1234 5678 9012.
		holder.coupon_code.setText(code.substring(0, 4) + " "
				+ code.substring(4, 8) + " " + code.substring(8));
		holder.expire_time.setText(item.getActivity_start_time() + "至"
				+ item.getActivity_end_time());
		// Type 0 shows a single price with its label. Any other type hides the label and shows
		// advise_price and course_assign_hour together in one line.
		if (item.getActivity_type() == 0) {
			holder.sell_price.setText("￥" + item.getAdvise_price());
			holder.price_label.setText("活动价：");
		} else {
			holder.price_label.setVisibility(View.GONE);
			holder.sell_price.setText("到店支付：" + item.getAdvise_price() + "元*"
					+ item.getCourse_assign_hour() + "节课");
		}
		holder.coupon_name_label.setText("活动券：");
		final ViewHolder capturedHolder = holder;

		// Used, refunded and expired coupons are greyed out and get a status icon; the others get
		// the row's own look back, since the view may have shown a grey coupon before.
		if (item.getCode_status().equals("2")
				|| item.getCode_status().equals("3")
				|| item.getEnd_status().equals("1")) {
			int color = ctx.getResources().getColor(R.color.light_gray);

			holder.course_name.setTextColor(color);
			holder.coupon_code.setTextColor(color);
			holder.coupon_name.setTextColor(color);
			holder.coupon_name_label.setTextColor(color);
			holder.expire_label.setTextColor(color);
			holder.expire_time.setTextColor(color);
			holder.price_label.setTextColor(color);
			holder.sell_price.setTextColor(color);
			holder.btn_review.setTextColor(color);

			holder.btn_review
					.setBackgroundResource(R.drawable.selector_reg_broder);
			holder.status_icon.setVisibility(View.VISIBLE);
			// The three checks run in this order, so when more than one holds, the last match
			// wins: used (code 2) beats expired, and expired beats refunded (code 3).
			if (item.getCode_status().equals("3")) {
				holder.status_icon.setImageResource(R.drawable.yituikuan);
				holder.btn_review.setText("已退款");
			}
			if (item.getEnd_status().equals("1")) {
				holder.status_icon.setImageResource(R.drawable.activity_expire);
				holder.btn_review.setText("已过期");
			}
			if (item.getCode_status().equals("2")) {
				holder.status_icon.setImageResource(R.drawable.activity_used);
				holder.btn_review.setText("已核销");

			}
		} else {
			int black = ctx.getResources().getColor(R.color.black);

			holder.course_name.setTextColor(black);
			holder.coupon_code.setTextColor(ctx.getResources().getColor(R.color.theme_organe));
			holder.coupon_name.setTextColor(black);
			holder.coupon_name_label.setTextColor(black);
			holder.expire_label.setTextColor(black);
			holder.expire_time.setTextColor(black);
			holder.price_label.setTextColor(black);
			holder.sell_price.setTextColor(black);
			holder.btn_review.setTextColor(ctx.getResources().getColor(R.color.white));

			holder.btn_review
					.setBackgroundResource(R.drawable.selector_mine_activity);
			holder.btn_review.setText("商户核销");
			holder.status_icon.setVisibility(View.GONE);
		}
		// Only an unused, unexpired coupon can be redeemed. Clearing the long-click listener stops
		// a reused view from offering delete for it.
		if (item.getCode_status().equals("1")
				&& item.getEnd_status().equals("0")) {
			holder.item_box.setOnLongClickListener(null);
			holder.btn_review.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					G.showCommenDialog(ctx, "已到店，核销", "请【到店】后将该券【"
							+ item.getActivity_name() + "】出示给工作人员核销",
							new Runnable() {
								public void run() {
									// This runs as the dialog's confirm action, so nothing is sent
									// unless the user confirms.
									coupon(item, position);
								}
							});
				}
			});
		} else {
			// Cleared so that a reused view which once held a redeemable coupon cannot redeem this
			// one.
			holder.btn_review.setOnClickListener(null);
			holder.item_box.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// The row is tinted while the dialog is open. The second Runnable, passed as
					// the dialog's other action, puts the grey background back.
					capturedHolder.item_box.setBackgroundColor(ctx.getResources()
							.getColor(R.color.hui));
					G.showCommenDialog(ctx, "确定", "确定要删除这张券单？",
							new Runnable() {
								public void run() {
									deleteCoupon(item, position);
								}
							}, new Runnable() {
								public void run() {
									capturedHolder.item_box
											.setBackgroundResource(R.drawable.activity_gray_bg);
								}
							});
					// Returning true consumes the long press, so the row's click listener does not
					// also fire.
					return true;
				}
			});
		}

		holder.item_box.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only type 0 rows open a detail screen, passing activity_id as advise_id with
				// plat set to true; taps on other types do nothing.
				if (item.getActivity_type() == 0) {
					Intent intent = new Intent(ctx, PlatformOrgaActivity.class);
					intent.putExtra("advise_id", item.getActivity_id());
					intent.putExtra("plat", true);
					ctx.startActivity(intent);
				}
			}
		});

		return convertView;
	}

	protected void coupon(final Activity item, final int position) {
		// Set before the request so that handler case 0 knows which row to mark with code_status
		// "2".
		currentPosition = position;
		if (NetAide.isNetworkAvailable(ctx)) {
			G.showPd(ctx);
			TDUtils.execute(new Runnable() {

				/*
				 * api/order/activityused
				 */
				@Override
				public void run() {
					try {
						NetAide.HttpArgs ha = new NetAide.HttpArgs("api");
						ha.add("order");
						ha.add("activityused");
						ha.put("token",
								MainApplication.getInstance().getPhoneToken());
						ha.put("activity_code", item.getActivity_code());

						// A malformed reply makes the JSONObject constructor throw, which lands in
						// the catch block below.
						JSONObject root = new JSONObject(NetAide.postJSONByPara(ha));
						if (root != null) {
							result = MJsonUtils.getJsonBean(
									LoginModel.class, root);
						}
					} catch (Exception e) {
						e.printStackTrace();
						// If posting or parsing throws, the handler is told with no result and
						// the row is left as it was.
						result = null;
					}
					// Sent after both a success and a caught exception, so the progress dialog
					// shown before the request gets dismissed either way.
					handler.sendEmptyMessage(0);
				}
			});
		} else {
			// Without a connection, no dialog is shown and no request is made, but currentPosition
			// has already been changed.
			G.toast(ctx, R.string.noconnection);
		}
	}

	protected void deleteCoupon(final Activity item, final int position) {
		// Set before the request so that handler case 1 removes this index from lists when the
		// server returns error "0".
		currentPosition = position;
		if (NetAide.isNetworkAvailable(ctx)) {
			G.showPd(ctx);
			TDUtils.execute(new Runnable() {

				/*
				 * api/order/activitydelete
				 */
				@Override
				public void run() {
					try {
						NetAide.HttpArgs ha = new NetAide.HttpArgs("api");
						ha.add("order");
						ha.add("activitydelete");
						ha.put("token",
								MainApplication.getInstance().getPhoneToken());
						// Unlike redemption, deletion also sends the user id and the order id
						// along with the token and code.
						ha.put("user_id", UserInfoSaver.getUid());
						ha.put("order_id", item.getOrder_id());
						ha.put("activity_code", item.getActivity_code());

						JSONObject root = new JSONObject(NetAide.postJSONByPara(ha));
						if (root != null) {
							result_delete = MJsonUtils
									.getJsonBean(LoginModel.class, root);
						}
					} catch (Exception e) {
						e.printStackTrace();
						result_delete = null;
					}
					// Signalled after both success and a caught exception, so the delete reply is
					// always handled and the dialog dismissed.
					handler.sendEmptyMessage(1);
				}
			});
		} else {
			G.toast(ctx, R.string.noconnection);
		}
	}

	class ViewHolder {
		Button btn_review;
		TextView course_name;
		TextView coupon_name;
		TextView coupon_code;
		TextView sell_price;
		TextView expire_time;
		ImageView status_icon;
		TextView expire_label;
		TextView price_label;
		LinearLayout sell_price_box;
		LinearLayout item_box;
		TextView coupon_name_label;
	}

}
