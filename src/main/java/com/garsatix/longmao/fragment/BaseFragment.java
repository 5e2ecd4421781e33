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
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public void onCategoryClick(Object... params) {
    }

    public void onVideoClick(Object... params) {
    }
}
