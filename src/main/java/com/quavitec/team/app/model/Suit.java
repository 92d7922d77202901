/*
 * Describes one purchasable course package: its name, type, trade mode, promotion and gift flags,
 * float prices and its length in lessons and minutes. SuitAdapter reads these fields to choose
 * each row's icon and label text. A suit_type above 1 makes it a trial package, and trade_mode
 * values 1, 2 and 3 select direct, deposit or group pricing.
 */
package com.quavitec.team.app.model;

public class Suit {

	//课程套餐
    private int id;//套餐id
    private String suit_name;//套餐名称
    /**
     * SuitAdapter treats any value above 1 as a trial package and 1 or below as a regular one.
     */
    private int suit_type;//套餐类型
    private int trade_mode;//套餐交易模式 1：直接购买；2：付定金；3：拼团
    private boolean hasAct;//是否有促销优惠
    private boolean zengpin;//是否有赠品
    /**
     * The adapter adds this value to whichever base price it shows, so 0 leaves that base price
     * unchanged.
     */
    private float act_price;//优惠价格
    private float price;//原价
    private float group_price;//拼团价格
    /**
     * This count includes the person who opens the group; the adapter shows one less as the number
     * to invite, so 3 appears as 2.
     */
    private int group_people;//拼团人数
    /**
     * When this is 1, the adapter's trial text gives only the minutes and not a lesson count.
     */
    private int suit_hour;//课时
    private int suit_minute;//分钟
    /**
     * This is the base amount shown in place of price when trade_mode is 2.
     */
    private float pre_price;//定金价格
	public float getPre_price() {
		return pre_price;
	}
	public void setPre_price(float pre_price) {
		this.pre_price = pre_price;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getSuit_name() {
		return suit_name;
	}
	public void setSuit_name(String suit_name) {
		this.suit_name = suit_name;
	}
	public int getSuit_type() {
		return suit_type;
	}
	public void setSuit_type(int suit_type) {
		this.suit_type = suit_type;
	}
	public int getTrade_mode() {
		return trade_mode;
	}
	public void setTrade_mode(int trade_mode) {
		this.trade_mode = trade_mode;
	}
	public boolean isHasAct() {
		return hasAct;
	}
	public void setHasAct(boolean hasAct) {
		this.hasAct = hasAct;
	}
	public boolean isZengpin() {
		return zengpin;
	}
	public void setZengpin(boolean zengpin) {
		this.zengpin = zengpin;
	}
	public float getAct_price() {
		return act_price;
	}
	public void setAct_price(float act_price) {
		this.act_price = act_price;
	}
	public float getPrice() {
		return price;
	}
	public void setPrice(float price) {
		this.price = price;
	}
	public float getGroup_price() {
		return group_price;
	}
	public void setGroup_price(float group_price) {
		this.group_price = group_price;
	}
	public int getGroup_people() {
		return group_people;
	}
	public void setGroup_people(int group_people) {
		this.group_people = group_people;
	}
	public int getSuit_hour() {
		return suit_hour;
	}
	public void setSuit_hour(int suit_hour) {
		this.suit_hour = suit_hour;
	}
	public int getSuit_minute() {
		return suit_minute;
	}
	public void setSuit_minute(int suit_minute) {
		this.suit_minute = suit_minute;
	}
	@Override
	public String toString() {
		// Only suit_name is wrapped in quotes, since it is the sole string field.
		return "Suit{" +
				"id=" + id +
				", suit_name='" + suit_name + '\'' +
				", suit_type=" + suit_type +
				", trade_mode=" + trade_mode +
				", hasAct=" + hasAct +
				", zengpin=" + zengpin +
				", act_price=" + act_price +
				", price=" + price +
				", group_price=" + group_price +
				", group_people=" + group_people +
				", suit_hour=" + suit_hour +
				", suit_minute=" + suit_minute +
				", pre_price=" + pre_price +
				'}';
	}
}
