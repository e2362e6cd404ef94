/*
 * Stand-in for AndBase's AbLogUtil (library not served): debug logs under the class's name,
 * optionally with the time since prepareLog.
 */
package com.ab.util;

import android.util.Log;

public class AbLogUtil {
	private static long sStart = System.currentTimeMillis();

	public static void prepareLog(Class<?> clazz) {
		sStart = System.currentTimeMillis();
	}

	public static void d(Class<?> clazz, String msg, boolean showTime) {
		if (showTime)
			msg += " : " + (System.currentTimeMillis() - sStart) + "ms";
		Log.d(clazz.getSimpleName(), msg);
	}
}
