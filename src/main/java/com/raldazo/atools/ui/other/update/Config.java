/*
 * Reads this app's own PackageInfo from the PackageManager to get its versionCode and versionName.
 */
package com.raldazo.atools.ui.other.update;

import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;
import android.util.Log;

/**
 * 已安装版本 (清单的 versionCode / versionName)
 */
public class Config {
	public static int getVerCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (NameNotFoundException e) {
			Log.e("Config", e.getMessage());
			// Callers get -1 instead of an exception when the package lookup fails.
			return -1;
		}
	}

	public static String getVerName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			Log.e("Config", e.getMessage());
			// An empty name marks the same failed lookup.
			return "";
		}
	}
}
