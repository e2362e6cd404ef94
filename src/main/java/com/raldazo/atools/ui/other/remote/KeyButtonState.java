/*
 * Encodes one key event into two bytes for queue slot 0, mapping a key index to a code through a
 * table loaded once.
 */
package com.raldazo.atools.ui.other.remote;

public class KeyButtonState {
	private static Integer[] KeyCodes = null;
	private int KeyCode;
	private byte[] Encoded;
	private static String dataTAG = "t";
	
	public KeyButtonState(int key, long eventTime,boolean IsUp){
		KeyCode = 0;
		Encoded = new byte[2];
		
		if(KeyCodes != null){
			KeyCode = KeyCodes[key];
		}else{
			KeyCode = 0;
		}
		
		// Byte 0 is 0x80 with code bits 2 and up; byte 1 is 0x40, the release flag 0x08, and code
		// bits 0 and 1 at 0x30. Code 161 released gives 0xA8, 0x58.
		Encoded[0] = (byte)(0x80 |(KeyCode >> 2));
        Encoded[1] = (byte)(0x40 |((IsUp?8:0)|(KeyCode&3)<<4));
	}
	
	public KeyButtonState(){
		this(0,0,true);
	}
	
	public void sentEncodedData(){
		for(byte b:Encoded){
			BluetoothManage.getSeqQueueBufs()[0].putByte(b);
		}
	}
	
	public static boolean hasKeyCodes() {
		return KeyCodes != null;
	}

	public static void initKeyCodes(int[] mKeyCodes ) {
		KeyCodes = new Integer[mKeyCodes.length];
		for(int i = 0 ; i< mKeyCodes.length; i++){
			KeyCodes[i] = mKeyCodes[i];
		}
	}

	public static Integer[] getKeyCodes() {
		return KeyCodes;
	}
}
