/*
 * Shows the page from the "url" extra in a WebView with JavaScript on, and a back button that
 * closes the screen.
 */
package com.rallavel.dating.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rallavel.dating.R;

/**
 * Plays an online movie: opens its page (String extra "url") in a WebView.
 */
public class OnlineMovieActivity extends Activity {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_onliemovie);
		findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		webView = (WebView) findViewById(R.id.myWebView);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps links opening inside this WebView.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	protected void onDestroy() {
		// Releases the WebView's resources when the screen goes away.
		webView.destroy();
		super.onDestroy();
	}
}
