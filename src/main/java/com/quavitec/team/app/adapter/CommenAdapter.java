/*
 * Binds a list of Commen review records to rows of item_mine_commen, filling text, star rating,
 * badges, a title, an optional reply and a row of thumbnails. getView builds or reuses a
 * ViewHolder, stored in a view tag keyed by a constant plus the row position, then fills it from
 * the item at that position. Tapping a thumbnail opens ShowImageActivity with every image URL of
 * that review. Tapping the title box opens the school or course detail screen when its status is
 * "1", and otherwise shows a toast.
 */
package com.quavitec.team.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavitec.team.app.ShowImageActivity;
import com.quavitec.team.app.activitys.index.DetailSCourseActivity;
import com.quavitec.team.app.activitys.product.DetailSchoolActivity;
import com.quavitec.team.app.model.Commen;
import com.quavitec.team.app.util.Contact;
import com.quavitec.team.app.util.DensityUtil;
import com.quavitec.team.app.util.NetAide;
import com.drabevex.quavitec.R;

import java.util.ArrayList;

public class CommenAdapter extends BaseAdapter {

	private ArrayList<Commen> lists;
	private LayoutInflater mInflate;
	private Context ctx;
	/**
	 * Square size shared by every thumbnail, computed once in the constructor from the screen
	 * width.
	 */
	private LinearLayout.LayoutParams params;

	public CommenAdapter(Context ctx, ArrayList<Commen> lists) {
		this.ctx = ctx;
		mInflate = LayoutInflater.from(ctx);
		this.lists = lists;

		// A quarter of the screen width left after a 50 dp margin, so four thumbnails fit per row;
		// e.g. a 1080 px screen where dip2px gives 150 px yields (1080 - 150) / 4 = 232 after
		// truncation.
		int with = (int) ((DensityUtil.getWidthInPx(ctx) - DensityUtil.dip2px(ctx, 50.0F)) / 4.0F);
		params = new LinearLayout.LayoutParams(with, with);
	}

	/**
	 * Swaps the backing list only; the caller has to call notifyDataSetChanged for rows to
	 * refresh, and getCount needs a non-null list.
	 */
	public void setData(ArrayList<Commen> data) {
		this.lists = data;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// ViewHolder 按位置缓存在 convertView 的 tag 中
		if (convertView == null || convertView.getTag(2130837832 + position) == null) {

			holder = new ViewHolder();
			convertView = mInflate.inflate(R.layout.item_mine_commen, null);
			holder.mTime = (TextView) convertView.findViewById(R.id.detail_sc_commentime);
			holder.mRb = (RatingBar) convertView.findViewById(R.id.detail_sc_commenrating);
			holder.mContent = (TextView) convertView.findViewById(R.id.detail_sc_commencontent);
	
			holder.mReplyContent = (TextView) convertView.findViewById(R.id.detail_sc_comment_reply);
			holder.mCommentPic = (LinearLayout) convertView.findViewById(R.id.comment_pic);
			holder.mReplyLine = convertView.findViewById(R.id.reply_line);

			holder.isCoupon = (TextView) convertView.findViewById(R.id.tv_yh);
			holder.isTrial = (TextView) convertView.findViewById(R.id.tv_ty);
			holder.mCommentTitleBox = (RelativeLayout) convertView.findViewById(R.id.comment_title_box);
			holder.isCertified = (TextView) convertView.findViewById(R.id.is_certified);
			holder.mCommentTitle = (TextView) convertView.findViewById(R.id.comment_title);

			// Stored under the same position-derived key checked above, so a recycled view reuses
			// its holder only when it comes back for the same position.
			convertView.setTag(2130837832 + position, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(2130837832 + position);
		}

		if (lists != null) {
			
			final Commen item = lists.get(position);
			holder.mContent.setText(item.getCommen_content());
			holder.mTime.setText(item.getCommen_time());
			// total_star must be a parseable number; null or non-numeric text throws here.
			holder.mRb.setRating(Float.parseFloat(item.getTotal_star()));
			if (item.getMerchant_type() != null) {
				// Merchant type "1" shows the certified-individual badge and "2" the
				// certified-school badge; other values leave the badge untouched.
				if (item.getMerchant_type().equals("1")) {
					holder.isCertified.setVisibility(View.VISIBLE);
					holder.isCertified.setText("认证个人");
				} else if (item.getMerchant_type().equals("2")) {
					holder.isCertified.setVisibility(View.VISIBLE);
					holder.isCertified.setText("认证学校");
				}
			}
			if (!TextUtils.isEmpty(item.getHas_coupon()) && item.getHas_coupon().equals("1")) {
				holder.isCoupon.setVisibility(View.VISIBLE);
			}
			if (!TextUtils.isEmpty(item.getHas_trial()) && item.getHas_trial().equals("1")) {
				holder.isTrial.setVisibility(View.VISIBLE);
			}
			// Title precedence: comment_title is set first, then school_name overwrites it, then
			// course_name overwrites both; a course name equal to the literal text "null" shows a
			// course-finished message instead.
			if (item.getComment_title() != null) {
				holder.mCommentTitle.setText(item.getComment_title());
			}

			if (item.getSchool_name() != null) {
				holder.mCommentTitle.setText(item.getSchool_name());
			}

			if (item.getCourse_name() != null) {
				if (item.getCourse_name().equals("null")) {
					holder.mCommentTitle.setText("课程已讲完");
				} else {
					holder.mCommentTitle.setText(item.getCourse_name());
				}
			}

			if (!TextUtils.isEmpty(item.getCommen_pic())) {
				// Comma-separated relative paths, each prefixed with Contact.API_URL; e.g.
				// "a.jpg,b.jpg" gives two images loaded from API_URL + "a.jpg" and API_URL +
				// "b.jpg".
				final String[] pics = item.getCommen_pic().split(",");
				final String[] picUrls = new String[pics.length];
				holder.mCommentPic.removeAllViews();
				for (int i = 0; i < pics.length; i++) {
					ImageView img = new ImageView(ctx);
					img.setScaleType(ImageView.ScaleType.CENTER_CROP);
					Log.e("pic", pics[0]);
					img.setLayoutParams(params);
					// Per-image copies captured by the click listener; picUrls is fully filled by
					// the loop before any click can happen, so ShowImageActivity gets every URL
					// plus this image's index.
					final int index = i;
					picUrls[i] = Contact.API_URL + pics[i];
					final String url = (Contact.API_URL + pics[i]);
					NetAide.setAsyncImage(img, Contact.API_URL + pics[i]);
					holder.mCommentPic.addView(img);
					img.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							Intent intent = new Intent(ctx, ShowImageActivity.class);
							intent.putExtra("url", url);
							intent.putExtra("No", index);
							intent.putExtra("array", picUrls);
							ctx.startActivity(intent);
						}
					});
				}
			}

			// Runs after the loop, so a picture string shorter than 10 characters, such as
			// "a.jpg", is built and then cleared, leaving no thumbnails.
			if (item.getCommen_pic() == null || item.getCommen_pic().length() < 10) {
				holder.mCommentPic.removeAllViews();
			}

			if (!TextUtils.isEmpty(item.getComment_reply())) {
				holder.mReplyContent.setVisibility(View.VISIBLE);
				holder.mReplyLine.setVisibility(View.VISIBLE);
				holder.mReplyContent.setText("客服回复：" + item.getComment_reply());
			}

			// Decides at click time: a school_name leads to the school screen when shop_status is
			// "1", otherwise a course_id with course_status "1" leads to the course screen with
			// both ids; the status checked must be non-null.
			holder.mCommentTitleBox.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (item.getSchool_name() != null) {
						if (item.getShop_status().equals("1")) {
							Intent intent = new Intent(ctx, DetailSchoolActivity.class);
							intent.putExtra("school_id", item.getSchool_id());
							ctx.startActivity(intent);
						} else {
							Toast.makeText(ctx, "该学校已下架或不存在", Toast.LENGTH_SHORT).show();
						}

					} else if (item.getCourse_id() != null && item.getCourse_status().equals("1")) {
						Intent intent = new Intent(ctx, DetailSCourseActivity.class);
						intent.putExtra("school_id", item.getSchool_id());
						intent.putExtra("course_id", item.getCourse_id());
						ctx.startActivity(intent);
					} else {
						Toast.makeText(ctx, "该学校课程已下架或失效", Toast.LENGTH_SHORT).show();
					}

				}

			});
		}

		return convertView;
	}

	/**
	 * Views looked up once per inflated row so later binds skip findViewById.
	 */
	class ViewHolder {
		TextView mTime;
		RatingBar mRb;
		TextView mContent;

		TextView mReplyContent;

		TextView isCoupon;// 是否参加优惠券
		TextView isTrial;// 是否参加体验课
		TextView isCertified;// 是否认证
		TextView mCommentTitle;
		View mReplyLine;
		RelativeLayout mCommentTitleBox;
		LinearLayout mCommentPic;// 评论图片列表
	}

}
