/*
 * Callbacks for loading an image URI into a view: started, failed with a FailReason, completed
 * with the loaded Bitmap, or cancelled.
 */
package com.quavitec.team.app.nostra13.universalimageloader.core.assist;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;

public interface ImageLoadingListener {

	void onLoadingStarted(String imageUri, View view);

	void onLoadingFailed(String imageUri, View view, FailReason failReason);

	void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

	void onLoadingCancelled(String imageUri, View view);
}
