/*
 * Static logging gate over android.util.Log. Every call is dropped unless OPEN is true, and the
 * tag is TAG alone or TAG with the given tag appended.
 */
package com.rallavel.framework.log;

public class Logdeal {
    public static String TAG = "";
    public static boolean OPEN = false;

    /**
     * The D methods log at info level, not debug.
     */
    public static void D(String msg) {
        if (OPEN) {
            android.util.Log.i(TAG, msg);
        }
    }
    public static void D(String tag,String msg) {
        if (OPEN) {
            android.util.Log.i(TAG + tag, msg);
        }
    }
    public static void D(String tag,String msg,Throwable th) {
        if (OPEN) {
            android.util.Log.i(TAG + tag, msg,th);
        }
    }

    public static void E(String msg) {

        if (OPEN) {
            android.util.Log.e(TAG, msg);
        }
    }
    public static void E(String tag,String msg) {
        if (OPEN) {
            android.util.Log.e(TAG + tag, msg);
        }
    }
    public static void E(String tag,String msg,Throwable th) {
        if (OPEN) {
            android.util.Log.e(TAG + tag, msg,th);
        }
    }
}
