package com.raldazo.atools.base;

import android.support.v4.app.Fragment;

/**
 * 各标签页 Fragment 的基类
 */
public class BaseFragment extends Fragment {
}
