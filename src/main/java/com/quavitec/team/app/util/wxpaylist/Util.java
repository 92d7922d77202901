/*
 * Encodes a Bitmap as PNG bytes for WeChat sharing.
 */
package com.quavitec.team.app.util.wxpaylist;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 微信分享用的工具。
 */
public class Util {

	/** 把图片压成 PNG 字节（如分享的缩略图）；recycle 为 true 时随后回收这张图。 */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean recycle) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect. compress finishes before the
		// optional recycle.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		if (recycle) {
			bmp.recycle();
		}
		return out.toByteArray();
	}
}
