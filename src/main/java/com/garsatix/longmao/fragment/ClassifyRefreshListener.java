/*
 * Handles a pull on the GameFragment list through onRefresh() by starting a fresh category request.
 */
package com.garsatix.longmao.fragment;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class ClassifyRefreshListener implements PullToRefreshBase.OnRefreshListener {
	
	final GameFragment owner;
	
	ClassifyRefreshListener(GameFragment classifyFragment){
		owner = classifyFragment;
	}
	
	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		owner.requestClassifies();
	}
}
