/* Stand-in for the JPush host's logger: writes to the Android log (debug lines only in debug mode). */
package cn.jpush.android.helper;

import android.util.Log;

public class Logger {
    public static boolean debug;

    public static void d(String tag, String msg) {
        if (debug) Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
