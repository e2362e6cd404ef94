/*
 * Stand-in for the Umeng online-config service (not served): nothing is configured.
 */
package com.umeng.onlineconfig;

import android.content.Context;

public class OnlineConfigAgent {
	private static final OnlineConfigAgent INSTANCE = new OnlineConfigAgent();

	public static OnlineConfigAgent getInstance() {
		return INSTANCE;
	}

	/** Null: the key is not configured. */
	public String getConfigParams(Context context, String key) {
		return null;
	}
}
