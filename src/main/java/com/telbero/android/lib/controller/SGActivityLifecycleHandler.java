package com.telbero.android.lib.controller;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.telbero.android.lib.controller.activity.SGMainActivityInterface;

/**
 * Shows the start page when its main activity resumes with no page shown yet, i.e. on its first
 * start and after it was re-created. Unregisters itself when that activity is destroyed.
 */
public class SGActivityLifecycleHandler implements Application.ActivityLifecycleCallbacks {

	private final SGMainActivityInterface mainActivity;

	public SGActivityLifecycleHandler(SGMainActivityInterface mainActivity) {
		this.mainActivity = mainActivity;
	}

	@Override
	public void onActivityResumed(Activity activity) {
		if (activity == mainActivity && !mainActivity.isPageShown()) {
			mainActivity.showStartPage();
		}
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		if (activity == mainActivity) {
			activity.getApplication().unregisterActivityLifecycleCallbacks(this);
		}
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityStarted(Activity activity) {
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivityStopped(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}
}
