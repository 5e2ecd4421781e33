package com.garsatix.longmao.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.garsatix.longmao.R;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * An image view showing a picture from the server. The default image shows until the picture is
 * loaded on its own thread; loaded pictures are kept in memory by URL.
 */
public class RemoteImageView extends ImageView {

	private static Map<String, Bitmap> cache = new HashMap<String, Bitmap>();

	private int defaultImage = R.drawable.icon_avatar;
	/** The URL last asked for; a picture arriving for an older one is dropped. */
	private String url;

	public RemoteImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDefaultImage(int resId) {
		defaultImage = resId;
	}

	public void setImageUrl(String url, boolean refresh) {
		loadImage(url, refresh);
	}

	public void setAvatarUrl(String url, boolean refresh) {
		loadImage(url, refresh);
	}

	/**
	 * Shows the default image, then the picture at url once it is loaded; refresh skips the
	 * pictures kept in memory.
	 */
	public void loadImage(final String url, boolean refresh) {
		this.url = url;
		Bitmap bitmap = null;
		synchronized (cache) {
			if (!refresh)
				bitmap = cache.get(url);
		}
		if (bitmap != null) {
			setImageBitmap(bitmap);
			return;
		}
		setImageResource(defaultImage);
		if (url == null || url.length() == 0)
			return;
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				try {
					InputStream in = new URL(url).openStream();
					final Bitmap loaded = BitmapFactory.decodeStream(in);
					in.close();
					if (loaded == null)
						return;
					synchronized (cache) {
						cache.put(url, loaded);
					}
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							if (url.equals(RemoteImageView.this.url))
								setImageBitmap(loaded);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}
