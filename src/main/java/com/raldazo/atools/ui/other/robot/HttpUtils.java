package com.raldazo.atools.ui.other.robot;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 和聊天机器人服务交互的类
 */
public class HttpUtils {
	private static final String ROBOT_URL = "http://app.example/app.php?secret=YOUR_SECRET&app=atools&action=robot&info=";

	/**
	 * Blocking HTTP GET with the text as "info"; returns the reply body (UTF-8), or null when the
	 * service cannot be reached or answers other than 200. Throws nothing.
	 */
	public static String sendMsg(String msg) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(ROBOT_URL + URLEncoder.encode(msg, "UTF-8")).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			if (conn.getResponseCode() != 200)
				return null;
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			for (int n; (n = in.read(buf)) > 0; )
				out.write(buf, 0, n);
			return out.toString("UTF-8");
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}
}
