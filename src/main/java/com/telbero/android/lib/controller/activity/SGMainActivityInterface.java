package com.telbero.android.lib.controller.activity;

/**
 * A main activity, which shows the app's pages in its main content.
 */
public interface SGMainActivityInterface {

	/** Shows the app's start page in the main content. */
	void showStartPage();

	/** @return true when the main content shows a page */
	boolean isPageShown();
}
