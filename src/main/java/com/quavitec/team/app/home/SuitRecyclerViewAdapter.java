/*
 * Binds suit entries to item_index_suit rows for a RecyclerView. It works directly on the list
 * given to its constructor: setData clears and refills it, and setMoreData appends to it. Neither
 * method tells the RecyclerView about the change. Two click paths are set up. A click on the whole
 * row view goes to this adapter's onClick, which passes the row's position to an optional
 * MyItemClickListener. A click on the inner mSuitItem view opens SuitDetailActivity for that suit.
 */
package com.quavitec.team.app.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavitec.team.app.model.IndexSuitModel;
import com.quavitec.team.app.util.Contact;
import com.quavitec.team.app.util.NetAide;
import com.quavitec.team.app.web.SuitDetailActivity;
import com.drabevex.quavitec.R;

import java.util.ArrayList;
import java.util.List;

public class SuitRecyclerViewAdapter extends RecyclerView.Adapter<SuitViewHolder>
        implements View.OnClickListener
{
    private List<IndexSuitModel.IndexSuit> lists = new ArrayList<>();
    private MyItemClickListener mOnItemClickListener = null;
    private Context context;

    /**
     * Keeps the caller's list object instead of copying it, so the default empty list above is
     * replaced and later changes are visible to both sides.
     */
    public SuitRecyclerViewAdapter(Context context, List<IndexSuitModel.IndexSuit> suits) {
        this.lists = suits;
        this.context = context;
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
    public SuitViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_index_suit, parent, false);
        SuitViewHolder viewHolder = new SuitViewHolder(view);
        view.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(SuitViewHolder holder, final int position) {
        // position must be below lists.size().
        final IndexSuitModel.IndexSuit suit = lists.get(position);

        NetAide.setRoundImage(
                holder.mHead,
                Contact.API_URL + suit.getHead_pic()
        );
        holder.mSuitName.setText(suit.getSuit_name());
        // The star text is parsed as a float; for example, "4.5" shows four and a half stars, and
        // text that is not a number throws NumberFormatException.
        holder.mCourseStar.setRating(Float.parseFloat(suit.getCourse_star()));
        holder.mCourseInterest.setText(suit.getCourse_interest());
        holder.mShopName.setText(suit.getSchool_name());
        holder.mShopDistance.setText(suit.getDistance());
        holder.mPrice.setText(suit.getPrice() + "元");
        holder.mOldPrice.setText("原价" + suit.getOld_price());
        // Draws the old price with a line through it.
        holder.mOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        holder.mSold.setText("已售：" + suit.getSuit_sold());
        // The badge shows only for "1"; any other value hides it, which also resets a recycled
        // row.
        if (suit.getIs_certified().equals("1")) {
            holder.mCertified.setVisibility(View.VISIBLE);
        } else {
            holder.mCertified.setVisibility(View.GONE);
        }

        // Stores the position for this adapter's onClick, which casts the tag straight to int.
        holder.itemView.setTag(position);

        holder.mSuitItem.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view)
            {
                Intent intent = new Intent(context, SuitDetailActivity.class);
                // Both ids are turned into strings by joining them to "" before they go into the
                // extras.
                intent.putExtra("suit_id", "" + suit.getSuit_id());
                intent.putExtra("school_id", "" + suit.getSchool_id());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    @Override
    public void onClick(View v) {
        // 另外一种方式
        if (mOnItemClickListener != null) {
            // Does nothing unless a listener was set through setOnItemClickListener.
            mOnItemClickListener.onItemClick(v, (int)v.getTag());
        }
    }

    public void setOnItemClickListener(MyItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
}
