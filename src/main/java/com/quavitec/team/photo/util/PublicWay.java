/*
 * Holds app-wide mutable statics: a number preset to 4 and a shared Activity list.
 */
package com.quavitec.team.photo.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class PublicWay {
	
	public static int num = 4;
	public static List<Activity> activityList = new ArrayList<Activity>();
}
