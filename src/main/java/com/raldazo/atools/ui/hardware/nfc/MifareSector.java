/*
 * Holds one MIFARE Classic sector: its index, an array of four block slots, whether authentication
 * succeeded, and key A and key B.
 */
package com.raldazo.atools.ui.hardware.nfc;

public class MifareSector {
	public static final int BLOCKCOUNT = 4;
	public int sectorIndex;
	public MifareBlock[] blocks;
	
	public boolean authorized;
	public MifareKey keyA;
	public MifareKey keyB;
	
	public MifareSector()
	{
		blocks = new MifareBlock[BLOCKCOUNT];
	}

};
