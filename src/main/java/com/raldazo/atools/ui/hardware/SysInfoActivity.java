/*
 * Builds a single list of device facts (phone identity, cell towers, screen, Wi‑Fi and Bluetooth
 * addresses, OS and kernel versions, CPU, memory, storage and uptime) and keeps two of its rows
 * live. getSysInfo runs once from onCreate, fills the shared items list and binds it to the
 * ListActivity through an ArrayAdapter. Placeholder rows are added for signal strength and
 * battery. The phone-state listener and the battery receiver later find their row by a text
 * fragment, overwrite it and notify the adapter. Both callbacks are registered during getSysInfo
 * and released in onDestroy.
 */
package com.raldazo.atools.ui.hardware;

import android.app.ListActivity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.NeighboringCellInfo;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.util.DisplayMetrics;
import android.widget.ArrayAdapter;

import com.raldazo.atools.utils.Helper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

//扩展了一个ListActivity
public class SysInfoActivity extends ListActivity {
	// ListActivity内部有一个ListView的属性
	List<String> items = new ArrayList<String>();
	/**
	 * Registered inside getCellInfo and cancelled in onDestroy; the same instance must be passed
	 * to both listen calls so that the LISTEN_NONE call removes it.
	 */
	MyPhoneStateListener myPhoneStateListener = new MyPhoneStateListener();

	/**
	 * Returns MCC, MNC, LAC and CID of the serving cell plus one line per neighbouring cell, or an
	 * empty string when any step throws, because the catch leaves result unchanged.
	 */
	private String getCellInfo() {
		String result = "";
		try {
			TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

			// 监听信号强度
			tm.listen(myPhoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);

			int network_type = tm.getNetworkType();
			String Operator = tm.getNetworkOperator();
			// The operator string is split into its first three digits and the rest: "46001" gives
			// mcc 460 and mnc 1, since parseInt drops leading zeros. A string shorter than three
			// characters throws and lands in the catch.
			int mcc = Integer.parseInt(Operator.substring(0, 3));
			int mnc = Integer.parseInt(Operator.substring(3));
			int lac = 0;
			int cid = 0;

			// Only these five network types read a CDMA location. Every other type is cast to
			// GsmCellLocation, and a mismatch falls into the catch below.
			if (network_type == TelephonyManager.NETWORK_TYPE_CDMA || network_type == TelephonyManager.NETWORK_TYPE_1xRTT
					|| network_type == TelephonyManager.NETWORK_TYPE_EVDO_0 || network_type == TelephonyManager.NETWORK_TYPE_EVDO_A
					|| network_type == TelephonyManager.NETWORK_TYPE_EVDO_B) {
				CdmaCellLocation localtion = (CdmaCellLocation) tm.getCellLocation();
				lac = localtion.getNetworkId();
				cid = localtion.getBaseStationId();
				// Integer division, so a base station id of 4660 becomes 291.
				cid /= 16;
			} else {
				GsmCellLocation localtion = (GsmCellLocation) tm.getCellLocation();
				lac = localtion.getLac();
				cid = localtion.getCid();
			}
			String cellInfo = " MCC = " + mcc + "\t MNC = " + mnc + "\t LAC = " + lac + "\t CID = " + cid + "\n";

			// 获取邻区基站信息
			List<NeighboringCellInfo> infoLists = tm.getNeighboringCellInfo();
			StringBuffer sb = new StringBuffer("\n邻近基站总数 : " + infoLists.size() + "\n");
			for (NeighboringCellInfo info : infoLists) {

				sb.append(" LAC : " + info.getLac());
				sb.append(" CID : " + info.getCid());
				// Converts the neighbour's rssi with the same rule as the signal listener: an rssi
				// of 10 gives -113 + 20 = -93.
				sb.append(" BSSS : " + (-113 + 2 * info.getRssi()) + "\n");
			}
			cellInfo += sb.toString();
			result = cellInfo;
		} catch (Exception e) {

		}
		return result;
	}

	// 获取系统基本信息
	void getSysInfo() {

		// Each call appends a row to items in display order. The signal row added below is only a
		// placeholder that MyPhoneStateListener overwrites, and getCellInfo is what registers that
		// listener.
		TelephonyManager tm = (TelephonyManager) getSystemService(this.TELEPHONY_SERVICE);

		// 获取机型
		items.add("Model:" + android.os.Build.MODEL);
		// 获取电话IMEI
		items.add("电话IMEI：" + tm.getDeviceId());
		// 获取电话软件版本号
		items.add("电话软件版本号：" + tm.getDeviceSoftwareVersion());
		// 获取电话号码
		items.add("电话号码：" + tm.getLine1Number());
		// 获取运营商
		items.add("运营商：" + tm.getSimOperatorName());
		// 获取SIM卡序列号
		items.add("SIM卡序列号：" + tm.getSimSerialNumber());
		// 获取信号强度
		items.add("信号强度：");
		// 获取基站信息
		String baseInfo = "基站信息：" + getCellInfo();
		items.add(baseInfo);
		// 获取屏幕 宽度 高度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// Height is written before width, so a portrait screen of 1080 by 1920 pixels shows as
		// 1920*1080.
		items.add("屏幕：" + dm.heightPixels + "*" + dm.widthPixels + "像素");

		WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		// The MAC row is left out when getMacAddress returns null, and the Bluetooth row below is
		// likewise left out when there is no default adapter.
		WifiInfo info = wifi.getConnectionInfo();
		// 已经连接上的wifi的 mac地址
		if (info.getMacAddress() != null)
			items.add("WIFI MAC:" + info.getMacAddress());

		// 获取蓝牙信息
		BluetoothAdapter m_BluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (m_BluetoothAdapter != null)
			items.add("蓝牙:" + m_BluetoothAdapter.getName() + "  MAC:" + m_BluetoothAdapter.getAddress());

		// 获取API版本号
		items.add("SDK:" + Build.VERSION.SDK);
		// 获取固件版本号
		items.add("RELEASE:" + Build.VERSION.RELEASE);
		// 获取内核版本号
		items.add("内核版本:" + Helper.getKernelVersion());
		// 获取CPU 信息
		for (int i = 0; i < Helper.getCpuInfo().length; i++) {

			items.add("CPU:" + Helper.getCpuInfo()[i]);
		}
		// 获取运行内存
		String strRAM = "运行内存: \n " + Helper.getTotalMemory();
		items.add(strRAM);

		// 获取 ROM 大小
		long[] sizes = Helper.getRomMemroy();
		try {
			// If sizes is null or holds fewer than two values, the exception is caught and the ROM
			// row is simply left out; the SD card row below works the same way.
			String strRom = String.format("ROM:" + "大小：%s 可用：%s", Helper.formatSize(sizes[0]), Helper.formatSize(sizes[1]));
			items.add(strRom);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 获取 SD卡 大小
		sizes = Helper.getSDCardMemory();
		try {
			String strSD = String.format("SD存储卡:" + "大小：%s 可用：%s", Helper.formatSize(sizes[0]), Helper.formatSize(sizes[1]));
			items.add(strSD);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 获取开机时间
		items.add("运行时间:" + Helper.getRunTime());
		// 用listActivity显示列表 需要一个adapter 适配器

		ArrayAdapter<String> itemAdapter = new ArrayAdapter<String>(this.getApplicationContext(), android.R.layout.simple_list_item_1, items);
		// setListAdapter(),这个类中的方法,使用这个Activity显示data了。
		this.setListAdapter(itemAdapter);
		itemAdapter.notifyDataSetChanged();

		// 获取电量信息 电池信息
		items.add("电池电量");
		// The "电池电量" row just added is the placeholder the receiver replaces. It still appears
		// without a new adapter because the adapter wraps this same list. ACTION_BATTERY_CHANGED
		// is a sticky broadcast, so the receiver gets the current state soon after registration
		// and again on each change.
		IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		batteryReceiver = new BatteryReceiver();
		registerReceiver(batteryReceiver, filter);
	}

	/**
	 * Null until getSysInfo registers it, which is why onDestroy checks before unregistering.
	 */
	BatteryReceiver batteryReceiver;

	@Override
	protected void onDestroy() {

		// Both registrations made in getSysInfo are released here, before super.onDestroy.
		if (batteryReceiver != null) {
			unregisterReceiver(batteryReceiver);
		}
		// 停止监听信号强度
		((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(myPhoneStateListener, PhoneStateListener.LISTEN_NONE);
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	// 统计页面
	public void onResume() {
		super.onResume();
		// Each onResume report to the analytics agent is paired with the onPause report below for
		// this page.
		MobclickAgent.onResume(this);
	}

	public void onPause() {

		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// All rows are built once here; later changes reach the list only through the two
		// callbacks.
		getSysInfo();
	}

	// 监听电池信息

	class BatteryReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Turns one battery broadcast into the text of the battery row.
			String action = intent.getAction();
			if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
				// 取出当前的电量：
				int current = intent.getIntExtra("level", 0);
				// 参数1是电量的位置,参数2是如果没找到返回什么值
				int total = intent.getIntExtra("scale", 100);
				int health = intent.getIntExtra("health", 0);
				int voltage = intent.getIntExtra("voltage", 0);
				int temperature = intent.getIntExtra("temperature", 0);
				// Voltage arrives in millivolts and temperature in tenths of a degree, so 4123 and
				// 315 show as 4.12 and 31.5.
				double dvoltage = voltage / 1000.0;
				double dtemp = temperature / 10.0;
				String strhealth = "unknown";
				// Any health code not listed keeps the "unknown" default.
				switch (health) {
				case BatteryManager.BATTERY_HEALTH_DEAD:// dead
					strhealth = "dead";
					break;

				case BatteryManager.BATTERY_HEALTH_GOOD:// good
					strhealth = "good";
					break;
				case BatteryManager.BATTERY_HEALTH_OVERHEAT:// overheat
					strhealth = "overheat";
					break;
				case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE: // voltage
					strhealth = "voltage";
					break;
				case BatteryManager.BATTERY_HEALTH_UNKNOWN:// unknown
					strhealth = "unknown";
					break;
				case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
					strhealth = "unspecified failure";

					break;

				}
				// Level is scaled to a percentage with integer math: level 45 of scale 100 gives
				// 45%, and level 3 of scale 4 gives 75%.
				String str = String.format("电池:   电量%d%% 健康度：%s  电压：%.2f  温度:%.1f",
						current * 100 / total, strhealth, dvoltage, dtemp);
				for (int i = 0; i < items.size(); i++) {
					// Matches the "电池电量" placeholder the first time and the "电池:" text written
					// here on later updates, so the same row is replaced each time. Every row
					// containing the fragment is overwritten.
					if (items.get(i).contains("电池")) {
						items.set(i,str);
						ArrayAdapter<String> itemAdapter = (ArrayAdapter<String>) getListAdapter();
						// 列表进行了修改 重新更新数据
						itemAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	}

	/*
	 * 将 asu 转成 dbm: dbm = 2 * ASU - 113
	 */
	class MyPhoneStateListener extends PhoneStateListener {
		@Override
		public void onSignalStrengthsChanged(SignalStrength signalStrength) {
			super.onSignalStrengthsChanged(signalStrength);
			// 信号强度监听器
			int Asu = signalStrength.getGsmSignalStrength();
			// 将asu转成dbm
			int dbm = 2 * Asu - 113;
			// An asu of 20 gives 2*20 - 113 = -73 dBm.
			String strsignal = String.format("信号强度:%d dBm  %d asu", dbm, Asu);

			for (int i = 0; i < items.size(); i++) {
				// Both the "信号强度：" placeholder and the "信号强度:" text written here contain this
				// fragment, so every update overwrites the same row.
				if (items.get(i).contains("信号强度")) {
					items.set(i, strsignal);
					ArrayAdapter<String> itemAdapter = (ArrayAdapter<String>) getListAdapter();
					// 列表进行了修改 重新更新数据
					itemAdapter.notifyDataSetChanged();
				}
			}

		}
	}
}
