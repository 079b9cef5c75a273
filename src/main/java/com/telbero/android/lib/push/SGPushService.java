package com.telbero.android.lib.push;

/**
 * Marks the service which turns received push messages into notifications.
 */
public interface SGPushService {
}
