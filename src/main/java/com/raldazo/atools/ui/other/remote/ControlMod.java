/*
 * Integer mode codes plus one global current mode, which BluetoothManage and Mousebutton read to
 * pick queue size and encoding.
 */
package com.raldazo.atools.ui.other.remote;

public class ControlMod {
	public static final int Manage = 0;
	public static final int Mouse = 1;
	public static final int Keyboard = 2;
	public static final int PPT = 3;
	public static final int System = 4;
	public static final int Vision = 5;
	public static final int Joystick = 6;
	
	public static int control_Mode = Manage;
}
