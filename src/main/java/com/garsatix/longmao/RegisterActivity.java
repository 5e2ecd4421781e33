package com.garsatix.longmao;

import android.os.Bundle;
import android.view.View;

import com.garsatix.longmao.fragment.RegisterFragment;

/**
 * Hosts RegisterFragment under a title bar; the fragment closes it once the account is made.
 */
public class RegisterActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_activity_layout);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.register_container, new RegisterFragment()).commit();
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
