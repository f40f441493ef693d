/*
 * Holds one process-wide web view overlay for the activity given to setActivity, which must come
 * first because every other method posts a Runnable to that activity's UI thread. displayWebView
 * creates the view on its first call and afterwards only moves and resizes it. updateURL loads a
 * page into it, and removeWebView detaches, destroys and clears it, so the next display makes a
 * new one. The webView field is read and written only inside the posted Runnables, so only the UI
 * thread touches it.
 */
package cn.ml;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

/**
 * A web view laid over the game. The Lua game calls it from its own thread, so all view work is
 * posted to the activity's UI thread.
 */
public class CCWebView {
	public interface OnBrowerUrlListener {
		void onBrowerUrlInWebView(String url);
	}

	private static final CCWebView ccWebView = new CCWebView();
	private static Activity activity;
	private OnBrowerUrlListener listener;
	private WebView webView;

	public static CCWebView getCCWebView() {
		return ccWebView;
	}

	public static void setActivity(Activity activity) {
		CCWebView.activity = activity;
	}

	public void setOnBrowerUrlListener(OnBrowerUrlListener listener) {
		this.listener = listener;
	}

	public void displayWebView(final int x, final int y, final int width, final int height) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
				params.leftMargin = x;
				params.topMargin = y;
				if (webView != null) {
					webView.setLayoutParams(params);
					return;
				}
				webView = new WebView(activity);
				webView.getSettings().setJavaScriptEnabled(true);
				webView.setWebViewClient(new WebViewClient() {
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						if (listener != null) listener.onBrowerUrlInWebView(url);
						// Returning false lets the web view load the URL itself; the listener is
						// only told of it.
						return false;
					}
				});
				activity.addContentView(webView, params);
			}
		});
	}

	public void updateURL(final String url) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (webView != null) webView.loadUrl(url);
			}
		});
	}

	public void removeWebView() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (webView != null) {
					((ViewGroup) webView.getParent()).removeView(webView);
					webView.destroy();
					webView = null;
				}
			}
		});
	}
}
