/*
 * Lists a user's collected courses with course name, merchant name and star score, and lets each
 * row be removed from the collection. The delete icon calls deleteCollectCourse, which posts the
 * request on a TDUtils worker with the token, user id, course id and school id. The worker stores
 * the parsed reply in result and sends message 0 with the row index in arg1. The handler, on the
 * thread that built the adapter, removes that row and redraws when the reply's error is "0", and
 * otherwise shows the reply's message.
 */
package com.quavitec.team.app.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.quavitec.team.app.application.MainApplication;
import com.quavitec.team.app.model.Commen;
import com.quavitec.team.app.model.LoginModel;
import com.quavitec.team.app.util.G;
import com.quavitec.team.app.util.MJsonUtils;
import com.quavitec.team.app.util.NetAide;
import com.quavitec.team.app.util.TDUtils;
import com.quavitec.team.app.util.UserInfoSaver;
import com.drabevex.quavitec.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class CollectAdapter extends BaseAdapter {

    private Context ctx;
    private LayoutInflater mInflate;

    private ArrayList<Commen> lists;

    public CollectAdapter(Context ctx, ArrayList<Commen> lists) {
        this.ctx = ctx;
        this.mInflate = LayoutInflater.from(ctx);
        this.lists = lists;
    }

    /**
     * Only swaps the reference; the list redraws with the new rows after notifyDataSetChanged.
     */
    public void setData(ArrayList<Commen> lists) {
        this.lists = lists;
    }

    @Override
    public int getCount() {
        return this.lists.size();
    }

    @Override
    public Object getItem(int position) {
        return this.lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row index, so after a delete every row below the removed one gets a new
        // id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // The holder is stored under a tag key that depends on the position
        if (convertView == null || convertView.getTag(2130837832 + position) == null) {
            holder = new ViewHolder();
            convertView = mInflate.inflate(R.layout.item_mine_collect, null);
            holder.forum_title = (TextView) convertView.findViewById(R.id.item_collect_title);
            holder.forum_content = (TextView) convertView.findViewById(R.id.item_collect_tcontent);
            holder.forum_img = (ImageView) convertView.findViewById(R.id.item_collect_img);
            holder.forum_count = (TextView) convertView.findViewById(R.id.item_collect_rascore);
            holder.forum_ratingBar = (RatingBar) convertView.findViewById(R.id.item_collect_ratingbar);
            holder.forum_delete = (ImageView) convertView.findViewById(R.id.item_collect_delete);
            convertView.setTag((2130837832 + position), holder);
        } else {
            holder = (ViewHolder) convertView.getTag(2130837832 + position);
        }

        final Commen item = lists.get(position);
        holder.forum_content.setText(item.getMerchant_name());
        holder.forum_title.setText(item.getCourse_name());
        holder.forum_count.setText(item.getTotal_star());
        // The same star string is shown as text and parsed for the rating bar; a value that is not
        // a number throws NumberFormatException, and a null one throws NullPointerException, so
        // getView fails for that row.
        holder.forum_ratingBar.setRating(Float.parseFloat(item.getTotal_star()));

        holder.forum_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row index captured when the row was bound is sent along, and the handler
                // removes whatever sits at that index when the reply arrives.
                deleteCollectCourse(item, position);
            }
        });

        return convertView;
    }


    /**
     * With no network only a toast is shown and no request is made. Otherwise the progress dialog
     * opens before the worker starts, and the handler closes it.
     */
    protected void deleteCollectCourse(final Commen item, final int position) {
        if (NetAide.isNetworkAvailable(ctx)) {
            G.showPd(ctx);
            TDUtils.execute(new Runnable() {
                public void run() {
                    try {
                        // The request path is api, then course, then collection.
                        NetAide.HttpArgs ha = new NetAide.HttpArgs("api");
                        ha.add("course");
                        ha.add("collection");
                        ha.put("token", MainApplication.getInstance().getPhoneToken());
                        ha.put("user_id", UserInfoSaver.getUid());
                        ha.put("course_id", item.getCourse_id());
                        ha.put("school_id", item.getSchool_id());
                        JSONObject root = new JSONObject(NetAide.postJSONByPara(ha));
                        if (root != null) {
                            result = MJsonUtils.getJsonBean(LoginModel.class, root);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        result = null;
                    }
                    // The handler removes the row, on the main thread, once the error field says
                    // the server deleted it.
                    handler.obtainMessage(0, position, 0).sendToTarget();
                }
            });
        } else {
            G.toast(ctx, R.string.noconnection);
        }
    }

    /**
     * Written on the worker thread and read by the handler after message 0 (whose arg1 is the
     * row); null when the request or its reply failed.
     */
    protected LoginModel result;
    /**
     * Bound to the Looper of the thread that creates the adapter, which must be the UI thread
     * because handleMessage changes the list and shows toasts.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // On error "0", the adapter shows a toast, removes the row and redraws;
                    // otherwise it shows the failure. The progress dialog is dismissed on either
                    // outcome.
                    if (result == null) {
                        G.toast(ctx, "网络连接失败，请稍后重试");
                    } else if (result.getError().equals("0")){
                        G.toast(ctx, "\u027e\ufffd\ufffd\ufffd\u0279\ufffd");
                        // arg1 is an int, so ArrayList.remove(int) removes by index rather than
                        // searching for an equal object.
                        lists.remove(msg.arg1);
                        notifyDataSetChanged();
                    } else {
                        G.toast(ctx, result.getMessage());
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
        TextView forum_content;
        TextView forum_count;
        ImageView forum_img;
        ImageView forum_delete;
        RatingBar forum_ratingBar;
    }
}
