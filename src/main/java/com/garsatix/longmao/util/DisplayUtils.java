package com.garsatix.longmao.util;

import android.content.Context;

public class DisplayUtils {

	/** Pixels for a size in dp on this screen, rounded. */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
