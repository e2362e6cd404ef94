/*
 * Stand-in for AndBase's AbFileUtil (library not served): downloads a URL into a folder.
 */
package com.ab.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;

public class AbFileUtil {

	/** Downloads run straight into the caller's folder, so there is no download cache to clear. */
	public static void clearDownloadFile() {
	}

	/**
	 * Blocking: saves the URL's body in dir under the last segment of the URL's path (decoded),
	 * and returns the file's path. Throws on a network error or a status other than 2xx.
	 */
	public static String downloadFile(String url, String dir) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(30000);
		try {
			int status = conn.getResponseCode();
			if (status / 100 != 2)
				throw new IOException("HTTP " + status + " for " + url);
			String name = new File(URLDecoder.decode(conn.getURL().getPath(), "UTF-8")).getName();
			if (name.length() == 0 || name.equals(".."))
				name = "download";
			File file = new File(dir, name);
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			boolean done = false;
			try {
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0; )
					out.write(buf, 0, n);
				done = true;
			} finally {
				out.close();
				in.close();
				if (!done)
					file.delete();
			}
			return file.getPath();
		} finally {
			conn.disconnect();
		}
	}
}
