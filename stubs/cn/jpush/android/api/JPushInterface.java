// Stand-in for JPush (cn.jpush.android.api.JPushInterface): a push service; it keeps the alias and
// whether push is stopped, and receives nothing.
package cn.jpush.android.api;

import android.content.Context;

/** getAlias() tells the alias last set, or null after deleteAlias. */
public class JPushInterface {
    private static String alias;
    private static boolean stopped;

    private JPushInterface() {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static synchronized void setAlias(Context context, int sequence, String newAlias) {
        alias = newAlias;
    }

    public static synchronized void deleteAlias(Context context, int sequence) {
        alias = null;
    }

    public static synchronized String getAlias() {
        return alias;
    }

    public static synchronized boolean isPushStopped(Context context) {
        return stopped;
    }

    public static synchronized void resumePush(Context context) {
        stopped = false;
    }

    public static synchronized void stopPush(Context context) {
        stopped = true;
    }
}
