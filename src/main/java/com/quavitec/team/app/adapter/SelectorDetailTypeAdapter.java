/*
 * Binds a list of MyChild items to rows that each show one type name in a TextView. The text
 * colour depends on whether that name appears in a separate list of strings, and the background
 * depends on the item's own check flag. Callers supply the items through setData and the
 * highlighted names through setData1. getView reads both lists each time a row is bound, so a
 * change to either one shows only when the list is drawn again.
 */
package com.quavitec.team.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavitec.team.app.model.MyChild;
import com.quavitec.team.app.util.DensityUtil;
import com.drabevex.quavitec.R;

import java.util.ArrayList;

public class SelectorDetailTypeAdapter extends BaseAdapter {

    private Context ctx;
    private LayoutInflater mInflate;
    /**
     * Must be set through setData before the adapter is attached: getCount and getItem read it
     * directly with no null check.
     */
    private ArrayList<MyChild> lists;
    /**
     * Names to draw in the theme colour. While this is null, getView leaves the text colour
     * unchanged.
     */
    private ArrayList<String> love;
    private  int width;

    public SelectorDetailTypeAdapter(Context ctx) {
        this.ctx = ctx;
        this.mInflate = LayoutInflater.from(ctx);
        // Screen width from getWidthInPx minus dip2px of 120, divided into three; the cast to int
        // comes before the division, so the result is truncated.
        width = (int) (DensityUtil.getWidthInPx(ctx)- DensityUtil.dip2px(ctx, 120))/3;

    }

    public ArrayList<MyChild> getData() {
        return lists;
    }

    public void setData(ArrayList<MyChild> lists) {
        this.lists = lists;
    }

    public void setData1(ArrayList<String> lists) {
        this.love = lists;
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
        // the holder is stored under a per-position tag key
        if (convertView == null || convertView.getTag(2130837832 + position) == null) {
            holder = new ViewHolder();
            convertView = mInflate.inflate(R.layout.item_course_type_detail, null);
            holder.forum_title = (TextView) convertView.findViewById(R.id.item_course_name);
            convertView.setTag(2130837832 + position, holder);
        } else {
            holder = (ViewHolder) convertView.getTag(2130837832 + position);
        }
        final  MyChild item = lists.get(position);
        holder.forum_title.setText(item.getType_name());
        // If no name list has been set, the colour is not touched, so the row keeps the layout's
        // colour or whatever this view was given before.
        if (love!=null){
            if (love.contains(item.getType_name())){
                holder.forum_title.setTextColor(ctx.getResources().getColor(R.color.theme_organe));
            }else {
                holder.forum_title.setTextColor(ctx.getResources().getColor(R.color.black));
            }
        }
        // The background is set in both branches, so a reused row never keeps a highlight from an
        // earlier bind.
        if (item.isCheckType()){
            holder.forum_title.setBackgroundColor(ctx.getResources().getColor(R.color.light_white));
        }else {
            holder.forum_title.setBackgroundColor(ctx.getResources().getColor(R.color.transparent));
        }
        return convertView;
    }

    class ViewHolder {
        TextView forum_title;
    }
}
