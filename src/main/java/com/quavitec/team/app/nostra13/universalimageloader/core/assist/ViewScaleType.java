/*
 * Maps an ImageView's scale type to FIT_INSIDE for the fit and center-inside modes, and to CROP
 * for every other mode.
 */
package com.quavitec.team.app.nostra13.universalimageloader.core.assist;

import android.widget.ImageView;

public enum ViewScaleType {

	FIT_INSIDE, CROP;

	public static ViewScaleType fromImageView(ImageView imageView) {
		switch (imageView.getScaleType()) {
		case FIT_CENTER:
		case FIT_XY:
		case FIT_START:
		case FIT_END:
		case CENTER_INSIDE:
			return ViewScaleType.FIT_INSIDE;
		default:
			return ViewScaleType.CROP;
		}
	}
}
