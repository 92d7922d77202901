/*
 * Runs tasks on one shared cached pool, which starts threads on demand and reuses idle ones.
 */
package com.quavitec.team.app.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TDUtils {
	private static ExecutorService totalPool=Executors.newCachedThreadPool();
	
	public static void execute(Runnable command){
		totalPool.execute(command);
	}

}
