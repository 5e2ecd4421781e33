package com.garsatix.longmao.net;

/**
 * A request whose answer is a string. Callback hears it: null when the request failed.
 */
public class StringRequest {

	public interface Callback {
		void onResponse(String s);
	}
}
