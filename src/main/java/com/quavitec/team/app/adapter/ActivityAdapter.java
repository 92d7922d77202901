/*
 * Lists a user's activity codes, one row per item, and lets a row whose code status is "1" be
 * redeemed on the server. getView fills each row from the item's fields and chooses the button
 * text, colors and badge image from code_status and end_status. A tap on the button calls coupon,
 * which runs the request on a TDUtils worker, stores the parsed reply in result and posts message
 * 0 to the handler. The handler runs on the thread that built the adapter, and on success it sets
 * the item's status to "2" so the next getView draws the row as redeemed.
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
import com.quavitec.team.app.model.Activity;
import com.quavitec.team.app.model.LoginModel;
import com.quavitec.team.app.util.G;
import com.quavitec.team.app.util.MJsonUtils;
import com.quavitec.team.app.util.NetAide;
import com.quavitec.team.app.util.TDUtils;
import com.drabevex.quavitec.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class ActivityAdapter extends BaseAdapter {

    private Context ctx;
    private LayoutInflater mInflate;

    private ArrayList<Activity> lists;

    public ActivityAdapter(Context ctx, ArrayList<Activity> lists) {
        this.ctx = ctx;
        this.mInflate = LayoutInflater.from(ctx);
        this.lists = lists;
    }

    /**
     * Only swaps the reference; the list view redraws with the new rows only after
     * notifyDataSetChanged is called.
     */
    public void setData(ArrayList<Activity> lists) {
        this.lists = lists;
    }

    @Override
    public int getCount() {
        // getCount, getItem and getView all read lists directly, so it must not be null while the
        // adapter is attached.
        return this.lists.size();
    }

    @Override
    public Object getItem(int position) {
        return this.lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // The holder is stored under a tag key that depends on the position
        if (convertView == null || convertView.getTag(2130837832 + position) == null) {
            holder = new ViewHolder();
            convertView = mInflate.inflate(R.layout.item_mine_activity, null);
            holder.forum_title = (TextView) convertView.findViewById(R.id.item_commen_title);
            holder.forum_code = (TextView) convertView.findViewById(R.id.item_activity_code);
            holder.forum_price = (TextView) convertView.findViewById(R.id.item_activity_price);
            holder.forum_time = (TextView) convertView.findViewById(R.id.item_activity_time);
            holder.forum_img = (ImageView) convertView.findViewById(R.id.item_activity_img);
            holder.forum_shop = (Button) convertView.findViewById(R.id.item_activity_shop);
            holder.linbg = (LinearLayout) convertView.findViewById(R.id.item_lin_bg);
            holder.text_price = (TextView) convertView.findViewById(R.id.pricetext);
            // Because the key includes the position, a recycled view carries a holder only for the
            // row it was built for; a view from another row finds nothing under this key and the
            // layout is inflated again.
            convertView.setTag((2130837832 + position), holder);
        } else {
            holder = (ViewHolder) convertView.getTag(2130837832 + position);
        }

        final Activity item = lists.get(position);

        holder.forum_title.setText(item.getActivity_name());
        holder.forum_code.setText(item.getActivity_code());
        holder.forum_time.setText(item.getActivity_end_time());
        // The price label is hidden on every row, leaving only the value in forum_price.
        holder.text_price.setVisibility(View.GONE);
        holder.forum_price.setText(item.getAdvise_price());

        // equals is called on the status strings themselves, so a null code_status or end_status
        // throws NullPointerException; any status other than "1" or "2" leaves the button and
        // image as the inflated or recycled view had them.
        if (item.getCode_status().equals("1")){
            holder.forum_shop.setText("商户核销");
            if (item.getEnd_status().equals("0")){
                holder.forum_img.setImageResource(R.drawable.activity_expire);
                holder.forum_shop.setTextColor(ctx.getResources().getColor(R.color.black));
                holder.forum_shop.setBackgroundResource(R.drawable.selector_reg_broder);
                holder.linbg.setBackgroundResource(R.drawable.activity_gray_bg);
            }else if (item.getEnd_status().equals("1")){
                holder.forum_img.setVisibility(View.GONE);
                holder.forum_shop.setTextColor(ctx.getResources().getColor(R.color.theme_organe));
                holder.forum_shop.setBackgroundResource(R.drawable.selector_mine_activity);
                holder.linbg.setBackgroundResource(R.drawable.activity_red_bg);
            }
            // The listener is attached only for status "1". Rows with status "2" lose it.
            holder.forum_shop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    coupon(item);
                }
            });
        }else if (item.getCode_status().equals("2")){
            holder.forum_shop.setOnClickListener(null);
            holder.forum_shop.setText("已核销");
            holder.forum_shop.setTextColor(ctx.getResources().getColor(R.color.black));
            holder.forum_shop.setBackgroundResource(R.drawable.selector_reg_broder);
            holder.forum_img.setImageResource(R.drawable.activity_used);
        }

        return convertView;
    }

    /**
     * Written on the worker thread and read by the handler after message 0 (whose obj is the
     * redeemed item) is posted; null when the request or its reply failed.
     */
    protected LoginModel result;
    /**
     * With no network only a toast is shown and no request starts. Otherwise the progress dialog
     * opens before the worker starts, and the handler closes it after the reply.
     */
    protected void coupon(final Activity item) {
        if (NetAide.isNetworkAvailable(ctx)) {
            G.showPd(ctx);
            TDUtils.execute(new Runnable() {
                public void run() {
                    try {
                        // The request path is api, then order, then activityused; the token comes
                        // from the application instance and activity_id from the tapped item.
                        NetAide.HttpArgs ha = new NetAide.HttpArgs("api");
                        ha.add("order");
                        ha.add("activityused");
                        ha.put("token", MainApplication.getInstance().getPhoneToken());
                        ha.put("activity_id", item.getActivity_id());
                        JSONObject root = new JSONObject(NetAide.postJSONByPara(ha));
                        if (root != null) {
                            result = MJsonUtils.getJsonBean(LoginModel.class, root);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A failed request or parse sends message 0 with no result.
                        result = null;
                    }
                    // The tapped item travels as obj, so the handler updates that exact object
                    // rather than looking it up by position.
                    handler.obtainMessage(0, item).sendToTarget();
                }
            });
        } else {
            G.toast(ctx, R.string.noconnection);
        }
    }

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that creates the
     * adapter; that must be the UI thread, since handleMessage changes views and shows toasts.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // An error of "0" counts as success: the item is marked used and redrawn.
                    // The dialog is dismissed on either outcome.
                    if (result == null) {
                        G.toast(ctx, "网络连接失败，请稍后重试");
                    } else if (result.getError().equals("0")){
                        G.toast(ctx, "核销成功");
                        ((Activity) msg.obj).setCode_status("2");
                        notifyDataSetChanged();
                    }
                    G.dismissProgressDialog();
                    break;
            }
        }
    };

    /**
     * Holds the row's views, found once at inflation, so later getView calls for the same row skip
     * findViewById.
     */
    class ViewHolder {
        TextView forum_title;
        TextView forum_code;
        TextView forum_price;
        TextView forum_time;
        ImageView forum_img;
        Button forum_shop;
        LinearLayout linbg;
        TextView text_price;
    }
}
