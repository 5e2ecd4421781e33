package com.garsatix.longmao.mine;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.garsatix.longmao.AppBase;
import com.garsatix.longmao.AppTestCase;
import com.garsatix.longmao.FragmentContainerActivity;
import com.garsatix.longmao.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The menu's account screens: the seed user logged in, a screen opened as the menu opens it.
 */
abstract class MineTestCase extends AppTestCase {

	static String text(int resId) {
		return AppBase.getInstance().getString(resId);
	}

	static FragmentContainerActivity open(int titleResId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentContainerActivity.class)
				.putExtra("fragment_title_resid", titleResId);
		return Robolectric.buildActivity(FragmentContainerActivity.class, intent).setup().get();
	}

	static ListView list(FragmentContainerActivity activity) {
		return ((PullToRefreshListView) activity.findViewById(R.id.pull_to_refresh_listView)).getRefreshableView();
	}

	/** Rows of the data, without the pull-to-refresh header and footer. */
	static int rows(ListView list) {
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The row view shown for list position (the header is position 0). */
	static View row(ListView list, int position) {
		idleFor(100);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** Drags the list down far and lets go, as a user pulls to refresh. */
	static void pullDown(PullToRefreshListView view) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
		for (int y = 80; y <= 800; y += 60)
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, 100, 800, 0));
	}
}
