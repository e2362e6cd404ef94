/*
 * Sends debug-level messages to the Android log, either under the shared tag "atools" or under a
 * tag the caller passes in.
 */
package com.raldazo.atools.utils;

import android.util.Log;

/**
 * 调试日志
 */
public class MyLogger {
	public static final String TAG = "atools";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
