package com.telbero.android.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.telbero.android.lib.controller.deeplink.SGDeepLinkController;
import com.telbero.android.lib.controller.notification.SGNotificationController;
import com.telbero.android.lib.controller.version.SGVersionController;

/**
 * The app's API server and identifier, its settings and one instance of each controller.
 * Filled by SGActivityAbstract.initAppGlobals on every start of a main activity.
 */
public class SGAppGlobals {

	private static String appIdentifier;
	private static String apiServerUrl;

	private static SharedPreferences settings;
	private static final SGNotificationController notificationController = new SGNotificationController();
	private static final SGDeepLinkController deepLinkController = new SGDeepLinkController();
	private static final SGVersionController versionController = new SGVersionController();

	public static void init(Context context, String appIdentifier, String apiUrl) {
		SGAppGlobals.appIdentifier = appIdentifier;
		SGAppGlobals.apiServerUrl = apiUrl;
		settings = context.getSharedPreferences("SGAppGlobals", Context.MODE_PRIVATE);
	}

	/**
	 * @param path the page's path, e.g. "push/ID"; an empty path gives the start page
	 * @return the page's URL on the current API server, for the current app
	 */
	public static String getPageUrl(String path) {
		return apiServerUrl + appIdentifier + "/" + path;
	}

	public static String getApiServerUrl() {
		return apiServerUrl;
	}

	public static void setApiServerUrl(String apiServerUrl) {
		SGAppGlobals.apiServerUrl = apiServerUrl;
	}

	public static String getAppIdentifier() {
		return appIdentifier;
	}

	public static void setAppIdentifier(String appIdentifier) {
		SGAppGlobals.appIdentifier = appIdentifier;
	}

	public static SharedPreferences getSettings() {
		return settings;
	}

	public static SGNotificationController getNotificationController() {
		return notificationController;
	}

	public static SGDeepLinkController getDeepLinkController() {
		return deepLinkController;
	}

	public static SGVersionController getVersionController() {
		return versionController;
	}
}
