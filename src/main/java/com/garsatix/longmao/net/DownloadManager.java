/*
 * download starts a thread that calls save, then posts back to the main looper, where a toast is
 * shown before the callback runs. save does all the network and file work and turns every failure
 * into null, so the posting step has only the path to go on.
 */
package com.garsatix.longmao.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.garsatix.longmao.AppBase;
import com.garsatix.longmao.R;
import com.garsatix.longmao.util.AppConfig;
import com.garsatix.longmao.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

/**
 * Saves videos into the app's folder, one thread a download. The callback gets the saved file's
 * path on the main thread, null when the download failed.
 */
public class DownloadManager {

	private static DownloadManager instance;

	/**
	 * Synchronized, so two threads calling at once still make only one instance.
	 */
	public static synchronized DownloadManager getInstance() {
		if (instance == null) {
			instance = new DownloadManager();
		}
		return instance;
	}

	public void download(final String url, final String title, final String id, final StringRequest.Callback callback) {
		// Bound to the main looper whatever thread calls download, so the toast and the callback
		// run on the UI thread.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				final String path = save(url, id);
				handler.post(new Runnable() {
					@Override
					public void run() {
						Context context = AppBase.getInstance();
						if (path != null) {
							ToastUtil.show(context, context.getString(R.string.video_downloaded, title, path));
						} else {
							ToastUtil.show(context, context.getString(R.string.software_undownload));
						}
						// Runs after the toast in both cases, so the caller hears null after a
						// failure just as it hears the path after a success.
						callback.onResponse(path);
					}
				});
			}
		}.start();
	}

	private String save(String url, String id) {
		try {
			HttpResponse response = HttpClientFactory.getClient(null).execute(new HttpGet(url));
			// The body of a non-200 reply is consumed so that its pooled connection can be reused.
			// No file is made in that case.
			if (response.getStatusLine().getStatusCode() != 200) {
				EntityUtils.consume(response.getEntity());
				return null;
			}
			// The name is only the id plus ".mp4", so a second download of the same id overwrites
			// the earlier file.
			File file = new File(AppConfig.appDir, id + ".mp4");
			file.getParentFile().mkdirs();
			OutputStream out = new FileOutputStream(file);
			try {
				response.getEntity().writeTo(out);
			} finally {
				// Closed in finally, so a failed write still releases the file before the catch
				// returns null.
				out.close();
			}
			return file.getPath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
