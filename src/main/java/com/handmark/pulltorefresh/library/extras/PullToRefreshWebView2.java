/*
 * WebView pull-to-refresh variant that asks the loaded page, through JavaScript, whether a pull is
 * possible. While creating the WebView, it registers a JsValueCallback object under the name
 * "ptr". Each readiness check runs a page function through loadUrl and returns the matching
 * AtomicBoolean, both of which start false. loadUrl does not wait for the script, so each check
 * returns the flag's value at the moment of the call.
 */
package com.handmark.pulltorefresh.library.extras;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.handmark.pulltorefresh.library.PullToRefreshWebView;

import java.util.concurrent.atomic.AtomicBoolean;

public class PullToRefreshWebView2 extends PullToRefreshWebView {
    private final AtomicBoolean readyForPullDown = new AtomicBoolean(false);
    private final AtomicBoolean readyForPullUp = new AtomicBoolean(false);
    private JsValueCallback jsCallback;
    
    public PullToRefreshWebView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    final class JsValueCallback {
    }

	@Override
	protected WebView createRefreshableView(Context context, AttributeSet attrs) {
		WebView webView = super.createRefreshableView(context, attrs);
		jsCallback = new JsValueCallback();
		// Registered under "ptr", so scripts in the page can reach this object as window.ptr.
		webView.addJavascriptInterface(jsCallback, "ptr");
		return webView;
	}
	
	@Override
	protected boolean isReadyForPullStart() {
	     WebView refreshableView = getRefreshableView();
	     refreshableView.loadUrl("javascript:" +
	             "isReadyForPullDown();");

	     // Returns without waiting for isReadyForPullDown() to run.
	     return readyForPullDown.get();
	}

	@Override
	protected boolean isReadyForPullEnd() {
	     WebView refreshableView = getRefreshableView();
	     refreshableView.loadUrl("javascript:" +
	             "isReadyForPullUp();");

	     // Returns without waiting for isReadyForPullUp() to run.
	     return readyForPullUp.get();
	}
}
