/*
 * Decides whether to show the feature tour, and shows it as three swipeable image pages.
 * needsFeatures compares the version code stored under "version" in the "version_id" preferences
 * with the installed versionCode; a missing entry reads as 0. The pager builds one FeatureFragment
 * per drawable and passes each one its image id and a last-page flag. Page changes go to a
 * FeaturesPageListener.
 */
package com.garsatix.longmao;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class FeaturesActivity extends FragmentActivity{
	
	private ViewPager pager;
	int lastPage;
	public static int getVersionCode(Context context) {
		// If the package lookup throws, 0 is returned. needsFeatures then reports false, since a
		// saved 0 is not less than 0.
		int verCode = 0;
		try {
			//获取软件版本号，对应AndroidManifest.xml下android:versionCode
			verCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode; 
		} catch (Exception e) {
		}
		return verCode;
	}
	
	public static boolean needsFeatures(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences("version_id",Context.MODE_PRIVATE);
		int savedCode = sp.getInt("version", 0);
		// For example, saved 3 with installed 4 gives true, while saved 4 or higher with installed
		// 4 gives false.
		if(savedCode < getVersionCode(ctx)){
			return true;
		}else{
			return false;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_features);
		
		pager=(ViewPager) findViewById(R.id.ffa_vp_container);
		List<Integer> pageImages=new ArrayList<Integer>();

		pageImages.add(R.drawable.startpage01);
		pageImages.add(R.drawable.startpage02);
		pageImages.add(R.drawable.startpage03);
		
		FeaturesPagerAdapter pagerAdapter=new FeaturesPagerAdapter(this.getSupportFragmentManager(), pageImages);
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(new FeaturesPageListener(this));

	}
	
	class FeaturesPagerAdapter extends android.support.v4.app.FragmentPagerAdapter{
		
		List<Integer> pageImages;
		
		public FeaturesPagerAdapter(android.support.v4.app.FragmentManager fm,List<Integer> pageImages) {
			super(fm);
			this.pageImages=pageImages;
		}

		@Override
		public Fragment getItem(int position) {
			// With three images, position 2 is the only page flagged as last.
			boolean isLastPage=(position==pageImages.size()-1);
			Bundle data=new Bundle();
			// The fragment receives its drawable id under "first" and the last-page flag under
			// "second".
			data.putInt("first", pageImages.get(position));
			data.putBoolean("second", isLastPage);
			FeatureFragment f=new FeatureFragment();
			f.setArguments(data);
			return f;
		}

		@Override
		public int getCount() {
			return pageImages.size();
		}
		
		
		
	}
}
