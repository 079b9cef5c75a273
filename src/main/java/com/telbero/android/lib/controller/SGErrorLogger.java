package com.telbero.android.lib.controller;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Collects the errors the app meets and POSTs them to its log URL. Entries that could not be sent
 * are kept, the newest up to the set maximum, and sent with the next error.
 */
public class SGErrorLogger {

	private static SGErrorLogger instance;

	private final String packageName;
	/** Only touched on the executor's thread. */
	private final List<String> pendingEntries = new ArrayList<String>();
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	private volatile String logUrl;
	private volatile int maxLogEntries = 10;

	private SGErrorLogger(Context context) {
		packageName = context.getPackageName();
	}

	public static synchronized SGErrorLogger getInstance(Context context) {
		if (instance == null) {
			instance = new SGErrorLogger(context.getApplicationContext());
		}
		return instance;
	}

	public void setLogUrl(String logUrl) {
		this.logUrl = logUrl;
	}

	public void setMaxLogEntries(int maxLogEntries) {
		this.maxLogEntries = maxLogEntries;
	}

	/**
	 * Logs a page of a WebView that failed to load, as its WebViewClient reports it.
	 */
	public void logPageError(int errorCode, String description, String failingUrl) {
		log("page load error " + errorCode + " (" + description + "): " + failingUrl);
	}

	public void log(final String message) {
		Log.e("SGErrorLogger", message);
		final String entry = System.currentTimeMillis() + " " + packageName + " " + message;
		executor.execute(new Runnable() {
			@Override
			public void run() {
				pendingEntries.add(entry);
				while (pendingEntries.size() > maxLogEntries) {
					pendingEntries.remove(0);
				}
				if (post(logUrl, TextUtils.join("\n", pendingEntries))) {
					pendingEntries.clear();
				}
			}
		});
	}

	/**
	 * POSTs the text to the URL; the app's one way of sending logs.
	 * 
	 * @return true when the server took it (a 2xx answer)
	 */
	public static boolean post(String url, String text) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(5000);
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
			OutputStream out = connection.getOutputStream();
			out.write(text.getBytes("UTF-8"));
			out.close();
			int status = connection.getResponseCode();
			connection.disconnect();
			return status / 100 == 2;
		} catch (Exception e) {
			Log.w("SGErrorLogger", "could not send the log to " + url + ": " + e);
			return false;
		}
	}
}
