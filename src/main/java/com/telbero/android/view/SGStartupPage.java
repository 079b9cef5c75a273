package com.telbero.android.view;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;

import com.telbero.android.app10942.R;

/**
 * This Activity is used as startup class only.
 * 
 * It launches the main activity for either the tablet or the phone
 * and disables the other one.
 *
 */

public class SGStartupPage extends Activity {

	/**
	 * helper to disable app components in manifest file.
	 * Needed to launch the app as tablet app for tablets
	 * and as phone app for phones
	 * 
	 * @param context The context in which the Activity lives 
	 * @param activityClass The activity class we want to disable
	 */
	private void disableActivity(Context context, Class<? extends Activity> activityClass) {
	    // Null arguments are ignored. The enabled state set here persists, so the activity stays
	    // unlaunchable until it is re-enabled. DONT_KILL_APP keeps the running process alive while
	    // the state changes.
	    if (context != null && activityClass != null) {
	        PackageManager p = context.getPackageManager();
	        ComponentName cn = new ComponentName(context, activityClass);
	        p.setComponentEnabledSetting(cn,
	                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 
	                PackageManager.DONT_KILL_APP);
	    }
	}
	
	/**
	 * Checks if the sdk version is same version or higher than the desired.
	 *
	 * @param desiredVersion is the desired version e.g 10 for gingerbread, 14 for ice cream sandwich
	 * @return true if the sdk version is same version or higher
	 */
	private static boolean isSdkAtLeast(int desiredVersion){
		return (Build.VERSION.SDK_INT >= desiredVersion);
    }
    
    /**
     * Checks if the screen is at least at the desired layout.
     *
     * @param layout is the desired layout e.g Configuration.SCREENLAYOUT_SIZE_LARGE
     * @return true if the layout is the same or beyond
     */
    private boolean isScreenSizeAtLeast(int layout) {
    	return (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= layout;
    }
    
    /**
     * Checks if the sdk version is honey comb or later.
     * 
     * @return true if the sdk version is honey comb or later
     */
    private static boolean isHoneycombOrLater(){
        return isSdkAtLeast(Build.VERSION_CODES.HONEYCOMB);
    }

    /**
     * Checks if the screen is at least at the large layout.
     * 
     * @return true if the layout is the same or beyond
     */
    private boolean isLargeScreen(){
    	return isScreenSizeAtLeast(Configuration.SCREENLAYOUT_SIZE_LARGE);
    }
    
    public void launchTabletActivity() {
		//disable SGActivitySmartphone
		disableActivity(this, SGActivitySmartphone.class);
		Intent mainIntent = new Intent(getBaseContext(),SGActivityTablet.class);
		startActivityAndFinish(mainIntent, null);		
	}
	
	/**
	 * A null intent does nothing and leaves this page open. Otherwise the page finishes right
	 * after starting the target, so it does not stay in the back stack.
	 */
	protected void startActivityAndFinish(final Intent intent, final Bundle parameters) {
		if (intent == null) return;

		if (parameters != null) {
			intent.putExtras(parameters);
		}
		
		startActivityForResult(intent, 0);
		finish();		
	}
	
	public void launchSmartphoneActivity() {
		//disable SGActivityTablet
		disableActivity(this, SGActivityTablet.class);
		Intent mainIntent = new Intent(getBaseContext(),SGActivitySmartphone.class);
		startActivityAndFinish(mainIntent, null);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		// This must stay the same test as GcmIntentService.updateTabletMode and
		// SGActivityMain.initAppConfig. A screen smaller than large, a version before Honeycomb or
		// the resource flag set to false each lead to the phone activity.
		if(this.isLargeScreen() && isHoneycombOrLater() && this.getResources().getBoolean(R.bool.isTabletApp)){
			launchTabletActivity();
		}else{
			launchSmartphoneActivity();
		}
		
	}
}
