/*
 * Stand-in for AndBase's AbHttpUtil (library not served): a GET over HttpURLConnection on a
 * background thread, reported to the listener on the main thread.
 */
package com.ab.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AbHttpUtil {
	private static final AbHttpUtil INSTANCE = new AbHttpUtil();

	public static AbHttpUtil getInstance(Context context) {
		return INSTANCE;
	}

	/** Calls onStart, then onSuccess or onFailure, then onFinish. */
	public void get(final String url, final AbStringHttpResponseListener listener) {
		final Handler main = new Handler(Looper.getMainLooper());
		main.post(new Runnable() {
			public void run() {
				listener.onStart();
			}
		});
		new Thread() {
			@Override
			public void run() {
				int status = 0;
				String body = null;
				IOException error = null;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(20000);
					try {
						status = conn.getResponseCode();
						body = read(status < 400 ? conn.getInputStream() : conn.getErrorStream(),
								conn.getContentType());
					} finally {
						conn.disconnect();
					}
					if (status / 100 != 2)
						error = new IOException("HTTP " + status);
				} catch (IOException e) {
					error = e;
				}
				final int s = status;
				final String b = body;
				final IOException e = error;
				main.post(new Runnable() {
					public void run() {
						if (e == null)
							listener.onSuccess(s, b);
						else
							listener.onFailure(s, b, e);
						listener.onFinish();
					}
				});
			}
		}.start();
	}

	private static String read(InputStream in, String contentType) throws IOException {
		if (in == null)
			return "";
		String charset = "UTF-8";
		int i = contentType == null ? -1 : contentType.toLowerCase().indexOf("charset=");
		if (i >= 0)
			charset = contentType.substring(i + 8).split(";")[0].trim().replace("\"", "");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0; )
				out.write(buf, 0, n);
		} finally {
			in.close();
		}
		return out.toString(charset);
	}
}
