/*
 * Contract that shows a bitmap in an ImageView and returns a bitmap.
 */
package com.quavitec.team.app.nostra13.universalimageloader.core.display;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface BitmapDisplayer {

	Bitmap display(Bitmap bitmap, ImageView imageView);
}
