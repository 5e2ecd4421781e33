/*
 * Shows the detail screen for the video held in AppBase's shared roomState. The screen has a
 * pull-to-refresh comment list, a title, and handlers for play, up and down votes, download, share
 * and commenting. onCreate reads the video before initViews, because the comment adapter and every
 * handler read its fields. Votes go through the VideoApi built in initViews, which carries a
 * DetailDataCallback. Pull-to-refresh goes to a DetailRefreshListener. The handlers that take a
 * View have the signature that layout onClick attributes require.
 */
package com.garsatix.longmao;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garsatix.longmao.player.DemandPlayerController;
import com.garsatix.longmao.util.AppConfig;
import com.garsatix.longmao.util.ToastUtil;
import com.garsatix.longmao.util.VideoApi;

public class DemandVideoDetail extends BaseActivity {

	com.garsatix.longmao.model.RoomState video;
	public com.handmark.pulltorefresh.library.PullToRefreshListView commentListView;
	com.garsatix.longmao.data.CommentAdapter commentAdapter;
	private com.garsatix.longmao.util.VideoApi api;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before initViews, which hands this object to the comment adapter.
		video = AppBase.getInstance().roomState;
		initViews();
	}
	
	private void initViews() {
		setContentView(R.layout.demand_video_detail_layout);
		commentListView = (com.handmark.pulltorefresh.library.PullToRefreshListView) findViewById(R.id.demand_comment_list_view);
		commentAdapter = new com.garsatix.longmao.data.CommentAdapter(this, video);
		commentAdapter.setCommentListener(new DetailCallbackAdapter(this));
		// Both loads start before the adapter is attached to the list view.
		commentAdapter.refreshInfo();
		commentAdapter.loadComments();
		commentListView.setAdapter(commentAdapter);
		commentListView.setOnRefreshListener(new DetailRefreshListener(this));
		// api is created only here, so clickUpAction and clickDownAction depend on onCreate having
		// finished.
		api = new VideoApi(this);
		api.setCallback(new DetailDataCallback(this));
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		((TextView)findViewById(R.id.top_layout_title)).setText(video.title);
		// This runs on every resume, not only at creation, so the header info is reloaded each
		// time the screen returns.
		commentAdapter.refreshInfo();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	public VideoApi getApi() {
		return api;
	}

	public void backAction(View view){
		onBackPressed();
	}
	
	public void startToPlay(View view) {
		Intent i = new Intent(this, DemandPlayerController.class);
		// REORDER_TO_FRONT brings a player activity already in the task to the front instead of
		// starting a second one.
		i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(i);
	}
	
	public void clickUpAction(View view){
		if(AppConfig.isLoggedIn){
			// "0" here and "1" in clickDownAction select the operation. Both send the session user
			// id and the video id with an empty last argument.
			api.operate("0", AppBase.getInstance().userSession.userId, video.id, "");
		}else{
			ToastUtil.show(this, getBaseContext().getString(R.string.unlogin_hint));
		}
	}
	
	public void clickDownAction(View view){
		if(AppConfig.isLoggedIn){
			api.operate("1", AppBase.getInstance().userSession.userId, video.id, "");
		}else{
			ToastUtil.show(this, getBaseContext().getString(R.string.unlogin_hint));
		}
	}
	
	public void downloadAction(View view){
		com.garsatix.longmao.net.DownloadManager.getInstance().download(video.playUrl, video.title, video.id, new StringCallbackAdapter(this));
	}
	
	public void shareAction(View view){
		// Integer.valueOf throws NumberFormatException if video.id is not a decimal integer
		// string.
		com.garsatix.longmao.util.ShareHelper.getInstance().shareAction(getString(R.string.app_name), video.shareUrl,
				video.title, video.shareUrl, video.imageUrl,
				false, 1, Integer.valueOf(video.id));
	}
	
	public void commentAction(View view){
		if(!AppConfig.isLoggedIn){
			ToastUtil.show(this, getResources().getString(R.string.login_tips));
		}else{
			com.garsatix.longmao.views.VideoCommentDialog dialog = new com.garsatix.longmao.views.VideoCommentDialog(this);
			dialog.show(video.id);
		}
	}
	
	public void refreshComments(View view){
		commentAdapter.loadComments();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// This follows super.onBackPressed so the animation applies to the finish it starts.
		overridePendingTransition(android.R.anim.fade_in, R.anim.right_out); 
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
