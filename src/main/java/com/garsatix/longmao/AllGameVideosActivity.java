/*
 * Shows a titled screen that holds one video list fragment, chosen from the launching intent's
 * extras. onCreate reads every extra into fields first, then inflates the layout, and setupContent
 * builds the screen from those fields. If search_flag is true, a keyword search list is shown.
 * Otherwise a list for the game is shown, but only when game_id is nonzero. Back navigation
 * finishes the activity with a fade-in and right-out transition.
 */
package com.garsatix.longmao;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garsatix.longmao.fragment.VideoListFragment;

public class AllGameVideosActivity extends BaseActivity {

	private android.support.v4.app.FragmentManager fragmentManager;
    // the game name
    private String gameName;
	private int gameId;
	private int filter;

	private Boolean searchFlag;
	
	private String searchKeywords;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gameName = this.getIntent().getStringExtra("game_name");
		// A missing game_id reads as 0. Without the search flag, that leaves the container empty.
		gameId = this.getIntent().getIntExtra("game_id", 0);
		filter = this.getIntent().getIntExtra("filter", 0);
		searchFlag = this.getIntent().getBooleanExtra("search_flag", false);
		searchKeywords = this.getIntent().getStringExtra("search_keywords");
		
		fragmentManager = this.getSupportFragmentManager();

		// fragment mode
		setContentView(R.layout.title_fragment_container_layout);
        // Must follow setContentView, because setupContent looks up the title view and the
        // fragment container in that layout.
        setupContent();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

    private void setupContent() {
        TextView title = (TextView) findViewById(R.id.top_layout_title);
        // The title is set on every creation, including a recreation where the existing fragment
        // is kept.
        title.setText(gameName);

		// A fragment restored after a recreation (such as a rotation) is kept, not added again.
		if (fragmentManager.findFragmentById(R.id.main_fragment_container) != null)
			return;
		// Example: search_flag false and game_id 0 match neither branch, so only the title is
		// shown.
		if (!searchFlag) {
	        if (gameId != 0) {
	            fragmentManager
	                    .beginTransaction()
	                    .add(
	                            R.id.main_fragment_container,
	                            VideoListFragment
	                                    .newInstance(gameId, gameName, filter))
	                    .commit();
	        }
		} else { 
            // searchKeywords is passed exactly as read, including null when the extra is absent.
            fragmentManager
            .beginTransaction()
            .add(
                    R.id.main_fragment_container,
                    VideoListFragment
                            .newSearchInstance(searchKeywords))
            .commit();
			
		}
    }
    
    /**
     * Takes a View so the layout can bind it as a click handler; it runs the same exit path as the
     * system back key.
     */
    public void backAction(View view) {
        onBackPressed();
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// overridePendingTransition is called after finish so the fade-in and right-out pair
		// replaces the default exit animation.
		finish();
		overridePendingTransition(android.R.anim.fade_in,
				R.anim.right_out);
	}
}
