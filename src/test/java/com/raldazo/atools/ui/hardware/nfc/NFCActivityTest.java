/*
 * Robolectric tests give NFCActivity a fabricated Mifare Classic 1K tag through a new
 * ACTION_TECH_DISCOVERED intent, then check the tag-info list and the list of blocks. mifareCard
 * backs the Tag with a dynamic proxy of INfcTag that answers transceive calls itself. An
 * authenticate command (first byte 0x60) for a block inside lockedSector fails. A read (0x30) of
 * block n returns sixteen bytes of n, and any other command succeeds with an empty payload. A
 * separate test turns NFC hardware off to reach the "not available" path.
 */
package com.raldazo.atools.ui.hardware.nfc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.INfcTag;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.TransceiveResult;
import android.nfc.tech.NfcA;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NFCActivityTest {

	@Test
	public void withoutAdapterSaysNfcIsNotAvailable() {
		ShadowNfcAdapter.setNfcHardwareExists(false);
		NFCActivity a = Robolectric.setupActivity(NFCActivity.class);
		assertEquals("NFC is not available on this device", ShadowToast.getTextOfLatestToast());
		assertEquals("waiting for NFC Tag", a.getTitle());
	}

	/** A Mifare Classic 1K card (SAK 0x08) whose default key A opens every sector but lockedSector; block n holds 16 bytes of n. */
	private static Tag mifareCard(int lockedSector) {
		// Every INfcTag method the platform's tech classes call lands in this handler.
		INfcTag service = (INfcTag) Proxy.newProxyInstance(INfcTag.class.getClassLoader(), new Class<?>[] { INfcTag.class },
				(proxy, m, args) -> {
					if (m.getName().equals("isTagUpToDate"))
						return true;
					if (m.getName().equals("transceive")) {
						byte[] cmd = (byte[]) args[1];
						// cmd[1] is the block number, and dividing by 4 gives its sector: block 5
						// falls in sector 1.
						if (cmd[0] == 0x60 && cmd[1] / 4 == lockedSector)
							return new TransceiveResult(TransceiveResult.RESULT_FAILURE, null);
						// Only a read gets a 16-byte block back; authenticate and other commands
						// succeed with no data.
						byte[] block = new byte[cmd[0] == 0x30 ? 16 : 0];
						// Block 63 becomes sixteen 0x3F bytes, which is why the last row shows 3F
						// repeated.
						Arrays.fill(block, cmd[1]);
						return new TransceiveResult(TransceiveResult.RESULT_SUCCESS, block);
					}
					// The proxy must not return null for a primitive return type, because unboxing
					// null throws NullPointerException; int gets 0 and boolean gets false.
					return m.getReturnType() == int.class ? 0 : m.getReturnType() == boolean.class ? false : null;
				});
		Bundle nfcA = new Bundle();
		nfcA.putShort(NfcA.EXTRA_SAK, (short) 0x08);
		nfcA.putByteArray(NfcA.EXTRA_ATQA, new byte[] { 0x04, 0x00 });
		// The UID bytes 12 34 56 78 become the hex "12345678" shown in the info list; each tech's
		// extras Bundle is in the same order as the tech array.
		Tag tag = new Tag(new byte[] { 0x12, 0x34, 0x56, 0x78 }, new int[] { TagTechnology.NFC_A, TagTechnology.MIFARE_CLASSIC },
				new Bundle[] { nfcA, new Bundle() }, 1, 0L, service);
		// Robolectric's connect() only sets a flag: record the connection on the tag as the platform's connect() does
		tag.setConnectedTechnology(TagTechnology.MIFARE_CLASSIC);
		return tag;
	}

	@Test
	public void readsMifareClassicCard() {
		// Declaring the NFC feature lets the activity get an adapter instead of showing the toast.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
		ActivityController<NFCActivity> c = Robolectric.buildActivity(NFCActivity.class).setup();
		// Block numbers run 0 to 63, so cmd[1]/4 never equals -1 and every sector opens.
		c.newIntent(new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, mifareCard(-1)));
		NFCActivity a = c.get();
		assertEquals("Found a NFC Tag", a.getTitle());
		ListAdapter info = a.m_ListviewTagInfo.getAdapter();
		assertEquals("12345678", ((Map<?, ?>) info.getItem(0)).get("content"));
		assertEquals("0", ((Map<?, ?>) info.getItem(1)).get("content"));
		// A 1K card holds 64 blocks of 16 bytes, shown as 1024 bytes.
		assertEquals("1024 bytes", ((Map<?, ?>) info.getItem(2)).get("content"));
		ListAdapter blocks = a.m_Listview.getAdapter();
		// 16 sectors of 4 blocks give 64 rows.
		assertEquals(64, blocks.getCount());
		assertEquals("Block5:", ((Map<?, ?>) blocks.getItem(5)).get("block_num"));
		assertEquals("05050505050505050505050505050505", ((Map<?, ?>) blocks.getItem(5)).get("block_content"));
		assertEquals("3F3F3F3F3F3F3F3F3F3F3F3F3F3F3F3F", ((Map<?, ?>) blocks.getItem(63)).get("block_content"));
	}

	@Test
	public void sectorTheDefaultKeyDoesNotOpenShowsEmptyBlocks() {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
		ActivityController<NFCActivity> c = Robolectric.buildActivity(NFCActivity.class).setup();
		c.newIntent(new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, mifareCard(1)));
		ListAdapter blocks = c.get().m_Listview.getAdapter();
		assertEquals(64, blocks.getCount());
		// Sector 1 covers blocks 4 to 7, so block 5 is left empty, while block 8 in sector 2 is
		// still read.
		assertEquals("", ((Map<?, ?>) blocks.getItem(5)).get("block_content"));
		assertEquals("08080808080808080808080808080808", ((Map<?, ?>) blocks.getItem(8)).get("block_content"));
	}
}
