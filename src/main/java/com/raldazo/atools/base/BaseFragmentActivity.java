package com.raldazo.atools.base;

import android.support.v4.app.FragmentActivity;

/**
 * 带 Fragment 的 Activity 的基类
 */
public class BaseFragmentActivity extends FragmentActivity {
}
