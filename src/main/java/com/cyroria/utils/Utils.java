package com.cyroria.utils;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;

/**
 * Log output and the screen size in pixels.
 */
public class Utils {

    private static final String TAG = "ClueMe";

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static int getWidth(Activity activity) {
        return getMetrics(activity).widthPixels;
    }

    public static int getHeight(Activity activity) {
        return getMetrics(activity).heightPixels;
    }

    private static DisplayMetrics getMetrics(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }
}
