/*
 * Builds the WebView from the layout in onCreate and destroys it in onDestroy, so webView is set
 * for the activity's whole life. The back button only finishes the activity.
 */
package com.rallavel.dating;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rallavel.bean.MovieScheduleBean;

/**
 * 购票: opens the ticket page of a showtime (Serializable extra "ticket", a MovieScheduleBean)
 * in a WebView.
 */
public class BuyticketActivity extends Activity {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitivity_buy_ticket);
		findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The caller must put a MovieScheduleBean under "ticket". The cast and getTicketurl assume
		// it is there.
		MovieScheduleBean ticket = (MovieScheduleBean) getIntent().getSerializableExtra("ticket");
		webView = (WebView) findViewById(R.id.myWebView);
		webView.getSettings().setJavaScriptEnabled(true);
		// Setting a WebViewClient keeps link clicks inside this WebView instead of passing them to
		// another app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(ticket.getTicketurl());
	}

	@Override
	protected void onDestroy() {
		// Destroyed before super.onDestroy so the WebView releases its resources as the activity
		// goes away.
		webView.destroy();
		super.onDestroy();
	}
}
