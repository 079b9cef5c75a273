package com.telbero.android.lib.view;

import android.content.res.Configuration;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.telbero.android.app.SGAppGlobals;
import com.telbero.android.app10942.R;
import com.telbero.android.lib.controller.SGErrorLogger;
import com.telbero.android.lib.controller.version.SGVersionController;
import com.telbero.android.lib.view.custom.container.SGSplashScreenContainer;
import com.telbero.android.lib.view.custom.layer.SGInterjectionOverlay;

/**
 * The base of the main activities: it holds their containers and shows the app's pages in a
 * WebView in the main content. The subclasses assign the containers, then call setupViews().
 */
public abstract class SGActivityAbstract extends FragmentActivity {

	protected String tag = this.getClass().getSimpleName();

	protected SGErrorLogger errorLogger;
	protected Thread.UncaughtExceptionHandler crashHandler;
	protected SGVersionController versionController;

	protected FrameLayout mainContentContainer;
	protected FrameLayout navigationBarContainer;
	protected FrameLayout menuBarContainer;
	protected FrameLayout scannerContainer;
	protected ViewGroup navigationBarAndContentContainer;
	protected SGSplashScreenContainer splashScreenContainer;
	protected SGInterjectionOverlay pushOverlayContainer;

	/** The page view in the main content. */
	private WebView pageView;

	/**
	 * Read from the resources, so it holds before the app globals are initialised.
	 */
	protected boolean isDebugMode() {
		return getResources().getBoolean(R.bool.debug);
	}

	protected boolean isLargeScreen() {
		return (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	protected static boolean isHoneycombOrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	protected void initAppGlobals(String serverApiKey, String authority, String codeBase, boolean debug, boolean isTablet,
			String appIdentifier, String apiUrl) {
		SGAppGlobals.init(getApplicationContext(), appIdentifier, apiUrl);
	}

	/**
	 * Puts the page view into the main content, hides the scanner and the push overlay and shows
	 * the splash screen until the first page has loaded.
	 */
	protected void setupViews() {
		pageView = new WebView(this);
		pageView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				splashScreenContainer.setVisibility(View.GONE);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				errorLogger.logPageError(errorCode, description, failingUrl);
			}
		});
		mainContentContainer.addView(pageView);
		scannerContainer.setVisibility(View.GONE);
		pushOverlayContainer.setVisibility(View.GONE);
		splashScreenContainer.setVisibility(View.VISIBLE);
	}

	/** Shows the page at the given URL in the main content. */
	public void showPage(String url) {
		pageView.loadUrl(url);
	}

	public void showStartPage() {
		showPage(SGAppGlobals.getPageUrl(""));
	}

	public boolean isPageShown() {
		return pageView.getUrl() != null;
	}

	public SGSplashScreenContainer getSplashScreenContainer() {
		return splashScreenContainer;
	}

	public SGInterjectionOverlay getPushOverlayContainer() {
		return pushOverlayContainer;
	}
}
