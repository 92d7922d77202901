package com.quavitec.team.app.nostra13.universalimageloader.cache.disc.naming;

/**
 * The returned name is the only link between a URI and its cached file.
 */
public interface FileNameGenerator {
	/** Generates unique file name for image defined by URI */
	String generate(String imageUri);
}
