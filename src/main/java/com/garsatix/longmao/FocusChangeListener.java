package com.garsatix.longmao;

import com.garsatix.longmao.util.CollectionManager;

/**
 * Shows the result of a focus or unfocus on the room screen: the icon follows whether the room is
 * now collected, and a successful change moves the focus count by one.
 */
class FocusChangeListener implements CollectionManager.CollectionListener {

	final RoomDetailActivity host;

	FocusChangeListener(RoomDetailActivity activity) {
		host = activity;
	}

	@Override
	public void onResult(boolean focused, int status) {
		if (status == 1) {
			host.roomInfo.focusCount += focused ? 1 : -1;
			host.focusNumText.setText(String.format(host.getString(R.string.focus_number),
					Integer.valueOf(host.roomInfo.focusCount)));
		}
		host.isFocused = focused;
		host.focusIcon.setImageResource(focused ? R.drawable.favor_checked : R.drawable.favor_uncheck);
	}
}
