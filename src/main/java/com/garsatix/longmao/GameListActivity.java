package com.garsatix.longmao;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garsatix.longmao.fragment.GameListFragment;

/**
 * Hosts the paged game grid of one game category (extras title and game_category_id), opened from
 * the game tab.
 */
public class GameListActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.title_fragment_container_layout);
		((TextView) findViewById(R.id.top_layout_title)).setText(getIntent().getStringExtra("title"));
		getSupportFragmentManager().beginTransaction()
				.add(R.id.main_fragment_container, GameListFragment.newInstance(getIntent().getIntExtra("game_category_id", 0)))
				.commit();
	}

	public void backAction(View view) {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(android.R.anim.fade_in, R.anim.right_out);
	}
}
