/*
 * Switches the main screen between four tab fragments on MainActivity's support FragmentManager.
 * Each switch runs one transaction that hides every fragment created so far, then adds the chosen
 * one on first use, or shows it and calls its load method. The title text is set last. Fragments
 * are created lazily and kept in fields that are never reset, so each is added to
 * R.id.fragment_container at most once. bindViews wires the four radio buttons and opens the video
 * tab, so it must run before any tab change.
 */
package com.garsatix.longmao.ui;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garsatix.longmao.MainActivity;
import com.garsatix.longmao.R;
import com.garsatix.longmao.fragment.AnchorFragment;
import com.garsatix.longmao.fragment.GameFragment;
import com.garsatix.longmao.fragment.LiveFragment;
import com.garsatix.longmao.fragment.VideoFragment;

public class TabSwitcher implements OnCheckedChangeListener
{
	private VideoFragment videoFragment;
	private LiveFragment liveFragment;
	private AnchorFragment anchorFragment;
	private GameFragment gameFragment;

	private MainActivity activity;
	private FragmentManager fragmentManager;
	/**
	 * Id of the tab last passed to switchTab.
	 */
	private int currentTab;
	
	private TextView titleView;
	private ImageView tipMark;

	public TabSwitcher(MainActivity activity)
	{
		this.activity = activity;
		fragmentManager = this.activity.getSupportFragmentManager();
	}
	
	public void bindViews(View rootView)
	{
		((RadioButton) rootView.findViewById(R.id.tab_anchor)).setOnCheckedChangeListener(this);
		((RadioButton) rootView.findViewById(R.id.tab_game)).setOnCheckedChangeListener(this);
		((RadioButton) rootView.findViewById(R.id.tab_live)).setOnCheckedChangeListener(this);
		((RadioButton) rootView.findViewById(R.id.tab_video)).setOnCheckedChangeListener(this);
		titleView = (TextView) rootView.findViewById(R.id.content_title);
		tipMark = (ImageView)rootView.findViewById(R.id.tip_mark);
		// Opens the video tab directly, without waiting for a radio button check change.
		switchTab(R.id.tab_video);
	}
	
	/**
	 * Takes a View visibility constant such as View.VISIBLE or View.GONE.
	 */
	public void setTipVisibility(int visibility)
	{
		tipMark.setVisibility(visibility);
	}
	
	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked)
	{
		// Unchecking a button also fires this listener; only isChecked true switches, so a tap
		// causes one transaction rather than two.
		if (isChecked)
		{
			switchTab(button.getId());
		}
	}
	
	private void switchTab(int resid)
	{
		FragmentTransaction trans = fragmentManager.beginTransaction();
		// Every existing fragment is hidden first so only the chosen one is visible after commit.
		// A hide on the fragment about to be shown is undone by the later show in the same
		// transaction, because operations apply in order.
		hideFragments(trans);
		// An unknown id leaves all fragments hidden and the title unchanged, yet the empty
		// transaction still commits and currentTab records the id.
		switch (resid)
		{
		case R.id.tab_video:
			// On first selection the fragment is created and added to the container. Later
			// selections show it and call its own reload instead.
			if (videoFragment == null)
			{
				videoFragment = new VideoFragment();
				trans.add(R.id.fragment_container, videoFragment);
			}
			else
			{
				trans.show(videoFragment);
				videoFragment.loadIfEmpty();
			}
			titleView.setText(R.string.video_title);
			break;
		case R.id.tab_live:
			if (liveFragment == null)
			{
				liveFragment = LiveFragment.newInstance(0, 1, 0);
				trans.add(R.id.fragment_container, liveFragment);
			}
			else
			{
				trans.show(liveFragment);
				// Unlike the other tabs' load-if-empty calls, the live tab calls resetAndLoad each
				// time it is shown again.
				liveFragment.resetAndLoad();
			}
			titleView.setText(R.string.live_title);
			break;
		case R.id.tab_anchor:
			if (anchorFragment == null)
			{
				anchorFragment = new AnchorFragment();
				trans.add(R.id.fragment_container, anchorFragment);
			}
			else
			{
				trans.show(anchorFragment);
				anchorFragment.loadCategoriesIfEmpty();
			}
			titleView.setText(R.string.anchor_title);
			break;
		case R.id.tab_game:
			if (gameFragment == null)
			{
				gameFragment = new GameFragment();
				trans.add(R.id.fragment_container, gameFragment);
			}
			else
			{
				trans.show(gameFragment);
				gameFragment.loadIfEmpty();
			}
			titleView.setText(R.string.game_title);
			break;
		}
		// commit schedules the transaction to run later on the main thread, while the title text
		// above has already changed.
		trans.commit();
		currentTab = resid;
	}
	
	private void hideFragments(FragmentTransaction trans)
	{
		if (liveFragment != null)
			trans.hide(liveFragment);
		if (anchorFragment != null)
			trans.hide(anchorFragment);
		if (gameFragment != null)
			trans.hide(gameFragment);
		if (videoFragment != null)
			trans.hide(videoFragment);
	}

}
