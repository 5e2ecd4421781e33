/*
 * Hosts a LiveFragment under a title bar, configured from intent extras. Only content_style 0 is
 * handled; any other style leaves both the title and the container empty.
 */
package com.garsatix.longmao;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.garsatix.longmao.fragment.LiveFragment;

public class RoomsGridActivity extends BaseActivity {
	private int     isLive;
	private int     contentStyle;
	private int     gameId;
	private String  title;
	private FragmentManager fragmentManager;
   
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
      super.onCreate(savedInstanceState);
      this.contentStyle = getIntent().getIntExtra("content_style", 0);
      this.title = getIntent().getStringExtra("title");
      // game_id and is_live are read only for style 0 and default to 0 when absent.
      if (this.contentStyle == 0)
      {
        this.gameId = getIntent().getIntExtra("game_id", 0);
        this.isLive = getIntent().getIntExtra("is_live", 0);
      }
      // Obtained before the layout is set; initContent uses it once the container view exists.
      this.fragmentManager = getSupportFragmentManager();
      
      setContentView(R.layout.title_fragment_container_layout);

      initContent();
    }

    @Override
    protected void onResume() {
      super.onResume();
    }

    @Override
    protected void onPause() {
      super.onPause();
    }

    private void initContent() {
      if (this.contentStyle == 0) {
        ((TextView)findViewById(R.id.top_layout_title)).setText(this.title);
        // Builds a LiveFragment from gameId, isLive and 0, and passes it with the container id
        // through the fragment manager's beginTransaction(), add() and commit() calls.
        this.fragmentManager.beginTransaction().add(R.id.main_fragment_container, LiveFragment.newInstance(this.gameId, this.isLive, 0)).commit();
      }
    }
    
    public void backAction(View view) {
      onBackPressed();
    }

    @Override
    protected void onDestroy() {
      super.onDestroy();
    }

    @Override
    public void onBackPressed() {
      // overridePendingTransition follows super because it applies to the finish that
      // super.onBackPressed just started.
      super.onBackPressed();
      overridePendingTransition(android.R.anim.fade_in, R.anim.right_out);
    }
}
