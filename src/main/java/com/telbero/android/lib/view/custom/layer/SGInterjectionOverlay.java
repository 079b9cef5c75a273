package com.telbero.android.lib.view.custom.layer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;

import com.telbero.android.app10942.R;
import com.telbero.android.lib.controller.SGErrorLogger;

/**
 * A layer over the main content which shows a page, e.g. a push message's, until the user closes it.
 */
public class SGInterjectionOverlay extends FrameLayout {

	private final WebView pageView;

	public SGInterjectionOverlay(Context context, AttributeSet attrs) {
		super(context, attrs);
		pageView = new WebView(context);
		pageView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				SGErrorLogger.getInstance(getContext()).logPageError(errorCode, description, failingUrl);
			}
		});
		addView(pageView);

		Button closeButton = new Button(context);
		closeButton.setText(R.string.close);
		closeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setVisibility(View.GONE);
			}
		});
		addView(closeButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
	}

	/** Shows the page at the given URL and makes the overlay visible. */
	public void show(String url) {
		pageView.loadUrl(url);
		setVisibility(View.VISIBLE);
	}
}
