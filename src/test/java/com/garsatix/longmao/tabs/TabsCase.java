package com.garsatix.longmao.tabs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.garsatix.longmao.AppBase;
import com.garsatix.longmao.AppTestCase;
import com.garsatix.longmao.MainActivity;
import com.garsatix.longmao.R;
import com.garsatix.longmao.model.UserInfo;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;

import org.robolectric.Robolectric;

/** What the tab tests share: the main screen, the lists of the fragments, a pull, the next screen. */
abstract class TabsCase extends AppTestCase {

	static MainActivity openMain() {
		AppBase.getInstance().userSession = new UserInfo();
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Taps a tab of the main screen and gives the fragment it shows first. */
	static Fragment tab(MainActivity main, int tabId) {
		main.findViewById(tabId).performClick();
		main.getSupportFragmentManager().executePendingTransactions();
		return shown(main, R.id.fragment_container);
	}

	/** The fragment last added to the container. */
	static Fragment shown(FragmentActivity activity, int containerId) {
		return activity.getSupportFragmentManager().findFragmentById(containerId);
	}

	/** The pull-to-refresh list or grid of a fragment. */
	static PullToRefreshAdapterViewBase<?> ptr(Fragment fragment) {
		View v = fragment.getView().findViewById(R.id.pull_to_refresh_listView);
		return (PullToRefreshAdapterViewBase<?>) (v != null ? v : fragment.getView().findViewById(R.id.pull_refresh_grid));
	}

	/** The fragment's own adapter, without the list's header. */
	static Adapter adapter(Fragment fragment) {
		Adapter a = ((AbsListView) ptr(fragment).getRefreshableView()).getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** Whether the list has heard of its adapter's count; if not, its next layout throws. */
	static boolean inStep(Fragment fragment) {
		AbsListView list = (AbsListView) ptr(fragment).getRefreshableView();
		return list.getCount() == list.getAdapter().getCount();
	}

	static View row(Fragment fragment, int position) {
		return adapter(fragment).getView(position, null, (AbsListView) ptr(fragment).getRefreshableView());
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** A finger pulls the list down from its top. */
	static void pull(Fragment fragment) {
		View v = ptr(fragment);
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		for (int y = 30; y <= 600; y += 30)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 600, 0));
	}

	/** The intent of the screen the activity started next, null if none. */
	static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The simple class name of the screen an intent starts. */
	static String screen(Intent intent) {
		return intent.getComponent().getShortClassName().replaceFirst("^\\.", "");
	}
}
