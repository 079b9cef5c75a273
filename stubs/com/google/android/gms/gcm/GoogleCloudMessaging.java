/*
 * Stand-in for Google's GCM client (com.google.android.gms:play-services-gcm), which no registry
 * here serves. It holds only what the app calls: getInstance and getMessageType.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

public class GoogleCloudMessaging {

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging();
	}

	/**
	 * @return the received intent's "message_type" extra; "gcm", a regular message, when it has none
	 */
	public String getMessageType(Intent intent) {
		String messageType = intent.getStringExtra("message_type");
		return messageType != null ? messageType : "gcm";
	}
}
