/*
 * Keeps a per-install user tag in the private SYSTEM_INFO preferences, and init must run before
 * any other call because sp is null until then. clear drops the tag, so the next getUserTag
 * generates and saves a fresh one.
 */
package com.quavitec.team.app.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * 系统信息的SharedPreferences
 */

public class SystemSaver {
	public static final String SP_NAME = "SYSTEM_INFO";
	private static SharedPreferences sp;

	public static void init(Context context) {
		sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}
	
	/** 获取用户标识，不存在时生成并保存*/
	public static String getUserTag() {
		String tag = sp.getString("user_tag", null);
		//本地tag为空时生成
		if (tag == null) {
			tag = "android_" + UUID.randomUUID();
			sp.edit().putString("user_tag", tag).commit();
		}
	
		return tag;
	}
	
	public static void clear() {
		sp.edit().clear().commit();
	}


}
