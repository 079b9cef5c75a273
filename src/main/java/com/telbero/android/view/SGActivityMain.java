package com.telbero.android.view;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.telbero.android.app.SGAppGlobals;
import com.telbero.android.app10942.R;
import com.telbero.android.controller.provider.SGClientContentProvider;
import com.telbero.android.lib.controller.SGCrashHandler;
import com.telbero.android.lib.controller.SGErrorLogger;
import com.telbero.android.lib.controller.deeplink.SGDeepLinkController;
import com.telbero.android.lib.controller.notification.SGNotificationController;
import com.telbero.android.lib.view.SGActivityAbstract;
import com.telbero.android.lib.view.custom.dialog.SGServerConfigDialog;
import com.telbero.android.lib.view.custom.dialog.SGServerConfigDialogListener;

// The app globals must be initialized here. When initializing them in any child-class (e.g. in SGActivitySmartphone/SGActivityTablet),
// the initialization happens after the app globals are already needed in the super class (e.g. SGActivityAbstract) 
public class SGActivityMain extends SGActivityAbstract implements SGServerConfigDialogListener {

	//if the notification was opened by the user, we want to block it, if the parameters of the opnened notification are the same of the received notification.
	private static String lastOpenedNotificationId;
	
	private void setupErrorReporting() {
		errorLogger = SGErrorLogger.getInstance(this);
		errorLogger.setLogUrl("https://api.mobile-store.example/applog/error");
		errorLogger.setMaxLogEntries(6);
	}
	
	private void setupCrashReporting() {
		// Only outside debug mode. In debug builds the existing default uncaught exception handler
		// stays in place.
		if (!isDebugMode()) {
			crashHandler = SGCrashHandler.getInstance(this);
			((SGCrashHandler) crashHandler).setLogUrl("https://api.mobile-store.example/applog/crash");
			Thread.setDefaultUncaughtExceptionHandler(crashHandler);
		}
	}
	
	private void initAppConfig() {
		// This must match the test in SGStartupPage, which disables the main activity it does not
		// launch.
		boolean isTablet = isLargeScreen() && isHoneycombOrLater() && getResources().getBoolean(R.bool.isTabletApp);
		boolean debug = getResources().getBoolean(R.bool.debug);
		String codeBase = getResources().getString(R.string.codeBase);
		String serverApiKey = getResources().getString(R.string.serverApiKey);
		String appIdentifier = getResources().getString(R.string.appIdentifier);
		String apiUrl = getResources().getString(R.string.apiUrl);
		initAppGlobals(serverApiKey, SGClientContentProvider.getAuthority(), codeBase, debug, isTablet, appIdentifier, apiUrl);
	}
	
	/**
	 * Opens the notification with the given params.
	 * 
	 * @param notificationId The unique id of the notification.
	 */
	public void openPushNotification(String notificationId) {
		SGNotificationController notificationController = SGAppGlobals.getNotificationController();
		notificationController.setActivity(this);
		notificationController.openNotification(notificationId);
	}
	
	/**
	 * Checks the given intent for push data and triggers the notification routine if available.
	 * 
	 * @return true when the push message was actually triggered, false otherwise
	 */
	protected boolean checkPushMessage() {
		boolean pushMessageFound = false;
		
		//in app get the notification from the intent
		Intent intent = getIntent();
		Bundle data = intent.getExtras();
		if (data != null) {
			
			// This is the same key GcmIntentService puts into the notification's intent. A bundle
			// without it is not treated as a push.
			String notificationId = data.getString("telbero");
	
			//check notification structure
		    if (notificationId != null ) {
		    	
		    	//this is important, so that one notification can not be opened twice, e.g. when the acticity is re-opened. 
		    	if(lastOpenedNotificationId != null && notificationId.equals(lastOpenedNotificationId)) {
		    		Log.i(tag, "checkPushMessage => notification with id: " + notificationId + " was already opened.");
		    	} else {
		    		pushMessageFound = true;
			    	
			    	//the toast is only shown in debug mode, for quick debugging
		    		if (isDebugMode()) {
		    			Toast.makeText(this, "checkPushMessage => open push notification with notificationId: " + notificationId, Toast.LENGTH_LONG).show();
		    		}

		    		Log.d(tag, "checkPushMessage => open push notification with notificationId: " + notificationId);
		    		
		    		// The id is recorded before opening, so a re-created activity still holding
		    		// the same intent skips it. The field is static, so it outlives activity
		    		// instances within one process but not a process restart.
		    		lastOpenedNotificationId = notificationId;
		    		
					//handle routine for the push notification (this opens the push)
					this.openPushNotification(notificationId);
		    	}
	
			} else {
				Log.w(tag, "checkPushMessage => no notification found with id: " + notificationId);
			}
		} else {
			Log.i(tag, "checkPushMessage => no notification found.");
		}
		
		return pushMessageFound;
	}
	
	/**
	 * Checks a deep link
	 */
	protected void handleDeepLink() {
		if (getIntent() != null) {
			Uri deepLinkUri = getIntent().getData();
			if (deepLinkUri != null) {
				SGDeepLinkController deepLinkController = SGAppGlobals.getDeepLinkController();
				deepLinkController.setActivity(this);
				deepLinkController.openDeepLink(deepLinkUri);
			}
		}
	}
	
	protected void refreshVersionInfo() {
		// If the package lookup fails, this stays null and null is passed to setVersionName.
		String versionName = null;
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			versionName = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
			
		// The controller is fetched and bound to this activity only once. The checks cover
		// a null returned by the globals.
		if (versionController == null) {
			versionController = SGAppGlobals.getVersionController();
			if (versionController != null) {
				versionController.setActivity(this);
			}
		}

		if (versionController != null) {
			versionController.setVersionName(versionName);
		}
	}
	
	@Override
	public void onServerConfigApplied(SGServerConfigDialog dialog) {
		refreshVersionInfo();
	}
	
	@Override
	public void onServerConfigCancelled(SGServerConfigDialog dialog) {
		// Cancelling the server config dialog behaves like pressing back on this activity.
		onBackPressed();
	}
	
	/**
	 * =========================================================================
	 * Life cycle methods
	 * =========================================================================
	 */
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// All three calls must run before super.onCreate, because the superclass already needs the
		// app globals (see the class comment). The crash and error handlers are then active during
		// its setup.
		setupCrashReporting();
		setupErrorReporting();
		initAppConfig();
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		Log.i(tag, "call onNewIntent with intent: "+intent);
		
		// setIntent follows so that checkPushMessage and handleDeepLink read the new intent rather
		// than the one that first started the activity.
		super.onNewIntent(intent);
		//the new intent is now put into the activity (default is current intent)
		setIntent(intent);

		//open the push, it it was contained in the intent
		checkPushMessage();
		
		//opens deep link, if any
		handleDeepLink();
	}
	


	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

}
