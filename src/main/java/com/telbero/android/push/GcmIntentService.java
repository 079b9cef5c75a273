package com.telbero.android.push;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.telbero.android.app10942.R;
import com.telbero.android.lib.push.SGPushService;
import com.telbero.android.view.SGActivitySmartphone;
import com.telbero.android.view.SGActivityTablet;

/**
 * The service which handles the received push messages.
 * 
 * @see GcmBroadcastReceiver
 */
public class GcmIntentService extends IntentService implements SGPushService {

	private NotificationManager notificationManager;
	/**
	 * Recomputed before each notification and selects which main activity the notification opens.
	 * It must agree with the choice SGStartupPage made, because that page disables the other
	 * activity.
	 */
	private boolean isTabletApp;
	
	protected String tag = this.getClass().getSimpleName();

    public GcmIntentService() {
        super("GcmIntentService");
    }
    
  	/**
  	 * Updates {@link #isTabletApp} according to the configured app type.
  	 * Also considers the screen configuration and Android version.
  	 */
  	private void updateTabletMode(){
  		// This is the same three-part test as SGStartupPage.onCreate and
  		// SGActivityMain.initAppConfig. If it diverges, notifications would target the activity
  		// that was disabled at startup.
  		this.isTabletApp = isLargeScreen() && isHoneycombOrLater() && getResources().getBoolean(R.bool.isTabletApp);
  	}
  	
  	
    /**
     * Puts the message into a notification and posts it.
     */
    private void showNotification(Bundle extras) {
        // Post notification of received message.

    	notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        
        // Messages without this key are logged and dropped. The value is reused as the
        // notification tag, as the PendingIntent request code and as the extra the main activity
        // checks to avoid opening one notification twice.
        String notificationId = extras.getString("telbero");
        
        // check if notification has the correct structure
		if (notificationId != null ) {
  			
		    String title = extras.getString("title"); 
		    String msg = extras.getString("text");

			//pass the notification id into the intent as extra
			Bundle data = new Bundle();
			data.putString("telbero", notificationId);
			Log.i(tag, "building notification with notificationId: " + notificationId);
			
			//generate intent
			Intent notificationIntent;
			if(this.isTabletApp) {
				notificationIntent = new Intent(this, SGActivityTablet.class);
			} else {
				notificationIntent = new Intent(this, SGActivitySmartphone.class);
			}
			// With CLEAR_TOP and SINGLE_TOP, a running instance receives these extras through
			// onNewIntent, where checkPushMessage reads them.
			notificationIntent.putExtras(data);
			
			//reuse a running activity instead of stacking a new one on top
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			
	        // The request code comes from the id's hash, so notifications with different ids get
	        // separate PendingIntents. FLAG_UPDATE_CURRENT then only replaces the extras of one
	        // with the same id.
	        PendingIntent contentIntent = PendingIntent.getActivity(this, notificationId.hashCode(), 
	        		notificationIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

			//generate notification
	        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
	        .setContentTitle(title)	//notification title
	        .setContentText(msg)		//notification message
	        .setDefaults(Notification.DEFAULT_ALL)
	        .setAutoCancel(true)		//set auto cancel on click
	        .setStyle(										//set bigtext style
					new NotificationCompat.BigTextStyle()
							.bigText(msg))
			.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.telbero_icon));	//set large notification icon
			
	        // API level 19 and below use the app icon as the small icon. Later versions use the
	        // cart icon.
	        if(isSdkAtMostKitKat()){
				builder.setSmallIcon(R.drawable.telbero_icon);			//set small notification icon
			}else{
				builder.setSmallIcon(R.drawable.push_shopping_cart_icon);	//set small notification icon for newer Android versions
			}
	        builder.setContentIntent(contentIntent);	//set the intent to open when touched

	        //show notification
	        notificationManager.notify(notificationId, notificationId.hashCode(), builder.build());
	        
		} else {
			Log.w(tag, "can not perform sendNotificationTest() => notificationId is null.");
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
    private static boolean isSdkAtMostKitKat(){
        return (Build.VERSION_CODES.KITKAT >= Build.VERSION.SDK_INT);
    }
    
    /**
     * Checks if the screen is at least at the desired layout.
     *
     * @param layout is the desired layout e.g Configuration.SCREENLAYOUT_SIZE_LARGE
     * @return true if the layout is the same or beyond
     */
    private boolean isScreenSizeAtLeast(int layout) {
    	// The masked size values rise with screen size (small, normal, large, xlarge), so >= means
    	// this size or bigger. For example, an xlarge screen passes the large check.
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

    
    @Override
    protected void onHandleIntent(Intent intent) {
    	Log.i(tag, "GCMIntentService - onHandleIntent");
    	
        // Every path, including empty bundles and unknown message types, must reach
        // completeWakefulIntent at the end. Otherwise the wake lock taken by the receiver is never
        // released.
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        
        // The getMessageType() intent parameter must be the intent you received in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);

        // Calling isEmpty() makes the Bundle unparcel. Empty messages skip straight to releasing
        // the wake lock.
        if (!extras.isEmpty()) {  // has effect of unparcelling Bundle
            /*
             * Filter messages based on message type; any other message types are ignored.
             */
            if ("send_error".equals(messageType)) {
            	Log.e(tag, "PushMessageType : Error");
            } else if ("deleted_messages".equals(messageType)) {
            	Log.i(tag, "PushMessageType : Deleted");
            	
            } else if ("gcm".equals(messageType)) {
            	Log.i(tag, "It is regular message type. Send notification...");
            	
            	//update tablet mode (needed for notification)
        		updateTabletMode();
        		
            	// updateTabletMode() has to run first, because showNotification reads isTabletApp
            	// to pick the target activity.
            	showNotification(extras);
            }
        }
        
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);

    }
}
