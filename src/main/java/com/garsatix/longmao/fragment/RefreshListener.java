package com.garsatix.longmao.fragment;

import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;

/**
 * Refresh hook for the grid. It reruns the request matching the fragment's search mode.
 */
class RefreshListener implements OnRefreshListener<GridView> {
	final VideoListFragment fragment;
	
	RefreshListener(VideoListFragment videoListFragment) {
		fragment = videoListFragment;
	}

	@Override
	public void onRefresh(PullToRefreshBase<GridView> refreshView) {
		// Only searchFlag is tested, and it is unboxed here, so it must have been set in onCreate().
		if(!fragment.searchFlag){
			fragment.loadGameVideos();
		}else{
			fragment.searchVideos();
		}
		
	}
}
