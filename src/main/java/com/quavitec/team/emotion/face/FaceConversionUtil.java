/*
 * Replaces bracketed face tags in text with small images. A single lazily made instance holds a
 * map from tag to drawable name: getFileText fills it from the face.txt asset, and
 * getExpressionString then scans text for bracket tags and puts an image span over each tag it
 * knows. getFileText has to run first, or the map is empty and text comes back without images.
 * Both methods are synchronized on the one instance, so a load and a conversion never interleave.
 */
package com.quavitec.team.emotion.face;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情转换：把文字中的表情标记（如 [微笑]）换成表情图片。
 * 标记与图片的对应表在 assets/face.txt，每行“标记,图片名”，图片是 drawable 中的同名资源。
 */
public class FaceConversionUtil {
	/**
	 * Matches one bracket pair with at least one character inside, none of them a bracket; in
	 * "[[a]" the only match is "[a]".
	 */
	private static final Pattern FACE_TAG = Pattern.compile("\\[[^\\[\\]]+\\]");
	/**
	 * Edge of each face image in dp, turned into pixels by the screen density (20 at density 2.0
	 * gives 40 px).
	 */
	private static final int FACE_SIZE_DP = 20;

	private static FaceConversionUtil instance;

	/** 表情标记 -> drawable 名 */
	private final Map<String, String> faces = new HashMap<String, String>();

	/**
	 * Synchronized so two threads calling at once cannot make two instances, and with them two
	 * separate maps.
	 */
	public static synchronized FaceConversionUtil getInstace() {
		if (instance == null) {
			instance = new FaceConversionUtil();
		}
		return instance;
	}

	/** 读取随应用发布的表情表 */
	public synchronized void getFileText(Context context) {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					context.getAssets().open("face.txt"), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				// Splits at the last comma, so any commas inside the tag stay part of it; lines
				// with no comma, or with the comma first, are skipped, and a repeated tag keeps
				// the later line's name.
				int comma = line.lastIndexOf(',');
				if (comma > 0) {
					faces.put(line.substring(0, comma).trim(), line.substring(comma + 1).trim());
				}
			}
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 把 str 中已知的表情标记换成图片，其余文字不变 */
	public synchronized SpannableString getExpressionString(Context context, String str) {
		SpannableString spannable = new SpannableString(str);
		// The cast truncates the pixel size.
		int size = (int) (FACE_SIZE_DP * context.getResources().getDisplayMetrics().density);
		Matcher matcher = FACE_TAG.matcher(str);
		while (matcher.find()) {
			// Tags that are not in the map stay as plain text.
			String name = faces.get(matcher.group());
			if (name == null) {
				continue;
			}
			// getIdentifier gives 0 when the package has no drawable by that name, and that tag is
			// then left as text.
			int resId = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
			if (resId == 0) {
				continue;
			}
			Drawable drawable = context.getResources().getDrawable(resId);
			// A drawable's bounds start empty, and ImageSpan draws it within its bounds, so
			// without this call nothing would show.
			drawable.setBounds(0, 0, size, size);
			// Exclusive on both ends, so text inserted at either edge of the tag does not join the
			// image span.
			spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), matcher.start(),
					matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spannable;
	}
}
