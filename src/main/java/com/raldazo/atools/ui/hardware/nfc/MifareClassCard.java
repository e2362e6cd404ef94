/*
 * Keeps a fixed-size array of sectors indexed by sector number. setSector and getSector index it
 * directly, so an index outside the constructor's count throws ArrayIndexOutOfBoundsException.
 */
package com.raldazo.atools.ui.hardware.nfc;

import android.util.Log;

// 一张 Mifare Classic 卡: 按扇区号存放读出的扇区
public class MifareClassCard {
	private static final String TAG = "mifare";
	private MifareSector[] sectors;

	public MifareClassCard(int sectorCount) {
		sectors = new MifareSector[sectorCount];
	}

	public void setSector(int index, MifareSector s) {
		sectors[index] = s;
	}

	public MifareSector getSector(int index) {
		return sectors[index];
	}

	// 把每个已读扇区的块写入日志
	public void debugPrint() {
		for (MifareSector s : sectors) {
			// Sectors and blocks never set stay null and are skipped.
			if (s == null)
				continue;
			for (MifareBlock b : s.blocks) {
				if (b != null)
					Log.d(TAG, "sector " + s.sectorIndex + " block " + b.blockIndex + ": " + Converter.getHexString(b.getData(), b.getData().length));
			}
		}
	}
}
