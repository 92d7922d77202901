/*
 * Opens the private preferences file named config once per instance and returns that same object
 * from every GetConfig call.
 */
package com.quavitec.team.app;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用的配置项（如登录时保存的 status）所在的 SharedPreferences。
 */
public class SharedConfig {
	private final SharedPreferences config;

	public SharedConfig(Context context) {
		config = context.getSharedPreferences("config", Context.MODE_PRIVATE);
	}

	public SharedPreferences GetConfig() {
		return config;
	}
}
