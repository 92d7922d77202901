/*
 * Shows a column of course types, each row with a name and an icon loaded from Contact.API_URL
 * plus the item's icon path. Rows whose isCheckType is true get a selected background, the theme
 * color and a right-pointing triangle. The list is supplied only through setData, so it must be
 * set before the adapter is attached.
 */
package com.quavitec.team.app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavitec.team.app.model.MyChild;
import com.quavitec.team.app.util.Contact;
import com.quavitec.team.app.util.DensityUtil;
import com.quavitec.team.app.util.NetAide;
import com.drabevex.quavitec.R;

import java.util.ArrayList;

public class AllCourseTypeAdapter extends BaseAdapter {

    private Context ctx;
    private LayoutInflater mInflate;

    private ArrayList<MyChild> lists;
    private int width;

    public AllCourseTypeAdapter(Context ctx) {
        this.ctx = ctx;
        this.mInflate = LayoutInflater.from(this.ctx);
        // One third of the screen width in pixels after subtracting 120 dp. The cast applies to
        // the difference before the integer division, so 1081 px minus 360 px for the 120 dp gives
        // 721 / 3 = 240.
        this.width = (int)(DensityUtil.getWidthInPx(ctx) - DensityUtil.dip2px(ctx, 120)) / 3;
    }

    /**
     * Returns the adapter's own list object, so changes made through it appear once
     * notifyDataSetChanged is called.
     */
    public ArrayList<MyChild> getData() {
        return lists;
    }

    public void setData(ArrayList<MyChild> lists){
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // The holder is stored under a tag key that depends on the position
        if (convertView == null || convertView.getTag(2130837832 + position) == null) {
            holder = new ViewHolder();
            convertView = mInflate.inflate(R.layout.item_course_title, null);
            holder.type_box = (LinearLayout) convertView.findViewById(R.id.type_box);
            holder.course_title_name = (TextView) convertView.findViewById(R.id.course_title_name);
            holder.course_title_icon = (ImageView) convertView.findViewById(R.id.course_title_icon);
            convertView.setTag((2130837832 + position), holder);
        } else {
            holder = (ViewHolder) convertView.getTag(2130837832 + position);
        }

        final MyChild item = this.lists.get(position);
        holder.course_title_name.setText(item.getType_name());

        Drawable tri = ctx.getResources().getDrawable(R.drawable.right_tri);
        // setCompoundDrawables draws a drawable with the bounds it already has, so without these
        // 10 by 10 pixel bounds the triangle would not appear.
        tri.setBounds(0, 0, 10, 10);
        // Both branches set the background, padding, text color and drawables, so a row redrawn
        // after its check state changes keeps nothing from the other state.
        if (item.isCheckType()) {
            holder.type_box.setBackground(ctx.getResources().getDrawable(R.drawable.type_title_style_selected));
            holder.course_title_name.setCompoundDrawablePadding(3);
            holder.course_title_name.setTextColor(ctx.getResources().getColor(R.color.theme_organe));
            holder.course_title_name.setCompoundDrawables(null, null, tri, null);
        } else {
            holder.type_box.setBackground(ctx.getResources().getDrawable(R.drawable.type_title_style));
            holder.course_title_name.setCompoundDrawablePadding(3);
            holder.course_title_name.setCompoundDrawables(null, null, null, null);
            holder.course_title_name.setTextColor(ctx.getResources().getColor(R.color.black));
        }

        // The icon is requested again on every getView call for the row.
        NetAide.setAsyncImage(holder.course_title_icon, Contact.API_URL + item.getIcon());

        return convertView;
    }

    class ViewHolder {
        LinearLayout type_box;
        TextView course_title_name;
        ImageView course_title_icon;
    }


}
