package com.garsatix.longmao.net;

import android.content.Context;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.HttpClientBuilder;

/**
 * The one HTTP client the app's requests share.
 */
public class HttpClientFactory {

	private static HttpClient client;

	public static synchronized HttpClient getClient(Context context) {
		if (client == null) {
			client = HttpClientBuilder.create().setMaxConnTotal(20).setMaxConnPerRoute(20).build();
		}
		return client;
	}
}
