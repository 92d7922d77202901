/*
 * Names a cached file by the URI's String.hashCode as decimal text, so names may start with a
 * minus sign.
 */
package com.quavitec.team.app.nostra13.universalimageloader.cache.disc.naming;

public class HashCodeFileNameGenerator implements FileNameGenerator {

	@Override
	public String generate(String imageUri) {
		return String.valueOf(imageUri.hashCode());
	}
}
