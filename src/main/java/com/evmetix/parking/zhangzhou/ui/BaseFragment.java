package com.evmetix.parking.zhangzhou.ui;

import android.support.v4.app.Fragment;

/**
 * 公共的Fragment基类
 */
public class BaseFragment extends Fragment {

}
