package com.telbero.android.lib.controller.deeplink;

import android.net.Uri;

import com.telbero.android.app.SGAppGlobals;
import com.telbero.android.lib.view.SGActivityAbstract;

/**
 * Opens the page that a deep link (app10942://PATH) names in the main content of the main activity.
 */
public class SGDeepLinkController {

	private SGActivityAbstract activity;

	public void setActivity(SGActivityAbstract activity) {
		this.activity = activity;
	}

	public void openDeepLink(Uri deepLinkUri) {
		// In app10942://some/page the host "some" is the path's first part.
		String host = deepLinkUri.getEncodedAuthority();
		String path = deepLinkUri.getEncodedPath();
		activity.showPage(SGAppGlobals.getPageUrl((host != null ? host : "") + (path != null ? path : "")));
	}
}
