/*
 * Binds each row's map through SimpleAdapter and overrides only image binding. For an image it
 * shows the placeholder icon, opens the URL on a new thread and decodes the stream, then posts the
 * bitmap to the main thread through the Handler. The view is updated only if its tag still holds
 * that URL.
 */
package com.raldazo.atools.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.raldazo.atools.R;

import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * 列表适配器：把每行的Map按from/to绑定到行布局的控件上；图片值是网址时在后台加载，空时显示默认图标
 */
public class AppListAdapter extends SimpleAdapter {
	private final Handler handler = new Handler(Looper.getMainLooper());

	public AppListAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
	}

	@Override
	public void setViewImage(final ImageView v, final String url) {
		// The tag tells a recycled row's view which image it still waits for.
		v.setTag(url);
		v.setImageResource(R.drawable.pdf);
		// An empty string keeps the placeholder and starts no thread; a failed fetch or
		// undecodable data also leaves it in place.
		if (url.length() == 0)
			return;
		new Thread() {
			public void run() {
				try {
					InputStream in = new URL(url).openStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					handler.post(new Runnable() {
						public void run() {
							if (bitmap != null && url.equals(v.getTag()))
								v.setImageBitmap(bitmap);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}
