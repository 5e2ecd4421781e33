/*
 * Handles the overlay buttons on the live player screen. The constructor shows the float layout,
 * finds the two pop-up menus and registers itself as click listener on four buttons; onClick then
 * routes by view id. Recharge and feedback open new activities over the player with a slide-in
 * animation, share hands the current room to ShareHelper, and the get-more button toggles the
 * second menu. toggleGetMore and hideMenus are public and act on the same two menu views.
 */
package com.garsatix.longmao.ui;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.garsatix.longmao.FragmentContainerActivity;
import com.garsatix.longmao.R;
import com.garsatix.longmao.model.AppSettings;
import com.garsatix.longmao.pay.RechargeActivity;
import com.garsatix.longmao.player.LivePlayerController;
import com.garsatix.longmao.util.ShareHelper;
import com.garsatix.longmao.util.ToastUtil;

public class LiveControlsListener implements OnClickListener
{
	private LivePlayerController player;
	private View getMoreGoldView;
	private View secondMenu;
	private View floatLayout;
	
	public LiveControlsListener(LivePlayerController player)
	{
		this.player = player;
		// The float layout is made visible as soon as this listener is built, so constructing it
		// is what reveals the controls.
		floatLayout = this.player.findViewById(R.id.live_float_layout);
		floatLayout.setVisibility(View.VISIBLE);
		getMoreGoldView = this.player.findViewById(R.id.get_more_gold_view);
		((Button)this.player.findViewById(R.id.live_getmore_btn)).setOnClickListener(this);
		((Button)this.player.findViewById(R.id.live_recharge_btn)).setOnClickListener(this);
		((Button)this.player.findViewById(R.id.live_feedback_btn)).setOnClickListener(this);
		((Button)this.player.findViewById(R.id.live_onekeyshare)).setOnClickListener(this);
		secondMenu = this.player.findViewById(R.id.get_more_second_menu);
	}
	
	private void onOneKeyShare()
	{
		// The room comes from the static ToastUtil.currentRoom, which must be set before sharing,
		// since its fields are read directly.
		AppSettings room = ToastUtil.currentRoom;
		ShareHelper.getInstance().shareAction(player.getString(R.string.app_name), room.roomDesc,
				room.roomName, room.roomDesc, room.thumbnailUrl, false, 0, Integer.valueOf(room.roomId));
	}
	
	private void openFeedback()
	{
		Intent intent = new Intent(player, FragmentContainerActivity.class);
		intent.putExtra("fragment_title_resid", R.string.feedback);
		player.startActivity(intent);
		player.overridePendingTransition(R.anim.right_in, android.R.anim.fade_out);
	}
	
	private void openRecharge()
	{
		Intent intent = new Intent(player, RechargeActivity.class);
		player.startActivity(intent);
		player.overridePendingTransition(R.anim.right_in, android.R.anim.fade_out);
	}
	
	private void toggleSecondMenu()
	{
		// isShown is true only when the view and all its ancestors are visible, so a menu inside a
		// hidden parent counts as hidden and is set VISIBLE.
		if (secondMenu.isShown())
			secondMenu.setVisibility(View.GONE);
		else
			secondMenu.setVisibility(View.VISIBLE);
	}
	
	public void toggleGetMore()
	{
		// Closing the get-more panel also closes the second menu through hideMenus, while opening
		// shows only the panel itself.
		if (getMoreGoldView.isShown())
			hideMenus();
		else
			getMoreGoldView.setVisibility(View.VISIBLE);
	}
	
	public void hideMenus()
	{
		secondMenu.setVisibility(View.GONE);
		getMoreGoldView.setVisibility(View.GONE);
	}
	
	@Override
	public void onClick(View v)
	{
		// Ids other than the four registered buttons do nothing.
		switch (v.getId())
		{
		case R.id.live_getmore_btn:
			toggleSecondMenu();
			break;
		case R.id.live_recharge_btn:
			openRecharge();
			break;
		case R.id.live_feedback_btn:
			openFeedback();
			break;
		case R.id.live_onekeyshare:
			onOneKeyShare();
			break;
		}
	}

}
