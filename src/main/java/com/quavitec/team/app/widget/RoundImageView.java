/*
 * Clips the image drawing to a circle centred in the view.
 */
package com.quavitec.team.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：图片只画在控件中心、直径为宽高较小者的圆内。
 */
public class RoundImageView extends ImageView {

	private final Path clipPath = new Path();

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		// A 100x80 view clips to a circle centred at (50, 40) with radius 40. A zero width or
		// height skips clipping.
		if (w > 0 && h > 0) {
			clipPath.reset();
			clipPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
			// Clipping before super.onDraw keeps the image inside the circle.
			canvas.clipPath(clipPath);
		}
		super.onDraw(canvas);
	}
}
