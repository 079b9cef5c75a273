package com.telbero.android.lib.controller.version;

import com.telbero.android.lib.view.SGActivityAbstract;

/**
 * Shows the app's version on the splash screen of the main activity.
 */
public class SGVersionController {

	private SGActivityAbstract activity;

	public void setActivity(SGActivityAbstract activity) {
		this.activity = activity;
	}

	public void setVersionName(String versionName) {
		activity.getSplashScreenContainer().setVersionName(versionName);
	}
}
