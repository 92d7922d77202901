/*
 * Binds ForumModel.Forum posts into item_forumlist rows. current picks which parts show, and
 * xianshi picks what a picture tap opens. Each bind sets the flag icons, title, author, content or
 * poster name, counts, time, a row of images built from the comma-separated topic_pic, and a floor
 * label taken from the position. deleteNewsCourse sends a request on a TDUtils worker, stores the
 * parsed reply in result, then posts a message carrying the item. handler reads result on its own
 * thread, removes that item and refreshes the list. The shared result field is how the worker
 * hands its outcome to the handler.
 */
package com.quavitec.team.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavitec.team.app.ShowImageActivity;
import com.quavitec.team.app.activitys.forum.DetailForumActivity;
import com.quavitec.team.app.application.MainApplication;
import com.quavitec.team.app.model.ForumModel;
import com.quavitec.team.app.model.LoginModel;
import com.quavitec.team.app.util.Contact;
import com.quavitec.team.app.util.DensityUtil;
import com.quavitec.team.app.util.G;
import com.quavitec.team.app.util.MJsonUtils;
import com.quavitec.team.app.util.NetAide;
import com.quavitec.team.app.util.TDUtils;
import com.quavitec.team.app.util.UserInfoSaver;
import com.quavitec.team.emotion.face.FaceConversionUtil;
import com.drabevex.quavitec.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class ForumAdapter extends BaseAdapter {
	private ArrayList<ForumModel.Forum> lists;
	private LayoutInflater mInflate;
	/**
	 * Rebuilt on each bind, so it holds the image URLs of the last row bound.
	 */
	private ArrayList<String> picList;
	private ImageLoader loader;
	/**
	 * Modes 4 and 5 show the content box instead of the poster name, and mode 5 also hides the
	 * counts.
	 */
	private int current;
	private Object options;
	private Context ctx;
	private int currentPosition;
	/**
	 * One params object is shared by every image of every row. Its side is (screen width in px
	 * minus dip2px(50)) / 4, truncated; if those give 1080 and 150, that is 232.
	 */
	private LinearLayout.LayoutParams params;
	/**
	 * 0 makes a picture tap open ShowImageActivity, 1 opens DetailForumActivity, and any other
	 * value leaves the pictures without a tap.
	 */
	private int xianshi=0;

	/**
	 * This constructor leaves xianshi at 0, so picture taps open the image viewer.
	 */
	public ForumAdapter(Context ctx, ArrayList<ForumModel.Forum> lists, int current) {
		this.ctx = ctx;
		mInflate = LayoutInflater.from(ctx);
		this.current = current;
		this.lists = lists;
		int picWidth = (int) ((DensityUtil.getWidthInPx(ctx) - DensityUtil.dip2px(ctx, 50)) / 4);
		params = new LinearLayout.LayoutParams(picWidth, picWidth);
	}
	
	public ForumAdapter(Context ctx, ArrayList<ForumModel.Forum> lists, int current,int xianshi) {
		this.ctx = ctx;
		mInflate = LayoutInflater.from(ctx);
		this.current = current;
		this.lists = lists;
		this.xianshi = xianshi;
		int picWidth = (int) ((DensityUtil.getWidthInPx(ctx) - DensityUtil.dip2px(ctx, 50)) / 4);
		params = new LinearLayout.LayoutParams(picWidth, picWidth);
	}

	/**
	 * Replaces the list without calling notifyDataSetChanged.
	 */
	public void setData(ArrayList<ForumModel.Forum> lists) {
		this.lists = lists;
	}

	public int getCount() {
		return lists.size();
	}

	public Object getItem(int position) {
		return lists.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		LinearLayout forum_pic, forum_content_box,item_title_box;
		TextView forum_title, forum_content, forum_time, forum_user, forum_count, forum_louzhu,forum_post_man,floor;
		ImageView forum_head, forum_zhiding, forum_tu, forum_jing, forum_huo, forum_xin;
		View content_line;
	}

	public View getView(int position, View contentView, ViewGroup parent) {
		ViewHolder holder;
		// holder is tagged under a per-position key
		if (contentView != null && contentView.getTag(2130837832 + position) != null) {
			holder = (ViewHolder) contentView.getTag(2130837832 + position);
		} else {
			holder = new ViewHolder();
			contentView = mInflate.inflate(R.layout.item_forumlist, null);
			holder.forum_title = (TextView) contentView.findViewById(R.id.item_forum_title);
			holder.forum_content = (TextView) contentView.findViewById(R.id.item_forum_content);
			holder.forum_time = (TextView) contentView.findViewById(R.id.item_forum_time);
			holder.forum_count = (TextView) contentView.findViewById(R.id.item_forum_count);
			holder.forum_user = (TextView) contentView.findViewById(R.id.item_forum_user);

			holder.forum_louzhu = (TextView) contentView.findViewById(R.id.item_forum_louzhu);
			holder.forum_post_man = (TextView) contentView.findViewById(R.id.item_forum_postman);

			holder.forum_zhiding = (ImageView) contentView.findViewById(R.id.item_forum_zhiding);
			holder.forum_xin = (ImageView) contentView.findViewById(R.id.item_forum_xin);
			holder.forum_huo = (ImageView) contentView.findViewById(R.id.item_forum_huo);
			holder.forum_tu = (ImageView) contentView.findViewById(R.id.item_forum_tu);
			holder.forum_jing = (ImageView) contentView.findViewById(R.id.item_forum_jing);
			holder.forum_head = (ImageView) contentView.findViewById(R.id.item_forum_head);

			holder.forum_pic = (LinearLayout) contentView.findViewById(R.id.forum_pic);
			holder.forum_content_box = (LinearLayout) contentView.findViewById(R.id.forum_content_box);
			holder.item_title_box=(LinearLayout)contentView.findViewById(R.id.item_title_box);
			holder.content_line=contentView.findViewById(R.id.content_line);
			holder.floor=(TextView)contentView.findViewById(R.id.floor);

			contentView.setTag(2130837832 + position, holder);
		}
		// Overwritten on every bind, so it holds the position bound most recently.
		currentPosition = position;
		// With a null or empty list the row is returned as inflated, with nothing filled.
		if (lists != null && lists.size() > 0) {
			final ForumModel.Forum item = lists.get(position);

			// A "1" shows the icon, anything else hides it, so a rebound view shows only this post's
			// icons.
			if (item.getIs_zhiding() != null && item.getIs_zhiding().equals("1")) {
				holder.forum_zhiding.setVisibility(View.VISIBLE);
			} else {
				holder.forum_zhiding.setVisibility(View.GONE);
			}
			if (item.getIs_xin() != null && item.getIs_xin().equals("1")) {
				holder.forum_xin.setVisibility(View.VISIBLE);
			} else {
				holder.forum_xin.setVisibility(View.GONE);
			}
			if (item.getIs_tu() != null && item.getIs_tu().equals("1")) {
				holder.forum_tu.setVisibility(View.VISIBLE);
			} else {
				holder.forum_tu.setVisibility(View.GONE);
			}
			if (item.getIs_huo() != null && item.getIs_huo().equals("1")) {
				holder.forum_huo.setVisibility(View.VISIBLE);
			} else {
				holder.forum_huo.setVisibility(View.GONE);
			}
			if (item.getIs_jing() != null && item.getIs_jing().equals("1")) {
				holder.forum_jing.setVisibility(View.VISIBLE);
			} else {
				holder.forum_jing.setVisibility(View.GONE);
			}
           // An empty title hides both the title box and its divider line; a title shows them again.
           if(!TextUtils.isEmpty(item.getTopic_title())){
        	   holder.forum_title.setText(item.getTopic_title());
        	   holder.content_line.setVisibility(View.VISIBLE);
        	   holder.item_title_box.setVisibility(View.VISIBLE);
           }else{
        	   holder.content_line.setVisibility(View.GONE);
        	   holder.item_title_box.setVisibility(View.GONE);
           }
			holder.forum_user.setText(item.getRepost_user_name());

			// Only an exact "0" hides the thread-starter label; null shows it.
			if (item.getIs_louzhu() != null && item.getIs_louzhu().equals("0")) {
				holder.forum_louzhu.setVisibility(View.GONE);
			} else {
				holder.forum_louzhu.setVisibility(View.VISIBLE);
			}
			// Each content branch clears the text with setText("") before appending, so a reused
			// row drops its old content. HTML in topic_content is reduced to plain text before
			// face conversion, and when topic_content is empty, repost_content is used.
			if (current == 4 || current == 5) {
				holder.forum_post_man.setVisibility(View.GONE);
				holder.forum_content_box.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(item.getTopic_content())) {
					holder.forum_content.setText("");
					holder.forum_content.append(FaceConversionUtil.getInstace().getExpressionString(ctx,
							Html.fromHtml(item.getTopic_content()).toString()));
				}else{
					holder.forum_content.setText("");
					holder.forum_content.append(FaceConversionUtil.getInstace().getExpressionString(ctx,
							item.getRepost_content()));
				}
			} else {
				// Other modes only set the poster name and leave the content box's visibility as
				// it was.
				holder.forum_post_man.setText(item.getPost_user_name());
			}
			// The avatar is loaded only when an icon path exists; otherwise the view keeps
			// whatever image it had.
			if (!TextUtils.isEmpty(item.getRepost_user_icon())) {
				NetAide.setCircleImage(holder.forum_head, Contact.API_URL + item.getRepost_user_icon());
			}

			if (current == 5) {
				holder.forum_count.setVisibility(View.GONE);
			} else {

				// Shows reposts over views, with the repost count coloured through G.getHtmlColor:
				// 3 and 120 give "(3/120)".
				holder.forum_count.setText(Html.fromHtml("(" + G.getHtmlColor(ctx, item.getTopic_repost_count(), R.color.theme_organe) + "/" + item.getTopic_view_count()
						+ ")"));

			}
			// The topic's publish time is preferred, and the repost time is used when it is empty.
			if (!TextUtils.isEmpty(item.getTopic_pub_time())) {
				holder.forum_time.setText(item.getTopic_pub_time());
			} else {
				holder.forum_time.setText(item.getRepost_time());
			}

			picList = new ArrayList<String>();
			if (!TextUtils.isEmpty(item.getTopic_pic())) {
				// "a.jpg,b.jpg" yields two paths and so two images.
				String[] paths = item.getTopic_pic().split(",");
				// Full URLs of all pictures, passed to the viewer together with the tapped index.
				final String[] picss = new String[paths.length];
				// Drops the images of the previous bind before adding this post's images.
				holder.forum_pic.removeAllViews();
				for (int i = 0; i < paths.length; i++) {

					
					ImageView img = new ImageView(ctx);
					img.setScaleType(ImageView.ScaleType.CENTER_CROP);
					Log.e("pic", paths[0]);
					if (i != 0) {
						params.rightMargin = DensityUtil.dip2px(ctx, 5);
					}
					img.setLayoutParams(params);

					final String url = Contact.API_URL + paths[i];
					// Each listener captures its own index and URL, so the viewer opens at the
					// tapped picture.
					final int index = i;
					 String uri = Contact.API_URL + paths[i];
					 picList.add(uri);
					 picss[i]=uri;
					
					NetAide.setAsyncImage(img, Contact.API_URL + paths[i]);
					holder.forum_pic.addView(img);
				
					
					if(xianshi==0){
					img.setOnClickListener(new View.OnClickListener() {

						

						@Override
						public void onClick(View v) {
							Log.i("info", "--------------");
							
							Intent intent = new Intent(ctx, ShowImageActivity.class);
							intent.putExtra("url", url);
							intent.putExtra("No", index);
							intent.putExtra("array", picss);
							ctx.startActivity(intent);
							
						}
					});
					}else if(xianshi==1){
						img.setOnClickListener(new View.OnClickListener() {

							

							@Override
							public void onClick(View v) {
								Log.i("info", "--------------");
								Intent intent = new Intent(ctx,DetailForumActivity.class);
								// The whole post goes as an extra, which putExtra accepts only
								// because Forum is Serializable or Parcelable.
								intent.putExtra("entity", item);
								ctx.startActivity(intent);
								
							}
						});
					}
				}

			}
			
			// A topic_pic shorter than 10 characters clears the image row: "a.jpg" (5 characters)
			// shows no picture, even though the loop added one.
			if(TextUtils.isEmpty(item.getTopic_pic()) || item.getTopic_pic().length()<10){
				holder.forum_pic.removeAllViews();
			}
			
			// Labels start at position 1, so position 3 shows "3楼". Position 0 is not touched
			// here.
			if(position>0){
				holder.floor.setVisibility(View.VISIBLE);
				holder.floor.setText(position+"楼");
			}
		}
		return contentView;
	}

	private void imageBrower(int position, String[] urls1) {
	}
	

	/**
	 * Written by the worker thread and read by handler; null means the request failed.
	 */
	protected LoginModel result;

	/**
	 * Works only with a network connection. It shows a progress dialog, then posts the token, user
	 * id and topic id off the UI thread.
	 */
	protected void deleteNewsCourse(final ForumModel.Forum item) {
		if (NetAide.isNetworkAvailable(ctx)) {
			G.showPd(ctx);
			TDUtils.execute(new Runnable() {
				@Override
				public void run() {
					try {
						NetAide.HttpArgs ha = new NetAide.HttpArgs("api");
						ha.add("bbs");
						ha.add("collection");
						ha.put("token", MainApplication.getInstance().getPhoneToken());
						ha.put("user_id", UserInfoSaver.getUid());
						ha.put("topic_id", item.getTopic_id());// 论坛ID
						// Any network or JSON parse failure throws and is caught below.
						JSONObject root = new JSONObject(NetAide.postJSONByPara(ha));
						if (root != null) {
							result = MJsonUtils.getJsonBean(LoginModel.class, root);
						}
					} catch (Exception e) {
						// A null result tells handler to report the failure.
						result = null;
						e.printStackTrace();
					}
					// The item goes with the message, so the handler removes the post the request was for.
					handler.obtainMessage(0, item).sendToTarget();
				}
			});

		} else {
			G.toast(ctx, R.string.noconnection);
		}
	}

	/**
	 * With no Looper given, the Handler runs on the thread that created the adapter, so the list
	 * update happens there.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Error "0" counts as success. The item the request was for is removed and the list
				// refreshed; a failed request is reported.
				if (result == null) {
					G.toast(ctx, "网络连接失败，请稍后重试");
				} else if (result.getError().equals("0")) {
					// remove(Object) finds the post with equals and drops only the first match.
					lists.remove(msg.obj);
					notifyDataSetChanged();
				}
				// The dialog is dismissed in every outcome of message 0.
				G.dismissProgressDialog();
				break;

			}
		};
	};


	
}
