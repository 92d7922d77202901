/*
 * Two queue orderings: first-in-first-out or last-in-first-out.
 */
package com.quavitec.team.app.nostra13.universalimageloader.core.assist;

public enum QueueProcessingType {

	FIFO, LIFO
}
