/*
 * Binds a list of Suit packages to rows that each show one icon and one line of text. getView
 * chooses the icon and text from suit_type first, then the promotion flag, then trade_mode. It
 * sums amounts with add, appends a gift note when one is flagged, and strips a zero fraction
 * before 元.
 */
package com.quavitec.team.app.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabevex.quavitec.R;

import java.math.BigDecimal;
import java.util.ArrayList;

public class SuitAdapter extends BaseAdapter {

	private LayoutInflater mInflate;
	private Context ctx;
	private ArrayList<Suit> lists;

	public SuitAdapter(Context ctx, ArrayList<Suit> lists) {
		super();
		this.ctx = ctx;
		this.mInflate = LayoutInflater.from(ctx);
		this.lists = lists;
	}

	/**
	 * getCount, getItem and getView read this list directly, so a null list makes them throw.
	 */
	public void setData(ArrayList<Suit> lists) {
		this.lists = lists;
	}

	public int getCount() {
		return lists.size();
	}

	public Object getItem(int position) {
		return lists.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable if the list is reordered.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The holder is tagged under a per-position key
		if (convertView != null
				&& convertView.getTag(2130837832 + position) != null) {
			holder = (ViewHolder) convertView.getTag(2130837832
					+ position);
		} else {
			// A recycled view that belongs to another position has no holder under this position's
			// key, so a fresh row is inflated instead of being reused.
			holder = new ViewHolder();
			convertView = mInflate.inflate(R.layout.item_suit, null);
			holder.suit_name = (TextView) convertView
					.findViewById(R.id.suit_name);
			holder.icon = (ImageView) convertView.findViewById(R.id.suit_icon);
			convertView.setTag(2130837832 + position, holder);
		}

		Suit item = lists.get(position);
		// This default icon and the empty name remain when suit_type is 1 or below, there is no
		// promotion and trade_mode is not 1, 2 or 3.
		int suitIcon = R.drawable.icon_changgui;
		String name = "";
		float price = item.getPrice();
		float act_price = item.getAct_price();
		int suit_minute = item.getSuit_minute();
		int suit_hour = item.getSuit_hour();
		String suit_name = item.getSuit_name();
		if(item.getSuit_type()>1){ //体验套餐
			suitIcon = R.drawable.icon_tiyan;
			// A trial with one lesson shows only its minutes; for example, price 9.9 with 30
			// minutes reads ¥9.9元体验30分钟.
			if(item.getSuit_hour()==1){
				name = "¥" + add(price, act_price) + "元体验" + suit_minute
						+ "分钟";
			}else{
				name = "¥" + add(price, act_price) + "元体验" + suit_hour
						+ "节课，每节课" + suit_minute + "分钟";
			}
		}else{
			if (item.isHasAct()) { //促销优惠
				suitIcon = R.drawable.icon_huodong;
				name = suit_name+",¥" + add(price, act_price) + "元购" + suit_hour
						+ "节课，每节课" + suit_minute + "分钟";
			}else{
				if (item.getTrade_mode() == 2) { //付定金
					name ="付定金¥"+add(item.getPre_price(), act_price)+"元可购超值课程";
					suitIcon = R.drawable.icon_dingjin;
				}else if (item.getTrade_mode() == 3) { //拼团
					suitIcon = R.drawable.icon_tuangou;
					// With group_people 3 and group_price 49.0, the text asks for 2 invitees and
					// shows 49元 once the .0 is stripped.
					name = "开团后邀请"+(item.getGroup_people()-1)+"人拼团成功仅需"+add(item.getGroup_price(), act_price)+"元";
				}else if (item.getTrade_mode() == 1) { //直接购买
					suitIcon = R.drawable.icon_changgui;
					name = "¥" + add(price, act_price) + "元购" + suit_hour
							+ "节课，每节课" + suit_minute + "分钟";
				}
				
			}
		}
		
		// The gift note is appended after whichever branch built the name, so even an empty name
		// gets it.
		if(item.isZengpin()){
			name += "，并有超值礼品赠送";
		}
		
		// Only a zero fraction right before 元 goes, so 99.0 shows as 99 and 12.05 stays 12.05.
		name = name.replace(".00元", "元");
		name = name.replace(".0元", "元");
		holder.suit_name.setText(name);
		holder.icon.setImageResource(suitIcon);
		return convertView;
	}

	/**
	 * The sum of two amounts, added exactly as the decimals they print as (99.0 + 0.1 gives 99.1).
	 */
	private static String add(float a, float b) {
		// String.valueOf gives the float's shortest decimal form, and the sum keeps the larger
		// scale: 12.95 plus 0.05 gives "13.00", which getView trims to 13元.
		return new BigDecimal(String.valueOf(a)).add(new BigDecimal(String.valueOf(b))).toPlainString();
	}

	/**
	 * Keeps the two views found once for each inflated row, so later binds skip findViewById.
	 */
	class ViewHolder {
		ImageView icon;
		TextView suit_name;
	}
}
