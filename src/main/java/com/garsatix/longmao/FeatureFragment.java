package com.garsatix.longmao;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

public class FeatureFragment extends Fragment
{
	private ImageView featureImage;
	private int imageResId;
	private boolean showButton;

	// Reads the feature image and whether the button is shown from the bundle.
	@Override
	public void setArguments(Bundle args)
	{
		// A missing key gives 0 and false. A null bundle throws here.
		this.imageResId = args.getInt("first");
		this.showButton = args.getBoolean("second");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflated without a parent, so the root's layout parameters from the XML are not applied.
		View v = inflater.inflate(R.layout.fragment_feature, null);
		this.featureImage = ((ImageView)v.findViewById(R.id.ff_img_feature));
		this.clickInButton = ((Button)v.findViewById(R.id.ff_Btn_clickin));
		this.featureImage.setImageResource(this.imageResId);
		this.clickInButton.setOnClickListener(this.clickListener);
		// The button is only ever made visible. When showButton is false, it keeps whatever
		// visibility the layout gives it.
		if ((this.showButton) && (this.clickInButton != null))
			this.clickInButton.setVisibility(View.VISIBLE);
		return v;
	}

	/**
	 * Created with the fragment, so the listener already exists when onCreateView attaches it.
	 */
	View.OnClickListener clickListener = new FeatureClickListener(this);
	private Button clickInButton;

	// Returns the installed version code, or 0 if it cannot be read.
	final int getVersionCode() {
		// If the fragment has no activity, getActivity() is null and the call throws. That lands
		// in the catch and returns 0.
		try {
			PackageManager packageManager = getActivity().getPackageManager();
			PackageInfo packageInfo = packageManager
					.getPackageInfo(getActivity().getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (Exception e) {
		}
		return 0;
	}
}
