/*
 * Static helpers that read the display metrics of the given context.
 */
package com.quavitec.team.app.util;

import android.content.Context;

/**
 * 屏幕尺寸换算
 */
public class DensityUtil {

	/** 屏幕宽度（像素） */
	public static float getWidthInPx(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** dp 转 px */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Rounds to the nearest pixel: at density 1.5, 15dp gives 22.5 + 0.5 = 23.0, which casts
		// to 23.
		return (int) (dpValue * scale + 0.5f);
	}
}
