/*
 * Drives the push path under Robolectric: a GCM RECEIVE broadcast reaches the app's receiver and
 * the service it starts is run by hand. The tests check the posted notification, which messages
 * post none, and what tapping the notification opens in the main activity.
 */
package com.telbero.android.push;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.telbero.android.app10942.R;
import com.telbero.android.view.SGActivitySmartphone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GcmIntentServiceTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/** Delivers GCM's RECEIVE broadcast as the system does and runs the service that the receiver starts. */
	private List<Notification> receive(String... keysAndValues) {
		Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName());
		// Arguments are key, value pairs; an odd count throws on the missing value.
		for (int i = 0; i < keysAndValues.length; i += 2) {
			message.putExtra(keysAndValues[i], keysAndValues[i + 1]);
		}
		app.sendBroadcast(message);
		// Lets the main looper run the broadcast, so the receiver has started the service before
		// it is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		Intent serviceIntent = shadowOf(app).getNextStartedService();
		// onHandleIntent is called directly on a created service, so the work runs on the test
		// thread; the next line then expects the receiver's wake lock to be released.
		Robolectric.buildIntentService(GcmIntentService.class, serviceIntent).create().get().onHandleIntent(serviceIntent);
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		// Returns every notification posted in the test so far, not just this message's.
		return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
	}

	@Test
	public void gcmMessagePostsNotification() {
		List<Notification> posted = receive("telbero", "n1", "title", "Sale", "text", "Shoes -20%");
		assertEquals(1, posted.size());
		Bundle shown = posted.get(0).extras;
		assertEquals("Sale", shown.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Shoes -20%", shown.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals("Shoes -20%", shown.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
		assertEquals(R.drawable.push_shopping_cart_icon, posted.get(0).getSmallIcon().getResId());
		// Posted with the message id as its tag and the id's hashCode as its number.
		assertNotNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification("n1", "n1".hashCode()));
		Intent tap = shadowOf(posted.get(0).contentIntent).getSavedIntent();
		assertEquals(SGActivitySmartphone.class.getName(), tap.getComponent().getClassName());
		assertEquals("n1", tap.getStringExtra("telbero"));
	}

	@Test
	public void noNotificationWithoutIdNorForErrorsAndDeletedMessages() {
		receive("title", "Sale", "text", "no id");
		receive("telbero", "n2", "message_type", "send_error");
		// The list accumulates across the three calls, so one empty check covers all three
		// messages.
		assertTrue(receive("telbero", "n3", "message_type", "deleted_messages").isEmpty());
	}

	@Test
	public void tappedNotificationOpensItsPushOnce() {
		Intent tap = shadowOf(receive("telbero", "n4", "title", "Sale", "text", "Shoes").get(0).contentIntent).getSavedIntent();
		ActivityController<SGActivitySmartphone> controller = Robolectric.buildActivity(SGActivitySmartphone.class, tap).setup();
		ViewGroup overlay = controller.get().findViewById(R.id.sgPushOverlayContainerSmartphone);
		assertTrue(overlay.isShown());
		// Child 0 is the overlay's WebView; the URL is getPageUrl("push/n4") built from the
		// configured server and app identifier.
		assertEquals("https://api.mobile-store.example/app10942/push/n4", ((WebView) overlay.getChildAt(0)).getUrl());

		overlay.getChildAt(1).performClick();
		assertEquals(View.GONE, overlay.getVisibility());
		// Redelivering the same tap leaves the overlay closed, while a new id reopens it with that
		// push's page.
		controller.newIntent(tap);
		assertEquals(View.GONE, overlay.getVisibility());
		controller.newIntent(new Intent(tap).putExtra("telbero", "n5"));
		assertTrue(overlay.isShown());
		assertEquals("https://api.mobile-store.example/app10942/push/n5", ((WebView) overlay.getChildAt(0)).getUrl());
	}
}
