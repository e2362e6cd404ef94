/*
 * Static helpers that read device facts: Wi-Fi address data through WifiManager, CPU and memory
 * lines from /proc files through one shared line reader, and storage sizes through StatFs. They
 * also format sizes and uptime, build a PDF view intent and list files by extension. A failed file
 * read gives an empty list, so the /proc lookups return empty results.
 */
package com.raldazo.atools.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Vector;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.text.format.DateUtils;

/**
 * 设备信息与文件工具
 */
public class Helper {
	private static WifiInfo wifiInfo(Context context) {
		WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		return wm.getConnectionInfo();
	}

	/** WLAN 的 IPv4 地址, 如 "192.168.1.5" */
	public static String getLocalIp(Context context) {
		int ip = wifiInfo(context).getIpAddress();
		// getIpAddress packs the first octet in the low byte, so 0x0501A8C0 reads as 192.168.1.5.
		// ip >> 24 keeps the sign, and & 0xFF drops it.
		return (ip & 0xFF) + "." + (ip >> 8 & 0xFF) + "." + (ip >> 16 & 0xFF) + "." + (ip >> 24 & 0xFF);
	}

	/** WLAN 的 MAC 地址 */
	public static String getLocalMacAddress(Context context) {
		return wifiInfo(context).getMacAddress();
	}

	public static String getKernelVersion() {
		return System.getProperty("os.version");
	}

	/** /proc/cpuinfo 中的型号行 (Processor、model name、Hardware), 相同的只取一次 */
	public static String[] getCpuInfo() {
		ArrayList<String> lines = new ArrayList<String>();
		for (String line : readLines("/proc/cpuinfo")) {
			String key = line.split(":")[0].trim();
			// The value is everything after the first colon, so a value with more colons stays
			// whole. In a line with no colon, both the key and the value are the whole line.
			String value = line.substring(line.indexOf(':') + 1).trim();
			if ((key.equals("Processor") || key.equals("model name") || key.equals("Hardware"))
					&& !lines.contains(value)) {
				lines.add(value);
			}
		}
		return lines.toArray(new String[lines.size()]);
	}

	/** /proc/meminfo 的 MemTotal */
	public static String getTotalMemory() {
		for (String line : readLines("/proc/meminfo")) {
			if (line.startsWith("MemTotal:")) {
				// Strips every non-digit: "MemTotal: 2048000 kB" gives 2048000, times 1024 is
				// 2097152000 bytes, which formats as "1.95GB".
				return formatSize(Long.parseLong(line.replaceAll("\\D", "")) * 1024);
			}
		}
		return "";
	}

	/** 内部存储 {总大小, 可用}, 字节 */
	public static long[] getRomMemroy() {
		return statFs(Environment.getDataDirectory());
	}

	/** SD 卡 {总大小, 可用}, 字节; 未挂载时为 null */
	public static long[] getSDCardMemory() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return null;
		}
		return statFs(Environment.getExternalStorageDirectory());
	}

	private static long[] statFs(File dir) {
		StatFs sf = new StatFs(dir.getPath());
		// getTotalBytes and getAvailableBytes require API level 18.
		return new long[] { sf.getTotalBytes(), sf.getAvailableBytes() };
	}

	/** 1536 得 "1.50KB" */
	public static String formatSize(long size) {
		String[] units = { "B", "KB", "MB", "GB", "TB" };
		double s = size;
		int i = 0;
		while (s >= 1024 && i < units.length - 1) {
			s /= 1024;
			i++;
		}
		// Sizes under 1024 print as whole bytes, for example "512B". TB is the last unit, so
		// larger sizes show values above 1024TB.
		return i == 0 ? size + "B" : String.format(Locale.US, "%.2f%s", s, units[i]);
	}

	/** 开机以来的时间, 如 "26:03:15" */
	public static String getRunTime() {
		// formatElapsedTime gives MM:SS under an hour and H:MM:SS beyond.
		return DateUtils.formatElapsedTime(SystemClock.elapsedRealtime() / 1000);
	}

	/** 用 PDF 阅读程序打开文件的 Intent */
	public static Intent getPdfFileIntent(String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(new File(path)), "application/pdf");
		return intent;
	}

	/** 目录中以 ext 结尾 (不分大小写) 的文件名; 目录不存在时为空 */
	public static Vector<String> GetFiles(String dir, String ext) {
		Vector<String> names = new Vector<String>();
		File[] files = new File(dir).listFiles();
		if (files != null) {
			for (File f : files) {
				// This is a case-blind suffix test, so ext ".pdf" and "pdf" both match "a.PDF",
				// and "pdf" also matches "xpdf".
				if (f.isFile() && f.getName().toLowerCase(Locale.US).endsWith(ext.toLowerCase(Locale.US))) {
					names.add(f.getName());
				}
			}
		}
		return names;
	}

	private static ArrayList<String> readLines(String path) {
		ArrayList<String> lines = new ArrayList<String>();
		try {
			BufferedReader br = new BufferedReader(new FileReader(path));
			try {
				String line;
				while ((line = br.readLine()) != null) {
					lines.add(line);
				}
			} finally {
				br.close();
			}
		} catch (IOException e) {
			// The error is only printed; the lines read before it are still returned.
			e.printStackTrace();
		}
		return lines;
	}
}
