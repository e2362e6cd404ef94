/*
 * Runs two HTTP servers for as long as this activity lives. A NanoHTTPD server on port 8081 serves
 * the bundled index.html at the root and routes /config through configProcess. An AsyncHttpServer
 * on port 5000 browses shared external storage: it builds an HTML link list from getfiles and uses
 * inside to refuse any path that resolves outside the storage root. onCreate starts both servers
 * and shows the device address once the 8081 server is alive, and onDestroy stops both.
 */
package com.raldazo.atools.ui.net;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.koushikdutta.async.http.WebSocket;
import com.koushikdutta.async.http.server.AsyncHttpServer;
import com.koushikdutta.async.http.server.AsyncHttpServerRequest;
import com.koushikdutta.async.http.server.AsyncHttpServerResponse;
import com.koushikdutta.async.http.server.HttpServerRequestCallback;
import com.raldazo.atools.R;
import com.raldazo.atools.utils.Helper;
import com.umeng.analytics.MobclickAgent;

import fi.iki.elonen.NanoHTTPD;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

public class WebSrvActivity extends Activity {

	EditText tv;
	TextView tvMsg;
	/**
	 * Created along with the activity, but NanoHTTPD only binds the port when myHttpd.start() runs
	 * in onCreate.
	 */
	MyHttpd myHttpd = new MyHttpd(8081);
	AsyncHttpServer server;
	HttpClient httpClient;

	class MyHttpd extends NanoHTTPD {

		public MyHttpd(int port) {
			super(port);
		}

		@Override
		public Response serve(IHTTPSession session) {

			Map<String, String> files = new HashMap<String, String>();
			Method method = session.getMethod();
			// For POST and PUT, the body is parsed before getParms so that form fields are already
			// in the parameter map. Uploaded files go into the separate files map.
			if (Method.PUT.equals(method) || Method.POST.equals(method)) {
				try {
					session.parseBody(files);
				} catch (IOException ioe) {
					return new Response(Response.Status.INTERNAL_ERROR,
							"text/plain", "SERVER INTERNAL ERROR: IOException: "
									+ ioe.getMessage());
				} catch (ResponseException re) {
					return new Response(re.getStatus(), "text/plain",
							re.getMessage());
				}
			}


			Map<String, String> parms = session.getParms();
			// The raw query string is stored under its own key so configProcess sees it next to
			// the parsed fields. A form field with that same name would be overwritten.
			parms.put("QUERY_STRING_PARAMETER", session.getQueryParameterString());

			Response response = null;
			// The URI must match exactly, so /config/ or /index.html falls to the bad-request
			// branch.
			if (session.getUri().equals("/") || session.getUri().equals("")) {
				
				InputStream input = null;

				try {
					input = getResources().getAssets().open("index.html");

				} catch (IOException e) {
					e.printStackTrace();
				}
					response = new Response(Response.Status.OK, "text/html", input);


				
				
			} else if (session.getUri().equals("/config")) {

				String msg = configProcess(parms);

				// The single-argument Response sends the message as an OK HTML body.
				response = new Response(msg);
			} else {
				response = new Response(
						Response.Status.BAD_REQUEST,
						"text/plain",
						"\u672a\u77e5\u8def\u5f84:" + session.getUri());
			}

			return response;

		}

	}

	String configProcess(Map<String, String> parms) {
		return "config process";
	}

	/**
	 * Builds one map per directory entry with title, path, isdir and ishidden keys, in listFiles
	 * order, which is unspecified.
	 */
	private List<Map<String, Object>> getfiles(String filePath) {
		List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();

		File mFile = new File(filePath);

		File[] allFiles = mFile.listFiles();
		// listFiles() returns null for unreadable directories
		if (allFiles == null) {
			return all;
		}

		for (File mCurrentFile : allFiles) {

			Map<String, Object> map = new HashMap<String, Object>();
			map.put("title", mCurrentFile.getName());
			map.put("path", mCurrentFile.getPath());
			map.put("isdir", mCurrentFile.isDirectory());
			map.put("ishidden", mCurrentFile.isHidden());

			all.add(map);

		}

		return all;
	}

	/** Whether file is root or lies inside it, once links and ".." are resolved. */
	static boolean inside(File root, File file) {
		try {
			// Canonical paths resolve links and "..". For example, with root /storage/emulated/0,
			// the path /storage/emulated/0/../1 becomes /storage/emulated/1 and fails. The added
			// separator stops a sibling such as /storage/emulated/0x from matching by prefix.
			String r = root.getCanonicalPath(), f = file.getCanonicalPath();
			return f.equals(r) || f.startsWith(r + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/** Port 5000 lists and serves the shared storage folder; paths outside it are refused. */
	void websrv2() {
		server = new AsyncHttpServer();
		List<WebSocket> _sockets = new ArrayList<WebSocket>();

		server.get("/*", new HttpServerRequestCallback() {

			@Override
			public void onRequest(AsyncHttpServerRequest request,
					AsyncHttpServerResponse response) {

				String html = "";
				File root = Environment.getExternalStorageDirectory();
				String path = root.getAbsolutePath();

				if (request.getQuery().containsKey("path")) {

					// Only the first value of a repeated path parameter is used. A relative value
					// resolves against the working directory and is then checked like any other
					// path.
					File file = new File(request.getQuery().get("path").get(0));
					if (!inside(root, file)) {
						response.code(403);
						response.send("\u7981\u6b62\u8bbf\u95ee");
						return;
					}
					// A directory becomes the folder to list. A path that is neither a directory
					// nor a file falls through to listing the storage root.
					if (file != null && file.isDirectory())
						path = file.getAbsolutePath();

					if (file != null && file.isFile()) {
						response.sendFile(file);
						return;
					}

				}

				// An unreadable directory yields an empty list, so the page then shows only the
				// current-path header.
				List<Map<String, Object>> list = getfiles(path);

				html = "\u5f53\u524d\u8def\u5f84 \uff1a" + TextUtils.htmlEncode(path) + "\n</br>";
				for (int i = 0; i < list.size(); i++) {

					String _title = TextUtils.htmlEncode((String) list.get(i).get("title"));
					// Names are HTML-escaped for display, and full paths are URI-encoded so
					// slashes and spaces survive the query string. Each link leads back to this
					// same handler, and only file links lose their underline.
					String _path = Uri.encode((String) list.get(i).get("path"));
					final Boolean _isdir = (Boolean) list.get(i).get("isdir");
					if (_isdir) {
						html += "<a href=\"/?path=" + _path + "\">" + _title
								+ "</a>\n</br>";
					} else {
						html += "<a style=\"text-decoration:none;\"  href=\"/?path="
								+ _path + "\">" + _title + "</a>\n</br>";
					}
				}

				response.send(html);
			}

		});

		server.listen(5000);

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this); // 统计时长
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_websrv);
		tv = (EditText) findViewById(R.id.editText1);

		httpClient = new DefaultHttpClient();

		websrv2();

		try {
			myHttpd.start();
		} catch (IOException e) {
			setTitle("\u914d\u7f6e\u670d\u52a1\u542f\u52a8\u5f02\u5e38");
			e.printStackTrace();
		}
		// The address is shown only if the 8081 server started; the state of the 5000 server is
		// not checked.
		if (myHttpd.isAlive())
			tv.setText("\u5df2\u542f\u52a8:" + Helper.getLocalIp(getApplicationContext()) + ":"
					+ myHttpd.getListeningPort() + "  and 5000");

	}

	@Override
	protected void onDestroy() {
		// Both servers are stopped here so ports 8081 and 5000 are released and a new instance of
		// this activity can bind them again.
		myHttpd.stop();
		server.stop();
		super.onDestroy();
	}
}
