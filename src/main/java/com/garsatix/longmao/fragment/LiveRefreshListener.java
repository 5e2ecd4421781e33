/*
 * On a pull, onRefresh() restarts room paging at page 1 and requests both rooms and the schedule, leaving
 * the current lists in place until the responses arrive.
 */
package com.garsatix.longmao.fragment;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class LiveRefreshListener implements PullToRefreshBase.OnRefreshListener {
	
	final LiveFragment owner;
	
	LiveRefreshListener(LiveFragment liveFragment){
		owner = liveFragment;
	}
	
	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		owner.page = 1;
		owner.requestLiveRooms();
		owner.requestBroadcasts();
	}
}
