/*
 * BitmapDisplayer that leaves the ImageView untouched and returns the given bitmap unchanged.
 */
package com.quavitec.team.app.nostra13.universalimageloader.core.display;

import android.graphics.Bitmap;
import android.widget.ImageView;

public final class FakeBitmapDisplayer implements BitmapDisplayer {

	@Override
	public Bitmap display(Bitmap bitmap, ImageView imageView) {
		return bitmap;
	}
}
