/*
 * Holds the views of one suit row for SuitRecyclerViewAdapter. It looks them up once by id in the
 * constructor, so each bind only sets values on fields it already has. The MyItemClickListener
 * method it implements has an empty body. Clicks are instead handled by the adapter's own onClick
 * and by the listener set on mSuitItem.
 */
package com.quavitec.team.app.home;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.drabevex.quavitec.R;

class SuitViewHolder extends RecyclerView.ViewHolder implements MyItemClickListener {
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

    /**
     * Each id must be in the inflated layout; if one is missing, findViewById returns null and
     * binding that field fails.
     */
    public SuitViewHolder(View itemView) {
        super(itemView);
        mSuitName = (TextView)itemView.findViewById(R.id.suit_name);
        mCourseStar = (RatingBar)itemView.findViewById(R.id.course_star);
        mCourseInterest = (TextView)itemView.findViewById(R.id.course_interest);
        mShopDistance = (TextView)itemView.findViewById(R.id.shop_distance);
        mPrice = (TextView)itemView.findViewById(R.id.price);
        mOldPrice = (TextView)itemView.findViewById(R.id.old_price);
        mSold = (TextView)itemView.findViewById(R.id.sold);
        mShopName = (TextView)itemView.findViewById(R.id.shop_name);
        mHead = (ImageView)itemView.findViewById(R.id.img_head);
        mCertified = (ImageView)itemView.findViewById(R.id.is_certified);
        mSuitItem = (LinearLayout)itemView.findViewById(R.id.suit_item);
    }

    @Override
    public void onItemClick(View view, int postion) {
    }
}
