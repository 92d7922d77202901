/*
 * Stores the user's profile, session token, notification badges and a few flags as separate keys
 * in the private USER_INFO preferences, through static methods that all share the one sp field.
 * init must run before any other call, because sp is null until then. Writes use commit, so each
 * save blocks the calling thread until it is written. saveUserInfo copies a login result into
 * these keys, and clear wipes them all at once.
 */
package com.quavitec.team.app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.quavitec.team.app.activitys.Login.LoginActivity;
import com.quavitec.team.app.model.LoginModel;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

/**
 * 用户信息的SharedPreferences
 * 
 */

public class UserInfoSaver {
	public static final String SP_NAME = "USER_INFO";
	public static final String PUSH_LAST_TIME = "lasttime";
	private static SharedPreferences sp;

	public static void init(Context context) {
		sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Badges are kept as a JSON array of distinct strings, so adding one that is already stored
	 * does not change the count: a stored ["cc_1"] plus "cc_1" returns 1, and plus "sm_2" returns
	 * 2.
	 */
	public static int addBadge(String badge) {
		Set<String> set = new HashSet<String>();
		String json = sp.getString("badge", null);
		if (json != null) {
			Gson gson = new Gson();
			Set<String> stored = gson.fromJson(json, HashSet.class);
			if (stored != null) {
				set = stored;
			}
		}

		set.add(badge);

		Gson gson = new Gson();
		sp.edit().putString("badge", gson.toJson(set)).commit();

		return set.size();

	}

	/**
	 * Removes every badge whose text contains the prefix for typeNo (1 is cc_, 2 is sm_, 3 is
	 * memo_) anywhere in it, then saves and returns the count left, so ["cc_1","sm_2"] with typeNo
	 * 1 returns 1. Any other typeNo keeps the empty prefix, which every string contains, so all
	 * non-null badges go; a null typeNo throws only when the set is not empty.
	 */
	public static int clearBadge(String typeNo) {
		Set<String> set = new HashSet<String>();
		String json = sp.getString("badge", null);
		if (json != null) {
			Gson gson = new Gson();
			Set<String> stored = gson.fromJson(json, HashSet.class);
			if (stored != null) {
				set = stored;
			}
		}
		
		if (set.size() > 0) {
			String tag = "";
			if (typeNo.equals("1")) {
				tag = "cc_";
			} else if (typeNo.equals("2")) {
				tag = "sm_";
			} else if (typeNo.equals("3")) {
				tag = "memo_";
			}
			// Loops over a copy, because removing from set while iterating over it would throw
			// ConcurrentModificationException.
			Set<String> tempSet = new HashSet<String>(set);
			for (String temp : tempSet) {
				if (temp != null) {
					if (temp.indexOf(tag) >= 0) {
						set.remove(temp);
					}
				}
			}
		}

		// Writes back even when nothing matched, so a missing key becomes an empty array.
		Gson gson = new Gson();
		sp.edit().putString("badge", gson.toJson(set)).commit();

		return set.size();

	}

	/**
	 * Stores an empty JSON array rather than removing the key, so later reads parse it to an empty
	 * set.
	 */
	public static void clearAllBadge() {
		Set<String> set = new HashSet<String>();

		Gson gson = new Gson();
		sp.edit().putString("badge", gson.toJson(set)).commit();

	}

	public static void saveHeadIcon(String pic){
		sp.edit().putString("icon", pic).commit();
	}
	public static String getHeadIcon(){
		return sp.getString("icon", "");
	}
	
	public static void saveUid(String uid){
		sp.edit().putString("uid", uid).commit();
	}
	
	public static String getUid(){
		return sp.getString("uid", "");
	}
	
	public static String getToken(){
		return sp.getString("token", "");
	}
	
	/**
	 * Returns the result of commit, so the caller can tell whether the token was written.
	 */
	public static boolean setToken(String token){
		return 	sp.edit().putString("token",token).commit();
	}

	public static void savePhone(String phone){
		sp.edit().putString("phone", phone).commit();
	}
	
	public static String getPhone(){
		// Each getter returns its fixed default until its key is saved; saving null removes the
		// key, which brings the default back.
		return sp.getString("phone", "13900000000");
	}
	
	public static void saveNickName(String nickname){
		sp.edit().putString("nickName", nickname).commit();
	}
	
	public static String getNickName(){
		return sp.getString("nickName", "******");
	}
	
	public static void saveShareTag(String tag){
		sp.edit().putString("shareTag", tag).commit();
	}
	
	public static String getShareTag(){
		return sp.getString("shareTag", "official");
	}
	
	public static void saveSex(String sex){
		sp.edit().putString("sex", sex).commit();
	}
	
	public static String getSex(){
		return sp.getString("sex", "");
	}
	
	public static void saveProvice(String provice){
		sp.edit().putString("provice", provice).commit();
	}
	
	public static String getProvice(){
		return sp.getString("provice", "");
	}
	
	public static void saveCity(String city){
		sp.edit().putString("city", city).commit();
	}
	
	public static String getCity(){
		// This default is the same value saveUserInfo writes when the city is empty or "0".
		return sp.getString("city", "310100");
	}
	public static void savePayCatagory(String catagory){
		sp.edit().putString("payCatagory", catagory).commit();
	}
	
	public static String getPayCatagory(){
		return sp.getString("payCatagory", "0");
	}
	
	public static void saveCityName(String cityName){
		sp.edit().putString("cityname", cityName).commit();
	}
	
	public static String getCityName(){
		return sp.getString("cityname", "上海市");
	}
	public static void saveDistrict(String district){
		sp.edit().putString("district", district).commit();
	}
	
	public static String getDistrict(){
		return sp.getString("district", "");
	}

	public static void saveWechatCode(String wechatCode) {
		sp.edit().putString("wechat_code", wechatCode).commit();
	}

	public static String getWechatCode(){
		return sp.getString("wechat_code", "");
	}

	public static void saveArea(String area){
		sp.edit().putString("area", area).commit();
	}
	
	public static String getArea(){
		return sp.getString("area", "");
	}

	public static void saveAddress(String address){
		sp.edit().putString("address", address).commit();
	}
	
	public static String getAddress(){
		return sp.getString("address", "");
	}
	
	public static void saveBabyAge(String babyage){
		sp.edit().putString("babyAge", babyage).commit();
	}
	
	public static String getBabyAge(){
		return sp.getString("babyAge", "");
	}
	
	public static void saveBabySex(String babysex){
		sp.edit().putString("babySex", babysex).commit();
	}
	
	public static String getBabySex(){
		return sp.getString("babySex", "");
	}
	
	public static void saveCourse(String course){
		sp.edit().putString("Course", course).commit();
	}
	
	public static String getCourse(){
		return sp.getString("Course", "");
	}


	public static void saveCourseId(String courseId){
		sp.edit().putString("CourseId", courseId).commit();
	}

	public static String getCourseId(){
		return sp.getString("CourseId", "");
	}
	
	/**
	 * Signed in means a non-empty stored uid, so clear, or saving an empty or null uid, signs the
	 * user out.
	 */
	public static boolean isLogin(){
		return !TextUtils.isEmpty(getUid());
	}
	
	/**
	 * A null uid gives false, because the stored string, "" by default, never equals null.
	 */
	public static boolean isMine(String uid){
		return getUid().equals(uid);
	}
	
	/**
	 * Returns false when there is no uid, after passing the context, LoginActivity and a prompt to
	 * G; otherwise returns true with no side effect.
	 */
	public static boolean isLogin(Context context){
		if (!isLogin()) {
			G.startActivity(context, LoginActivity.class);
			G.toast(context, "您还没有登录，请登录");
			return false;
		}
		return true;
	}
	public static void savePressHome(boolean ispress){
		sp.edit().putBoolean("pressHome", ispress).commit();
	}
	
	/*获取今日日期*/
	public static String getToday(){
		// Formats the current date as eight digits, year then month then day, in the device's
		// default time zone.
		Calendar c = Calendar.getInstance();
		SimpleDateFormat f =new SimpleDateFormat("yyyyMMdd");
		return f.format(c.getTime());
	}
	
	/**
	 * The date string itself is the key, so each day gets its own flag and older days' flags stay
	 * until clear; isTodaySet reads only the current day's key.
	 */
	public static void setToday(){
		sp.edit().putBoolean(getToday(), true).commit();
	}
	
	/*查询今日是否已标记*/
	public static boolean isTodaySet(){
		return sp.getBoolean(getToday(), false);
	}
	
	public static boolean getPressHome(){
		return sp.getBoolean("pressHome", false);
	}
	
	/*查询是否第一次登陆*/
	public static boolean isFirstLogin() {
        // Stays true until setFirstLogin runs, and is true again after clear.
        return sp.getBoolean("first_login", true);
	}
	/*保存已非第一次登陆*/
	public static void setFirstLogin() {
        sp.edit().putBoolean("first_login", false).commit();
	}
	
    /**保存用户信息*/
    public static void saveUserInfo(LoginModel.Login bean){
    	
    	// Each field goes through its own saver, so a null field removes that key. The uid falls
    	// back to getId when getUser_id is null, and an empty or "0" city is replaced by the
    	// default city code.
    	saveHeadIcon(bean.getUser_thumbs());
    	if (bean.getUser_id() != null) {
    		saveUid(bean.getUser_id());
		}else {
			saveUid(bean.getId());
		}
    	saveNickName(bean.getUser_nickname());
    	savePhone(bean.getUser_phone());
    	saveSex(bean.getUser_sex());
    	saveProvice(bean.getUser_province());
    	if (TextUtils.isEmpty(bean.getUser_city()) || bean.getUser_city().equals("0")) {
    		saveCity("310100");
		}else {
			saveCity(bean.getUser_city());
		}
    	saveShareTag(bean.getShare_tag());
    	saveDistrict(bean.getUser_district());
		saveArea(bean.getUser_area());
		saveAddress(bean.getUser_address());
		saveCourse(bean.getUser_love_course());
    }

	/** 清除用户信息 */
	public static void clear() {
		// Removes every key in this file, including the token, the badges, the flags and the
		// per-day keys; SystemSaver's tag lives in another file and is kept.
		sp.edit().clear().commit();
		
	}
	
	

}
