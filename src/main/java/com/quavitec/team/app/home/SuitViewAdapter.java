/*
 * Binds suit entries to item_index_suit rows for an AdapterView such as a ListView. Like the
 * RecyclerView adapter, it works on the caller's list, replaces its contents with setData and
 * appends with setMoreData. getView keeps the row's views in the nested holder, stored as a view
 * tag under a key built from the position, and fills them from the entry at that position. Tapping
 * mSuitItem opens SuitDetailActivity with the suit and school ids. Unlike the RecyclerView
 * version, it shows the old price without a prefix or strike-through and the sold count without a
 * label.
 */
package com.quavitec.team.app.home;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.quavitec.team.app.model.IndexSuitModel;
import com.quavitec.team.app.util.Contact;
import com.quavitec.team.app.util.NetAide;
import com.quavitec.team.app.web.SuitDetailActivity;
import com.drabevex.quavitec.R;

import java.util.ArrayList;
import java.util.List;

public class SuitViewAdapter extends BaseAdapter {
    private List<IndexSuitModel.IndexSuit> lists = new ArrayList<>();
    private LayoutInflater mInflate;
    private Context context;

    /**
     * Keeps the caller's list object, so changes made through setData or setMoreData show in the
     * caller's list as well.
     */
    public SuitViewAdapter(Context context, List<IndexSuitModel.IndexSuit> suits) {
        this.lists = suits;
        this.context = context;
        mInflate = LayoutInflater.from(context);
    }

    public void setData(final ArrayList<IndexSuitModel.IndexSuit> suits) {
        lists.clear();
        lists.addAll(suits);
        Log.i("__WEB SECOND :", lists.toString());
    }

    public void setMoreData(final ArrayList<IndexSuitModel.IndexSuit> suits) {
        lists.addAll(suits);
        Log.i("__WEB THIRD :", lists.toString());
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
        // Each row's id is its suit id, not its position.
        return lists.get(position).getSuit_id();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SuitViewHolder holder;
        // holder is stored under a tag key offset by the item position
        if (convertView == null || convertView.getTag(2130837832 + position) == null) {
            holder = new SuitViewHolder();
            // Inflated with no parent, so it is not attached here; the AdapterView adds the
            // returned view itself.
            convertView = mInflate.inflate(R.layout.item_index_suit, null);
            holder.mSuitName = (TextView)convertView.findViewById(R.id.suit_name);
            holder.mCourseStar = (RatingBar)convertView.findViewById(R.id.course_star);
            holder.mCourseInterest = (TextView)convertView.findViewById(R.id.course_interest);
            holder.mShopDistance = (TextView)convertView.findViewById(R.id.shop_distance);
            holder.mPrice = (TextView)convertView.findViewById(R.id.price);
            holder.mOldPrice = (TextView)convertView.findViewById(R.id.old_price);
            holder.mSold = (TextView)convertView.findViewById(R.id.sold);
            holder.mShopName = (TextView)convertView.findViewById(R.id.shop_name);
            holder.mHead = (ImageView)convertView.findViewById(R.id.img_head);
            holder.mCertified = (ImageView)convertView.findViewById(R.id.is_certified);
            holder.mSuitItem = (LinearLayout)convertView.findViewById(R.id.suit_item);

            convertView.setTag(2130837832 + position, holder);
        } else {
            holder = (SuitViewHolder)convertView.getTag(2130837832 + position);
        }

        final IndexSuitModel.IndexSuit suit = lists.get(position);

        NetAide.setRoundImage(holder.mHead, Contact.API_URL + suit.getHead_pic());
        holder.mSuitName.setText(suit.getSuit_name());
        // Text that is not a number makes parseFloat throw NumberFormatException, just as in the
        // RecyclerView adapter.
        holder.mCourseStar.setRating(Float.parseFloat(suit.getCourse_star()));
        holder.mCourseInterest.setText(suit.getCourse_interest());
        holder.mShopName.setText(suit.getSchool_name());
        holder.mShopDistance.setText(suit.getDistance());
        holder.mPrice.setText(suit.getPrice() + "元");
        // Shown with no "原价" prefix and no strike-through, unlike the RecyclerView row.
        holder.mOldPrice.setText(suit.getOld_price());
        holder.mSold.setText("" + suit.getSuit_sold());
        // getIs_certified must not be null. The badge shows only when the value is "1".
        if (suit.getIs_certified().equals("1")) {
            holder.mCertified.setVisibility(View.VISIBLE);
        } else {
            holder.mCertified.setVisibility(View.GONE);
        }

        // A new listener is set on each bind, and it captures this position's suit, so a reused
        // row opens the entry it now shows.
        holder.mSuitItem.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view)
            {
                Intent intent = new Intent(context, SuitDetailActivity.class);
                intent.putExtra("suit_id", "" + suit.getSuit_id());
                intent.putExtra("school_id", "" + suit.getSchool_id());
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * A holder for this adapter only, separate from the RecyclerView holder class of the same
     * name; getView fills its fields by hand.
     */
    class SuitViewHolder {
        ImageView mHead;
        TextView mSuitName;
        RatingBar mCourseStar;
        TextView mCourseInterest;
        TextView mShopDistance;
        TextView mPrice;
        TextView mOldPrice;
        TextView mSold;
        TextView mShopName;
        ImageView mCertified;
        LinearLayout mSuitItem;
    }
}
