/*
 * Byte command codes in groups: session control 1 to 5, mode selection 10 to 14, and presentation
 * player states 16 to 18.
 */
package com.raldazo.atools.ui.other.remote;

public class CommandSet {
	public static final byte PC_Start = 1;
	/**
	 * Each unprefixed name takes the value of the PC_ code just above it, so ReStart is 2 and
	 * Pause is 4.
	 */
	public static final byte Start = PC_Start;
	public static final byte PC_Pause = 2;
	public static final byte ReStart = PC_Pause;
	public static final byte PC_Disconnect = 3;
	public static final byte Disconnect = PC_Disconnect;
	public static final byte PC_initBuf = 4;
	public static final byte Pause = PC_initBuf;
	public static final byte PC_ModeChanged = 5;
	
	public static final byte SetMod_Mouse = 10;
	public static final byte SetMod_Keyboard = 11;
	public static final byte SetMod_PPT = 12;
	public static final byte SetMod_System = 13;
	public static final byte SetMod_Vision = 14;
	
	public static final byte PC_PPT_PlayerWaiting = 16;
	public static final byte PC_PPT_Playing = 17;
	public static final byte PC_PPT_PlayerStopped = 18;
}
