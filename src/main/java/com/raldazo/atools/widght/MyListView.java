/*
 * A ListView that only passes the inflation constructor (context plus XML attributes) through to
 * ListView, so it can be named in layout files; it adds no behaviour of its own.
 */
package com.raldazo.atools.widght;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 布局中使用的列表
 */
public class MyListView extends ListView {
	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
