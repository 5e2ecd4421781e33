/*
 * Hosts one fragment under a title bar, chosen by the title string id passed as the
 * "fragment_title_resid" extra; without the extra, bobo_video is used. createFragment maps that id
 * to a fragment. It keeps the edit-profile and settings instances in fields, because back handling
 * and the photo flow call into them. The avatar flow runs through onActivityResult. A camera
 * result (104) or gallery pick (103) leads to a 200 by 200 square crop requested with code 105.
 * The cropped bitmap goes to the profile fragment and is written as a PNG under AppConfig.rootDir.
 */
package com.garsatix.longmao;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.garsatix.longmao.util.AppConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FragmentContainerActivity extends BaseActivity {
	private int titleResId;
	private android.support.v4.app.FragmentManager fragmentManager;
	
	private com.garsatix.longmao.fragment.EditProfileFragment profileFragment;
	private com.garsatix.longmao.fragment.SettingFragment settingFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragmentManager = this.getSupportFragmentManager();
		titleResId = getIntent().getIntExtra("fragment_title_resid", R.string.bobo_video);
		setContentView(R.layout.title_fragment_container_layout);
		initFragment();
	}
	
	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	private void initFragment(){
		((TextView) findViewById(R.id.top_layout_title)).setText(getResources().getString(titleResId));
		fragmentManager.beginTransaction()
		.replace(R.id.main_fragment_container, createFragment(titleResId)).commit();
	}
	
	/**
	 * Ids with no case, the default bobo_video among them, yield null.
	 */
	private Fragment createFragment(int titleResId){
		Fragment f = null;
		switch(titleResId){
		case R.string.my_collection:
			f = new com.garsatix.longmao.fragment.CollectionFragment();
			break;
		case R.string.message_center:
			f = new com.garsatix.longmao.fragment.MessageListFragment();
			break;
		case R.string.feedback:
			f = new com.garsatix.longmao.fragment.FeedbackFragment();
			break;
		case R.string.edit_profile:
			// This is kept in a field because onActivityResult hands the cropped avatar to it.
			profileFragment = new com.garsatix.longmao.fragment.EditProfileFragment();
			f = profileFragment;
			break;
		case R.string.setting_center:
			// This is kept so that back handling can ask it to save.
			settingFragment = new com.garsatix.longmao.fragment.SettingFragment();
			f = settingFragment;
			break;
		case R.string.login:
			f = new com.garsatix.longmao.fragment.LoginFragment();
			break;
		}
		return f;
	}
	
	public void backAction(View view){
		// With settings shown and a login, back only calls saveSettings and does not finish here.
		if (settingFragment != null && AppConfig.isLoggedIn) {
			settingFragment.saveSettings();
		} else {
			finish();
			overridePendingTransition(android.R.anim.fade_in, R.anim.right_out); 
		}
	}
	
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results stop here for all three request codes.
		if (resultCode != RESULT_OK) {
			return;
		}
		
		switch (requestCode) {
		case 104:
			// Code 104 does not read the returned Intent; it expects the photo at
			// DCIM/tempPhoto.jpg.
			File temp = Environment
					.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
			startCrop(Uri.fromFile(new File(temp, "tempPhoto.jpg")));
			break;
			
		case 103:
			if (data != null) {
				startCrop(data.getData());
			}
			break;
			
		case 105:
			// Code 105 carries the cropped bitmap inline under "data", because the crop request
			// set return-data.
			Bundle extras = data.getExtras();
			if (extras != null) {
				Bitmap photo = extras.getParcelable("data");
				if (photo != null) {
					profileFragment.setAvatarBitmap(photo);
					saveTempPhoto(photo);
				}
			}
			break;
		}
	}
	
	private void startCrop(Uri imageUri){
		if(imageUri != null){
			// The crop asks for a 1:1 aspect and a scaled 200 by 200 output, returned inline in
			// the result Intent.
			Intent intent = new Intent("com.android.camera.action.CROP");
	        intent.setDataAndType(imageUri, "image/*");
	        intent.putExtra("crop", true);
	        intent.putExtra("aspectX", 1);
	        intent.putExtra("aspectY", 1);
	        intent.putExtra("outputX", 200);
	        intent.putExtra("outputY", 200);
	        intent.putExtra("scale", true);
	        intent.putExtra("return-data", true);
	        startActivityForResult(intent, 105);
		}
	}
	
	private void saveTempPhoto(Bitmap photo){
		if(photo != null){
			FileOutputStream os= null;
			try {
				 // The path is rootDir plus the file name with no separator added, and an existing
				 // file is overwritten. PNG is lossless, so the quality value of 100 has no
				 // effect.
				 os= new FileOutputStream(AppConfig.rootDir + "tempPhoto.png");
				 photo.compress(Bitmap.CompressFormat.PNG, 100, os);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}finally{
				if(os != null){
					try {
						os.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// Returning true consumes the key after saving. Otherwise the activity finishes and
			// the key is still passed on to super.
			if (settingFragment != null && AppConfig.isLoggedIn) {
				settingFragment.saveSettings();
				return true;
			}
			finish();
			overridePendingTransition(android.R.anim.fade_in, R.anim.right_out);
		}
		return super.onKeyDown(keyCode, event);
	}
}
