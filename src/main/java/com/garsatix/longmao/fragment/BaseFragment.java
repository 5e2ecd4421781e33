/*
 * Base class for the app's fragments. Its overridden methods only call super, and onCategoryClick
 * and onVideoClick are empty hooks that subclasses such as VideoFragment override to open screens
 * from a clicked item.
 */
package com.garsatix.longmao.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Fragment基类 
 * 
 * 
 */
public class BaseFragment extends Fragment {

    @Override
    public void n() {
        super.n();
    }

    @Override
    public void e(Bundle savedInstanceState) {
        super.e(savedInstanceState);
    }

    @Override
    public void d(Bundle savedInstanceState) {
        super.d(savedInstanceState);
    }

    @Override
    public void p() {
        super.p();
    }

    public void onCategoryClick(Object... params) {
    }

    public void onVideoClick(Object... params) {
    }
}
