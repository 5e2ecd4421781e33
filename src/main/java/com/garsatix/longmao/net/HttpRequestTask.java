package com.garsatix.longmao.net;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * One request to the API on its own thread. The reply text goes to the handler as message 0
 * under "webContent", null when the request failed. A task made with a timeout sends message 1
 * instead when the server does not answer in time.
 */
public class HttpRequestTask extends Thread {

	private Context context;
	private Handler handler;
	private boolean multipart;
	private int timeout;
	private String url;
	private String[] keys;
	private String[] values;
	private Map params;
	private File file;

	public HttpRequestTask(Context context, Handler handler, boolean multipart) {
		this(context, handler, multipart, 0);
	}

	/**
	 * @param timeout seconds to wait for the server, 0 for the client's default
	 */
	public HttpRequestTask(Context context, Handler handler, boolean multipart, int timeout) {
		this.context = context;
		this.handler = handler;
		this.multipart = multipart;
		this.timeout = timeout;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setKeys(String[] keys) {
		this.keys = keys;
	}

	public void setValues(String[] values) {
		this.values = values;
	}

	/** Form fields of a multipart request. */
	public void setParams(Map params) {
		this.params = params;
	}

	/** The image a multipart request uploads. */
	public void setFile(File file) {
		this.file = file;
	}

	@Override
	public void run() {
		String content = null;
		try {
			content = request();
		} catch (SocketTimeoutException | ConnectTimeoutException e) {
			if (timeout > 0) {
				handler.sendEmptyMessage(1);
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Message msg = handler.obtainMessage(0);
		Bundle data = new Bundle();
		data.putString("webContent", content);
		msg.setData(data);
		handler.sendMessage(msg);
	}

	private String request() throws Exception {
		// Escapes what a URL may not hold (spaces, non-ASCII text); escapes the caller made stay.
		URI uri = new URI(Uri.encode(url, ":/?#[]@!$&'()*+,;=%"));
		HttpRequestBase request;
		Charset utf8 = Charset.forName("UTF-8");
		if (multipart) {
			HttpPost post = new HttpPost(uri.toASCIIString());
			MultipartEntityBuilder builder = MultipartEntityBuilder.create().setCharset(utf8);
			if (params != null) {
				for (Object key : params.keySet()) {
					builder.addTextBody(String.valueOf(key), String.valueOf(params.get(key)),
							ContentType.create("text/plain", utf8));
				}
			}
			if (file != null) {
				builder.addBinaryBody("user_img", file, ContentType.create("image/png"), file.getName());
			}
			post.setEntity(builder.build());
			request = post;
		} else if (keys != null) {
			HttpPost post = new HttpPost(uri.toASCIIString());
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			for (int i = 0; i < keys.length; i++) {
				pairs.add(new BasicNameValuePair(keys[i], values[i]));
			}
			post.setEntity(new UrlEncodedFormEntity(pairs, utf8));
			request = post;
		} else {
			request = new HttpGet(uri.toASCIIString());
		}
		if (timeout > 0) {
			request.setConfig(RequestConfig.custom().setConnectTimeout(timeout * 1000)
					.setSocketTimeout(timeout * 1000).build());
		}
		HttpResponse response = HttpClientFactory.getClient(context).execute(request);
		String text = EntityUtils.toString(response.getEntity(), utf8);
		if (response.getStatusLine().getStatusCode() != 200) {
			return null;
		}
		return text;
	}
}
