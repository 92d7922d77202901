/*
 * Lists a user's babies with nickname, birthday and a round thumbnail, and offers edit and delete
 * on each row. Edit opens BabyEditActivity with the baby's id as a string extra. Delete first
 * shows a dialog; deleteBaby then records the row in currentPosition, posts the request on a
 * TDUtils worker, stores the parsed reply in result_delete and sends message 1. On success the
 * handler drops that row, redraws the list and calls showAdd on the owning MineFragment.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.quavitec.team.app.fragment.MineFragment;
import com.quavitec.team.app.model.IndexModel;
import com.quavitec.team.app.model.LoginModel;
import com.quavitec.team.app.util.Contact;
import com.quavitec.team.app.util.G;
import com.quavitec.team.app.util.MJsonUtils;
import com.quavitec.team.app.util.NetAide;
import com.quavitec.team.app.util.TDUtils;
import com.quavitec.team.app.util.UserInfoSaver;
import com.quavitec.team.app.web.BabyEditActivity;
import com.drabevex.quavitec.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class BabyAdapter extends BaseAdapter {

    private Context ctx;
    private LayoutInflater mInflate;

    private ArrayList<IndexModel.Index> lists;
    /**
     * The fragment the handler calls showAdd on after a successful delete.
     */
    protected MineFragment my;

    public BabyAdapter(Context ctx, ArrayList<IndexModel.Index> lists, MineFragment my) {
        this.ctx = ctx;
        this.mInflate = LayoutInflater.from(ctx);
        this.lists = lists;
        this.my = my;
    }

    public void setData(ArrayList<IndexModel.Index> lists) {
        this.lists = lists;
    }

    /**
     * The row index the handler removes after a successful delete. Both setPosition and deleteBaby
     * overwrite it, so the row removed is whichever value is stored when message 1 is handled.
     */
    private int currentPosition ;
    public void setPosition(int currentposition) {
        this.currentPosition = currentposition;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // The holder is stored under a tag key that depends on the position
        if (convertView == null || convertView.getTag(2130837832 + position) == null) {
            holder = new ViewHolder();
            convertView = mInflate.inflate(R.layout.item_baby_list, null);
            holder.baby_nickname = (TextView) convertView.findViewById(R.id.baby_nickname);
            holder.baby_birthday = (TextView) convertView.findViewById(R.id.baby_birthday);
            holder.baby_delete = (TextView) convertView.findViewById(R.id.baby_delete);
            holder.baby_edit = (TextView) convertView.findViewById(R.id.baby_edit);
            holder.baby_thumbs = (ImageView) convertView.findViewById(R.id.baby_thumbs);
            convertView.setTag((2130837832 + position), holder);
        } else {
            holder = (ViewHolder) convertView.getTag(2130837832 + position);
        }

        final IndexModel.Index item = this.lists.get(position);
        holder.baby_nickname.setText(item.getBaby_nickname());
        // A null birthday shows "---" after the label instead of the text null that string
        // concatenation would produce.
        holder.baby_birthday.setText("宝宝生日：" + ((item.getBaby_birthday() == null) ? "---" : item.getBaby_birthday()));

        NetAide.setRoundImage(holder.baby_thumbs, Contact.API_URL + item.getBaby_thumbs());

        holder.baby_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ctx, BabyEditActivity.class);
                // Appending an empty string turns the int id into the String extra stored under
                // "id".
                intent.putExtra("id", item.getId() + "");
                ctx.startActivity(intent);
            }
        });

        // A final copy lets the anonymous listener capture the row, since the position parameter
        // itself is not final.
        final int capturedPosition = position ;
        holder.baby_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                G.showCommenDialog(ctx, "删除" + item.getBaby_nickname() + "信息",
                        "确定要删除【" + item.getBaby_nickname() + "】吗？", new Runnable() {
                            @Override
                            public void run() {
                                // deleteBaby is called only from the Runnable passed to the
                                // dialog, not directly from the tap.
                                deleteBaby(item.getId(), capturedPosition);
                            }
                        });
            }
        });

        return convertView;
    }


    protected LoginModel result_delete;
    protected void deleteBaby(final int id, final int position) {
        // Set before the network check, so the stored position changes even when no request is
        // sent.
        this.currentPosition = position;
        if (NetAide.isNetworkAvailable(ctx)) {
            G.showPd(ctx);
            TDUtils.execute(new Runnable() {
                public void run() {
                    try {
                        // The request path is api, then user, then baby_delete, with the logged-in
                        // user id and the baby's id.
                        NetAide.HttpArgs ha = new NetAide.HttpArgs("api");
                        ha.add("user");
                        ha.add("baby_delete");
                        ha.put("user_id", UserInfoSaver.getUid());
                        ha.put("id", id);

                        JSONObject root = new JSONObject(NetAide.postJSONByPara(ha));
                        if (root != null) {
                            result_delete = MJsonUtils.getJsonBean(LoginModel.class, root);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A failed request or parse sends message 1 with no result.
                        result_delete = null;
                    }
                    // The message carries no data; the handler reads the outcome from
                    // result_delete and the row from currentPosition.
                    handler.sendEmptyMessage(1);
                }
            });
        } else {
            G.toast(ctx, R.string.noconnection);
        }
    }

    /**
     * Bound to the Looper of the thread that creates the adapter, which must be the UI thread
     * because the handler changes the list and shows toasts.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // On error "0", the row at currentPosition is removed before the redraw and
                    // before showAdd. Otherwise the server message, or for no result a failure, is
                    // shown. The dialog is dismissed either way.
                    if (result_delete == null) {
                        G.toast(ctx, "网络连接失败，请稍后重试");
                    } else if (result_delete.getError().equals("0")){
                        G.toast(ctx, "删除成功");
                        // currentPosition is an int, so ArrayList.remove(int) removes by index; an
                        // index at or past the list size throws IndexOutOfBoundsException.
                        lists.remove(currentPosition);
                        notifyDataSetChanged();
                        my.showAdd();
                    }else{
                        G.toast(ctx, result_delete.getMessage());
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
        TextView baby_nickname;
        TextView baby_birthday;
        TextView baby_delete;
        TextView baby_edit;
        ImageView baby_thumbs;
    }
}
