/*
 * Stand-in for ShareSDK's Sina Weibo platform: signs in as the local test account weibo_test_user.
 */
package cn.sharesdk.sina.weibo;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {

	public static final String NAME = "SinaWeibo";

	public SinaWeibo(Context context) {
		super(context, "weibo_test_user", "微博测试用户");
	}

	@Override
	public String getName() {
		return NAME;
	}
}
