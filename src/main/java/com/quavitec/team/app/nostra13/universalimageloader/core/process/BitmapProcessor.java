/*
 * Contract that takes a bitmap and returns a processed bitmap.
 */
package com.quavitec.team.app.nostra13.universalimageloader.core.process;

import android.graphics.Bitmap;

public interface BitmapProcessor {
	
	Bitmap process(Bitmap bitmap);
}
