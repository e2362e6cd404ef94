package com.raldazo.atools.ui.hardware.nfc;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.MifareClassic;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.raldazo.atools.R;
import com.raldazo.atools.utils.CconverUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An {@link Activity} which handles a broadcast of a new tag that the device
 * just discovered.
 */
	
public class NFCActivity extends Activity {
	ListView m_Listview, m_ListviewTagInfo;
	
	private static final String TAG = "mifare";
	/**
	 * Static, so these are shared by every instance of this activity.
	 */
	private static NfcAdapter mAdapter;
	private static PendingIntent mPendingIntent;
	private static IntentFilter[] mFilters;
	private static String[][] mTechLists;
	
	public void ShowMessage(String str) {
		Toast.makeText(this.getApplicationContext(), str, Toast.LENGTH_LONG).show();
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_nfc);
		this.setTitle("waiting for NFC Tag");
		// Check for available NFC Adapter
		mAdapter = NfcAdapter.getDefaultAdapter(this);
		// Returning here leaves the list views unset. onResume and onPause skip dispatch because
		// mAdapter is null.
		if (mAdapter == null) {
			ShowMessage("NFC is not available on this device");
			return;
		}
		else
		{
			m_Listview = (ListView) findViewById(R.id.listviewBlock);
			m_ListviewTagInfo = (ListView) findViewById(R.id.listviewTagInfo);
			// SINGLE_TOP sends later tag intents to onNewIntent of the running instance instead of
			// starting a new one.
			mPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
			IntentFilter ndef = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
			try {
				ndef.addDataType("*/*");
			} catch (IntentFilter.MalformedMimeTypeException e) {
				throw new RuntimeException("fail", e);
			}
			mFilters = new IntentFilter[] { ndef, };
			// Foreground dispatch delivers only tags that support MifareClassic.
			mTechLists = new String[][] { new String[] { MifareClassic.class.getName() } };
			// First attempt when Activity run from the "Not running" state.
			Intent intent = getIntent();
			// Handles a tag that launched the activity. Other launch intents fall through
			// resolveIntent unchanged.
			resolveIntent(intent);
		}
	}

	@SuppressWarnings("unused")
	void resolveIntent(Intent intent) {
		String action = intent.getAction();
		if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)
				|| NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)) {
			// Operation with Mifare Classic cards using the default key
			
			Tag tagFromIntent = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
			MifareClassic mfc = MifareClassic.get(tagFromIntent);
			MifareClassCard mcc = null;
			try {
				// Enable I/O operations to the tag from this TagTechnology
				// object.
				mfc.connect();
				
				byte[] id = mfc.getTag().getId();
				
				// Initialize the listview_nfc_block data source
				List<Map<String, String>> listitem = new ArrayList<Map<String, String>>();
				
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("itemName", "ID:");
				map.put("content", CconverUtils.bytes2HexStr(id));
				listitem.add(map);
				
				map = new HashMap<String, String>();
				map.put("itemName", "Type:");
				map.put("content", Integer.toString(mfc.getType()));
				listitem.add(map);
				
				map = new HashMap<String, String>();
				map.put("itemName", "Size:");
				map.put("content", mfc.getSize() + " bytes");
				listitem.add(map);
				 
				// Add the above list information to SimpleAdapter, then add mView to the listview_nfc_block view
				SimpleAdapter tag_msg = new SimpleAdapter(this,listitem,R.layout.listview_nfc_block,new String[] {"itemName", "content"},new int[]{R.id.mview1,R.id.mview2});
				m_ListviewTagInfo.setAdapter(tag_msg);
				
				
				// Read the number of sectors in this card
				int secCount = mfc.getSectorCount();
				mcc = new MifareClassCard(secCount);
				
				for (int j = 0; j < secCount; j++) {
					MifareSector sector = new MifareSector();
					sector.sectorIndex = j;
					// Authenticate each sector with KEY A
					sector.authorized = mfc.authenticateSectorWithKeyA(j, MifareClassic.KEY_DEFAULT);
					
					// Check authentication
					if (sector.authorized) {
						// Sector is authenticated, read at most four blocks of it
						int bCount = Math.min(mfc.getBlockCountInSector(j), MifareSector.BLOCKCOUNT);
						// First absolute block of sector j. For example, sector 2 starts at block
						// 8 when sectors have 4 blocks.
						int bIndex = mfc.sectorToBlock(j);
						for (int i = 0; i < bCount; i++) {
							// Read data from each block
							byte[] data = mfc.readBlock(bIndex);
							MifareBlock block = new MifareBlock(data);
							block.blockIndex = bIndex;
							sector.blocks[i] = block;
							bIndex++;
						}
						mcc.setSector(sector.sectorIndex, sector);
					}
				}
				// Collect the hex content of the blocks in each sector
				List<String> textList = new ArrayList<String>();
				int i, j;
				for (i = 0; i < secCount; i++) {
					MifareSector sector = mcc.getSector(i);
					// Four strings are added per sector, so textList ends with secCount × 4
					// entries.
					for (j = 0; j < MifareSector.BLOCKCOUNT; j++) {
						// A sector that key A did not open was not read: its blocks show empty
						if (sector == null) {
							textList.add("");
							continue;
						}
						byte[] block_content = sector.blocks[j].getData();
						textList.add(Converter.getHexString(block_content, block_content.length));
					}
				}				
				String[] block_contents = new String[textList.size()];     
				textList.toArray(block_contents);
				
				List<Map<String, String>> list_item = new ArrayList<Map<String, String>>();
				
				for (i = 0; i < block_contents.length; i++) {
					HashMap<String, String> map_item = new HashMap<String, String>();
					map_item.put("block_num", "Block" + Integer.toString(i) + ":");
					map_item.put("block_content", block_contents[i]);
					list_item.add(map_item);
				}

				// Add the above block_item data to SimpleAdapter, and then add mView to the listview_nfc_block view
				SimpleAdapter listitemAdapter = new SimpleAdapter(this, list_item,
						R.layout.listview_nfc_block, new String[] { "block_num",
								"block_content" }, new int[] { R.id.mview1,
								R.id.mview2 });
				m_Listview.setAdapter(listitemAdapter);
	        } catch (IOException e) {
				Log.e(TAG, e.toString());
			} finally {
				if (mcc != null) {
					// Runs even after a failure, once the card object exists.
					mcc.debugPrint();
				}
				try {
					mfc.close();
				} catch (IOException e) {
				}
			}
		}

	}


	@Override
	public void onResume() {
		super.onResume();
		// Dispatch is enabled only while resumed, and onPause disables it again.
		if (mAdapter != null)
			mAdapter.enableForegroundDispatch(this, mPendingIntent, mFilters, mTechLists);

	}

	// Called when receiving new intent
	@Override
	public void onNewIntent(Intent intent) {
		// The single top launch flag ensures only one copy of the activity
		// is running
		Log.i("Foreground dispatch", "Discovered tag with intent: " + intent);
		this.setTitle("Found a NFC Tag");
		// Same handling as a launch intent.
		resolveIntent(intent);
	}
	

	@Override
	public void onPause() {
		super.onPause();
		if (mAdapter != null)
			mAdapter.disableForegroundDispatch(this);
	}

}
