/*
 * Sends four chat messages through HttpUtils.sendMsg; it asserts nothing, so it fails only if a
 * call throws.
 */
package com.raldazo.atools.ui.other.robot;

import android.test.AndroidTestCase;

public class Test extends AndroidTestCase{

	public void testSendMsg(){
		HttpUtils.sendMsg("堵车吗");
		HttpUtils.sendMsg("你好");
		HttpUtils.sendMsg("讲个笑话");
		HttpUtils.sendMsg("新浪体育");
	}

}
