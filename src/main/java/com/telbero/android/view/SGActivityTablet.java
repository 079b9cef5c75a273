package com.telbero.android.view;

import android.os.Bundle;

import com.telbero.android.app.SGAppGlobals;
import com.telbero.android.app10942.R;
import com.telbero.android.lib.controller.SGActivityLifecycleHandler;
import com.telbero.android.lib.controller.activity.SGMainActivityInterface;
import com.telbero.android.lib.view.custom.dialog.SGServerConfigDialog;

/**
 * The tablet main activity. SGStartupPage launches it only for large screens on Honeycomb or later
 * with the tablet flag set, and notifications open it when isTabletApp is true.
 */
public class SGActivityTablet extends SGActivityMain implements SGMainActivityInterface {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// super.onCreate must come first. It initialises the app globals that are read below
		// through SGAppGlobals.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_tablet_main_layout);

		/**
		 * Get the views.
		 */
		mainContentContainer = findViewById(R.id.flMainContentTablet);
			
		navigationBarContainer = findViewById(R.id.flNavigationBarTablet);
		menuBarContainer = findViewById(R.id.flMenuBarTablet);
		scannerContainer = findViewById(R.id.flScannerTablet);
		navigationBarAndContentContainer = findViewById(R.id.navigationBarAndContentContainerTablet);
		
		splashScreenContainer = findViewById(R.id.sgSplashScreenContainerTablet);
		pushOverlayContainer = findViewById(R.id.sgPushOverlayContainerTablet);

		// The containers are assigned from the tablet layout before setupViews() runs. The push
		// and deep-link checks follow after that.
		super.setupViews();

		//check for a push message, so it the app was opened by the user from a notification, the message can be shown to the user
		this.checkPushMessage();
		
		//handle deep link
		this.handleDeepLink();
		
		//check if a notification was opened or the startpage shall be shown (e.g. after the app was re-created 
		//(no matter if it was really killed by android system)
		this.getApplication().registerActivityLifecycleCallbacks(new SGActivityLifecycleHandler(this));
		
		if(isDebugMode()) {
			// The dialog appears only on a fresh start with no saved state and while the stored
			// flag is 1, which is also its default. Otherwise the stored server URL and app
			// identifier are reapplied directly. On the dialog path, version info is refreshed
			// later in onServerConfigApplied.
			if(SGAppGlobals.getSettings().getInt("show_server_config_dialog", 1) == 1 && savedInstanceState == null) {
				new SGServerConfigDialog().show(getSupportFragmentManager(), "SGServerConfigDialog");
			} else {
				SGServerConfigDialog.setApiServerUrl(this, SGAppGlobals.getSettings().getString("sg_api_server_url", ""));
				SGServerConfigDialog.setAppIdentifier(SGAppGlobals.getSettings().getString("sg_app_identifier", ""));
				this.refreshVersionInfo();
			}
		} else {
			this.refreshVersionInfo();
		}
	}

}
