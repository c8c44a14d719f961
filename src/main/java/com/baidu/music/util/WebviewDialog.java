/*
 * Shows a page in a WebView inside a dialog and reports how it ends. The listener gets onLoad with
 * the redirect URL, or with the failing URL on a load error, and gets onCancel when the dialog is
 * cancelled. The dialog is dismissed before each onLoad call.
 */
package com.baidu.music.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The sign-in page in a dialog: loads the authorize URL and hands the redirect back.
 */
public class WebviewDialog extends Dialog {

	public interface RedirectListener {
		void onCancel();

		void onLoad(String url);
	}

	public WebviewDialog(Activity context, String url, final String redirectUri, final RedirectListener listener) {
		super(context);
		WebView webView = new WebView(context);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String loading) {
				// This is a prefix match, so a redirect with a query or fragment after redirectUri
				// still counts. Returning true keeps the WebView from loading it.
				if (loading.startsWith(redirectUri)) {
					dismiss();
					listener.onLoad(loading);
					return true;
				}
				return false;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				dismiss();
				listener.onLoad(failingUrl);
			}
		});
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				listener.onCancel();
			}
		});
		setContentView(webView);
		webView.loadUrl(url);
	}
}
