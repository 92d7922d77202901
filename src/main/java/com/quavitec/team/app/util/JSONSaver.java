/*
 * Opens the private SharedPreferences file named SP_NAME and keeps it in sp. sp stays unset until
 * init runs.
 */
package com.quavitec.team.app.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * JSON数据的SharedPreferences
 */
public class JSONSaver {
	public static final String SP_NAME = "JSON_INFO";
	private static SharedPreferences sp;

	public static void init(Context context) {
		sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}
}
