/*
 * Sets the launcher badge by broadcasting a BADGE_COUNT_UPDATE intent. The intent carries the
 * count, this package and MainActivity as the badged component, and only launchers listening for
 * that action react.
 */
package com.quavitec.team.app.jpush;

import android.content.Context;
import android.content.Intent;

import com.quavitec.team.app.MainActivity;
import com.quavitec.team.app.application.MainApplication;

/**
 * 应用图标上的角标数字：发出桌面通用的角标广播（BADGE_COUNT_UPDATE），0 为清除。
 */
public class PushNumber {

	public static void setBadge(int count) {
		Context context = MainApplication.getInstance();
		Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
		intent.putExtra("badge_count", count);
		intent.putExtra("badge_count_package_name", context.getPackageName());
		intent.putExtra("badge_count_class_name", MainActivity.class.getName());
		context.sendBroadcast(intent);
	}
}
