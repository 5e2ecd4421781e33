package com.handmark.pulltorefresh.library.extras;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.handmark.pulltorefresh.library.PullToRefreshWebView;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Adds a JavaScript bridge to the WebView and answers the pull-readiness checks from two flags.
 */
public class PullToRefreshWebView2 extends PullToRefreshWebView {
    private final AtomicBoolean c = new AtomicBoolean(false);
    private final AtomicBoolean d = new AtomicBoolean(false);
    private a_2 b;
    
    public PullToRefreshWebView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    final class a_2 {
    }

	@Override
	protected WebView createRefreshableView(Context context, AttributeSet attrs) {
		WebView webView = super.createRefreshableView(context, attrs);
		b = new a_2();
		// Page scripts can reach this object under the global name "ptr".
		webView.addJavascriptInterface(b, "ptr");
		return webView;
	}
	
	@Override
	protected boolean isReadyForPullStart() {
	     WebView refreshableView = getRefreshableView();
	     refreshableView.loadUrl("javascript:" +
	             "isReadyForPullDown();");

	     return c.get();
	}

	@Override
	protected boolean isReadyForPullEnd() {
	     WebView refreshableView = getRefreshableView();
	     refreshableView.loadUrl("javascript:" +
	             "isReadyForPullUp();");

	     return d.get();
	}
}
