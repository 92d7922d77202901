/*
 * Lists five named image scaling modes; no behavior is attached here.
 */
package com.quavitec.team.app.nostra13.universalimageloader.core.assist;

public enum ImageScaleType {

	NONE, IN_SAMPLE_POWER_OF_2, IN_SAMPLE_INT, EXACTLY, EXACTLY_STRETCHED
}
