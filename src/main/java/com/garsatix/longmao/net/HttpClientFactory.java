package com.garsatix.longmao.net;

import android.content.Context;

import org.apache.http.client.HttpClient;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

/**
 * The one HTTP client the app's requests share. The platform carries older copies of some
 * org.apache.http SSL classes, so the client is built with plain http sockets only.
 */
public class HttpClientFactory {

	private static HttpClient client;

	public static synchronized HttpClient getClient(Context context) {
		if (client == null) {
			Registry<ConnectionSocketFactory> sockets = RegistryBuilder.<ConnectionSocketFactory>create()
					.register("http", PlainConnectionSocketFactory.getSocketFactory()).build();
			PoolingHttpClientConnectionManager manager = new PoolingHttpClientConnectionManager(sockets);
			manager.setMaxTotal(20);
			manager.setDefaultMaxPerRoute(20);
			client = HttpClientBuilder.create().setConnectionManager(manager).build();
		}
		return client;
	}
}
