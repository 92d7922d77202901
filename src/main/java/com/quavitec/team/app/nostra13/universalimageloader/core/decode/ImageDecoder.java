/*
 * Contract for turning an ImageDecodingInfo into a Bitmap; implementations may throw IOException
 * on failure.
 */
package com.quavitec.team.app.nostra13.universalimageloader.core.decode;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.decode.ImageDecodingInfo;

import java.io.IOException;

public interface ImageDecoder {
	
	Bitmap decode(ImageDecodingInfo imageDecodingInfo) throws IOException;
}
