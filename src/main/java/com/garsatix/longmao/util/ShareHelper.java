package com.garsatix.longmao.util;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;

import java.util.HashMap;

/**
 * Shares a room (type 0), a video (type 1) or the app (type 2) as a Weibo post of text, link and
 * image, through ShareSDK. init must run first (MainActivity); its context shows the result.
 */
public class ShareHelper implements PlatformActionListener {

	private static ShareHelper instance;

	private Context context;

	public static synchronized ShareHelper getInstance() {
		if (instance == null) {
			instance = new ShareHelper();
		}
		return instance;
	}

	public void init(Context context) {
		this.context = context;
	}

	public void release() {
		context = null;
	}

	public void shareAction(String title, String titleUrl, String text, String url,
			String imagePathOrUrl, boolean localImage, int type, int id) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("title", title);
		params.put("titleUrl", titleUrl);
		params.put("text", text);
		params.put("url", url);
		params.put(localImage ? "imagePath" : "imageUrl", imagePathOrUrl);
		params.put("type", type);
		params.put("id", id);
		Platform weibo = new SinaWeibo(context);
		weibo.setPlatformActionListener(this);
		weibo.share(params);
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
		ToastUtil.show(context, "分享成功");
	}

	@Override
	public void onError(Platform platform, int action, Throwable error) {
		ToastUtil.show(context, "分享失败");
	}

	@Override
	public void onCancel(Platform platform, int action) {
	}
}
