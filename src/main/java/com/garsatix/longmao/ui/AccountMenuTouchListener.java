/*
 * Lets only one account menu button be pressed at a time. ACTION_DOWN records the touched button
 * in AccountMenu.pressedButton, and UP or CANCEL clears it. Meanwhile, touches on any other button
 * are consumed.
 */
package com.garsatix.longmao.ui;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.Button;

class AccountMenuTouchListener implements OnTouchListener
{
	final AccountMenu menu;
	
	AccountMenuTouchListener(AccountMenu menu)
	{
		this.menu = menu;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// 已有其他按钮按下时, 拦截本次触摸
		if (menu.pressedButton != null && !v.equals(menu.pressedButton))
		{
			return true;
		}
		else
		{
			switch (event.getAction())
			{
			case MotionEvent.ACTION_DOWN:
				menu.pressedButton = (Button)v;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				menu.pressedButton = null;
				break;
			}
		}
		// Returning false leaves the event to the button, so its normal press and click handling
		// still runs.
		return false;
	}

}
