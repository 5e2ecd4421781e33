/*
 * Starts a search in AllGameVideosActivity, either from a tapped hot keyword or from the typed
 * box, and both paths go through search. The keyword grid is built once in onCreate from AppBase's
 * list, with an empty list taking its place when that list is null.
 */
package com.garsatix.longmao;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;

import com.garsatix.longmao.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Search, opened from the main screen: the hot keywords (AppBase.hotKeywords) and a box for typed
 * words. A search shows its results in AllGameVideosActivity.
 */
public class SearchActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private EditText input;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_layout);
		input = (EditText) findViewById(R.id.search_input);
		List keywords = AppBase.getInstance().hotKeywords;
		GridView grid = (GridView) findViewById(R.id.hot_keywords);
		grid.setAdapter(new ArrayAdapter<String>(this, R.layout.keyword_item, keywords != null ? keywords : new ArrayList<String>()));
		grid.setOnItemClickListener(this);
	}

	public void searchAction(View view) {
		// Trimmed, so a box holding only spaces counts as empty.
		search(input.getText().toString().trim());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The grid's items are the hot keyword strings themselves, so the tapped item is the
		// query.
		search((String) parent.getItemAtPosition(position));
	}

	/** An empty box is refused: the search URL ends with the keywords. */
	private void search(String keywords) {
		if (keywords.length() == 0) {
			ToastUtil.show(this, getString(R.string.search_null));
			return;
		}
		Intent intent = new Intent(this, AllGameVideosActivity.class);
		intent.putExtra("search_flag", true);
		intent.putExtra("search_keywords", keywords);
		// The same text goes in a third time, as game_name, next to the two search extras.
		intent.putExtra("game_name", keywords);
		startActivity(intent);
		overridePendingTransition(R.anim.right_in, android.R.anim.fade_out);
	}

	/**
	 * Finishes directly rather than through onBackPressed, then plays the same exit animation the
	 * other screens use.
	 */
	public void backAction(View view) {
		finish();
		overridePendingTransition(android.R.anim.fade_in, R.anim.right_out);
	}
}
