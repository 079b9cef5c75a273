package com.telbero.android.lib.controller.notification;

import com.telbero.android.app.SGAppGlobals;
import com.telbero.android.lib.view.SGActivityAbstract;

/**
 * Opens a push message's page in the push overlay of the main activity.
 */
public class SGNotificationController {

	private SGActivityAbstract activity;

	public void setActivity(SGActivityAbstract activity) {
		this.activity = activity;
	}

	public void openNotification(String notificationId) {
		activity.getPushOverlayContainer().show(SGAppGlobals.getPageUrl("push/" + notificationId));
	}
}
