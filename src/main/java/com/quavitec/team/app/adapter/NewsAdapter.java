/*
 * Shows a user's messages as rows with a title, content, time and icon. A tap grays the row and
 * opens MainActivity; a long press asks for confirmation and then deletes the message on the
 * server. Network calls run through TDUtils.execute and report back by sending an empty message to
 * the handler. The worker stores its parsed reply in result or readResult, and current holds the
 * row index, so only one request's state is held at a time.
 */
package com.quavitec.team.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavitec.team.app.MainActivity;
import com.quavitec.team.app.application.MainApplication;
import com.quavitec.team.app.jpush.PushNumber;
import com.quavitec.team.app.model.Activity;
import com.quavitec.team.app.model.LoginModel;
import com.quavitec.team.app.util.Contact;
import com.quavitec.team.app.util.G;
import com.quavitec.team.app.util.MJsonUtils;
import com.quavitec.team.app.util.NetAide;
import com.quavitec.team.app.util.TDUtils;
import com.quavitec.team.app.util.UserInfoSaver;
import com.drabevex.quavitec.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class NewsAdapter extends BaseAdapter {
	private Context ctx;
	private LayoutInflater mInflate;
	private ArrayList<Activity> lists;

	public NewsAdapter(Context ctx, ArrayList<Activity> lists) {
		this.ctx = ctx;
		mInflate = LayoutInflater.from(this.ctx);
		this.lists = lists;
	}

	public void setData(ArrayList<Activity> lists) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null
				|| convertView.getTag(2130837832 + position) == null) {
			holder = new ViewHolder();
			convertView = mInflate.inflate(R.layout.item_mine_news, null);
			holder.forum_title = (TextView) convertView
					.findViewById(R.id.item_news_title);
			holder.forum_content = (TextView) convertView
					.findViewById(R.id.item_news_content);
			holder.forum_time = (TextView) convertView
					.findViewById(R.id.item_news_time);
			holder.message_icon = (ImageView) convertView
					.findViewById(R.id.message_icon);
			

			holder.newsBoxLayout = (LinearLayout) convertView
					.findViewById(R.id.mine_news_box);


			convertView.setTag(2130837832 + position, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(2130837832
					+ position);
		}
		final Activity item = lists.get(position);
		holder.forum_title.setText(item.getMessage_title());
		holder.forum_content.setText(item.getMessage_content());
		holder.forum_time.setText(item.getPub_time());
		// A missing icon URL picks a local drawable: message type "1" maps content types "1", "2"
		// and "3" to three drawables and leaves the image as it was for other content types, while
		// any other message type gets minefile_icon. getMessage_icon() must not return null here.
		if (item.getMessage_icon().isEmpty()) {
			if (item.getMessage_type().equals("1")) {
				if (item.getContent_type().equals("1")) {
					holder.message_icon.setImageResource(R.drawable.youhuiquan);
				} else if (item.getContent_type().equals("2")) {
					holder.message_icon.setImageResource(R.drawable.tiyanquan);
				} else if (item.getContent_type().equals("3")) {
					holder.message_icon.setImageResource(R.drawable.huodong);
				}
			} else {
				holder.message_icon.setImageResource(R.drawable.minefile_icon);
			}
		} else {
			// A non-empty icon is treated as a path appended to Contact.API_URL and loaded
			// asynchronously.
			NetAide.setAsyncImage(holder.message_icon, Contact.API_URL
					+ item.getMessage_icon());
		}

		// Only status "2" sets gray text; other statuses leave whatever color the row already has.
		if (item.getUser_message_status().equals("2")) {
			ColorStateList color = ctx.getResources().getColorStateList(
					R.color.light_gray);
			holder.forum_content.setTextColor(color);
			holder.forum_title.setTextColor(color);
			holder.forum_time.setTextColor(color);
		}

		//click to message detail
		final ViewHolder capturedHolder=holder;
		holder.newsBoxLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// The tap grays this view only and does not change the item's status, so a
						// later bind colors the row from getUser_message_status again.
						ColorStateList color = ctx.getResources().getColorStateList(R.color.light_gray);
						capturedHolder.forum_title.setTextColor(color);
						capturedHolder.forum_content.setTextColor(color);
						capturedHolder.forum_time.setTextColor(color);

						gotoActivity(item);

					}
		});
		// long click
		holder.newsBoxLayout
				.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						G.showCommenDialog(ctx, "确定", "确定删除此消息", new Runnable() {
							public void run() {
								deleteNewsCourse(item, position);
							}
						});
						// Returning true consumes the long press so the click listener does not
						// also fire.
						return true;
					}
				});
		return convertView;
	}


	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// The row at current is removed only when the server reports error "0"; the
				// progress dialog closes either way, and a failure is shown.
				G.dismissProgressDialog();
				if (result == null) {
					G.toast(ctx, "网络连接失败，请稍后重试");
				} else if (result.getError().equals("0")) {
					// Removes by index, so current must still match the row the delete started
					// from.
					lists.remove(current);
					notifyDataSetChanged();
				} else {
					G.toast(ctx, result.getMessage());
				}
				break;
			case 1:
				// A null reply shows a toast, error "0" updates the badge and opens MainActivity,
				// and any other error only closes the progress dialog.
				if (readResult == null) {
					G.toast(ctx, "网络连接失败，请稍后重试");
				} else if (readResult.getError().equals("0")) {
					Activity item=lists.get(current);
					String message_id=item.getMessage_id();
					String content_type= item.getContent_type();
					String message_type= item.getMessage_type();
					// The badge changes only when id, content type and message type are all
					// present; navigation happens either way.
					if(message_id!=null&&content_type!=null&&message_type!=null){
						// The prefix is "sm_" for message type "2" and "cc_" otherwise, and it
						// appears only in the log line.
						String OPC="cc_";
						if(message_type.equals("2")){
							OPC="sm_";
						}
						// clearBadge is given the message type, and its return value becomes the
						// new push badge count.
						int badge=UserInfoSaver.clearBadge(message_type);
						Log.e("BADGE", OPC+","+message_id+","+content_type+","+message_type+","+badge);
						PushNumber.setBadge(badge);
					}
					gotoActivity(item);
					notifyDataSetChanged();
				}
				G.dismissProgressDialog();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * These are written on the worker thread before the message is sent and read in the handler;
	 * null when the request or its reply failed.
	 */
	protected LoginModel result, readResult;
	/**
	 * Index of the row that the last delete or read request was made for.
	 */
	private int current;

	protected void deleteNewsCourse(final Activity item, int position) {
		// Recorded before the request so the handler removes the right row when message 0 arrives.
		current = position;
		if (NetAide.isNetworkAvailable(ctx)) {
			G.showPd(ctx);
			TDUtils.execute(new Runnable() {
				public void run() {
					try {
						NetAide.HttpArgs ha = new NetAide.HttpArgs("api");
						ha.add("user");
						ha.add("messagedelete");
						ha.put("token", MainApplication.getInstance()
								.getPhoneToken());

						ha.put("user_id", UserInfoSaver.getUid());
						ha.put("message_id", item.getMessage_id());

						// Any network or parse exception is printed and the handler gets no result.
						JSONObject root = new JSONObject(
								NetAide.postJSONByPara(ha));
						if (root != null) {
							result = MJsonUtils.getJsonBean(LoginModel.class,
									root);
						}

					} catch (Exception e) {
						e.printStackTrace();
						result = null;
					}
					// Sent after success and failure alike, so case 0 closes the progress dialog
					// in both cases.
					handler.sendEmptyMessage(0);
				}

			});
		} else {
			G.toast(ctx, R.string.noconnection);
		}
	}

    /**
     * Follows the same flow as deleteNewsCourse, but calls the setread endpoint without a token or
     * user id and reports through message 1 into readResult.
     */
    protected void readMessage(final Activity item, int position) {
        current = position;
        if (NetAide.isNetworkAvailable(ctx)) {
            G.showPd(ctx);
            TDUtils.execute(new Runnable() {
                public void run() {
                    try {
                        NetAide.HttpArgs ha = new NetAide.HttpArgs("api");
                        ha.add("user");
                        ha.add("setread");
                        ha.put("message_id", item.getMessage_id());
                        JSONObject root = new JSONObject(
                                NetAide.postJSONByPara(ha));
                        // Any exception is printed and message 1 carries no result.
                        if (root != null) {
                            readResult = MJsonUtils.getJsonBean(LoginModel.class,
                                    root);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        readResult = null;
                    }
                    handler.sendEmptyMessage(1);
                }
            });
        } else {
            G.toast(ctx, R.string.noconnection);
        }
    }

	class ViewHolder {
		TextView forum_title;
		TextView forum_content;
		TextView forum_time;
		LinearLayout newsBoxLayout;
		ImageView message_icon;
		Button forum_shop;
	}

	/**
	 * Ignores item and opens MainActivity from the adapter's context with extra pos set to 2; a
	 * failure to start is printed, not thrown.
	 */
	private void gotoActivity(Activity item) {
		try {
			Intent intent = new Intent(ctx, MainActivity.class);
			intent.putExtra("pos", 2);
			ctx.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
