/*
 * Stand-in for ShareSDK's QQ platform: signs in as the local test account qq_test_user.
 */
package cn.sharesdk.tencent.qq;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {

	public static final String NAME = "QQ";

	public QQ(Context context) {
		super(context, "qq_test_user", "QQ测试用户");
	}

	@Override
	public String getName() {
		return NAME;
	}
}
