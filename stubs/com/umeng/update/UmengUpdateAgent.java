/*
 * Stand-in for the Umeng update service (not served): never offers an update.
 */
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
	public static void update(Context context) {
	}
}
