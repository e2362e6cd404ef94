/*
 * Tests WebSrvActivity's two HTTP servers over real loopback connections. On port 8081 they check
 * the page, /config and an unknown path. On port 5000 they check listing a directory under
 * external storage, returning a file, and refusing paths outside that folder. get turns a request
 * into a "code body" string, and refused confirms that a port stops accepting connections once the
 * activity is destroyed.
 */
package com.raldazo.atools.ui.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class WebSrvActivityTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** status code, then the body */
	static String get(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		// Ten-second limits keep a server that never answers from hanging the test.
		c.setConnectTimeout(10000);
		c.setReadTimeout(10000);
		int code = c.getResponseCode();
		// HttpURLConnection's getInputStream throws for codes of 400 and above, so error bodies
		// are read from the error stream.
		InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
		// "\A" matches only at the input's start, so the single token is the whole body; an empty
		// body yields "".
		Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A");
		String body = s.hasNext() ? s.next() : "";
		c.disconnect();
		return code + " " + body;
	}

	@Test
	public void servesPagesConfigAndFiles() throws Exception {
		ActivityController<WebSrvActivity> controller = Robolectric.buildActivity(WebSrvActivity.class).setup();
		try {
			// The status text ends with the two ports, with two spaces before "and".
			assertTrue(controller.get().tv.getText().toString(),
					controller.get().tv.getText().toString().endsWith(":8081  and 5000"));

			String page = get("http://127.0.0.1:8081/");
			assertTrue(page, page.startsWith("200 ") && page.contains("<html>"));
			assertEquals("200 config process", get("http://127.0.0.1:8081/config?a=1"));
			assertEquals("400 未知路径:/nope", get("http://127.0.0.1:8081/nope"));

			// The external storage root is the shared folder, so a directory created there can be
			// listed.
			File dir = new File(Environment.getExternalStorageDirectory(), "d");
			dir.mkdirs();
			File f = new File(dir, "a.txt");
			FileOutputStream out = new FileOutputStream(f);
			out.write("file body".getBytes());
			out.close();
			new File(dir, "sub").mkdir();
			String list = get("http://127.0.0.1:5000/?path=" + URLEncoder.encode(dir.getPath(), "UTF-8"));
			assertTrue(list, list.startsWith("200 ") && list.contains(dir.getAbsolutePath()));
			// Directory links carry the Uri-encoded path; file links also carry a style attribute,
			// as the next assertion shows.
			assertTrue(list, list.contains("<a href=\"/?path=" + android.net.Uri.encode(new File(dir, "sub").getPath()) + "\">sub</a>"));
			assertTrue(list, list.contains("text-decoration:none;\"  href=\"/?path=" + android.net.Uri.encode(f.getPath()) + "\">a.txt</a>"));
			assertEquals("200 file body", get("http://127.0.0.1:5000/?path=" + URLEncoder.encode(f.getPath(), "UTF-8")));

			// the shared folder is the start page; files outside it are refused
			String top = get("http://127.0.0.1:5000/");
			assertTrue(top, top.contains(">d</a>"));
			File outside = tmp.newFile("b.txt");
			assertEquals("403 禁止访问", get("http://127.0.0.1:5000/?path=" + URLEncoder.encode(outside.getPath(), "UTF-8")));
			// The path starts inside the shared folder, but "/../.." resolves two levels above d,
			// outside the root, so it is refused.
			assertEquals("403 禁止访问", get("http://127.0.0.1:5000/?path=" + URLEncoder.encode(dir.getPath() + "/../..", "UTF-8")));
		} finally {
			// Stops both servers even when an assertion fails, so the next test can bind the same
			// ports.
			controller.pause().stop().destroy();
		}
	}

	/** A listener closed off its own thread may take one more connect (which wakes it) to let go. */
	static boolean refused(int port) throws Exception {
		// Retries up to 50 times, 20 ms apart; a successful connect is closed and tried again, and
		// only ConnectException counts as refused.
		for (int i = 0; i < 50; i++) {
			try {
				new Socket("127.0.0.1", port).close();
			} catch (ConnectException e) {
				return true;
			}
			Thread.sleep(20);
		}
		return false;
	}

	@Test
	public void destroyFreesBothPorts() throws Exception {
		// Runs the whole lifecycle through destroy before probing the ports.
		Robolectric.buildActivity(WebSrvActivity.class).setup().pause().stop().destroy();
		assertTrue(refused(8081));
		assertTrue(refused(5000));
	}
}
