/*
 * Disk cache contract mapping image URIs to files: look up, store, clear.
 */
package com.quavitec.team.app.nostra13.universalimageloader.cache.disc;

import java.io.File;

public interface DiscCacheAware {

	File get(String imageUri);

	void put(String imageUri, File imageFile);

	void clear();
}
