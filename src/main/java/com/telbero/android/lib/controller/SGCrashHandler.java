package com.telbero.android.lib.controller;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * The default uncaught exception handler of release builds: it POSTs a report of the crash to its
 * log URL, then hands the exception on to the handler that was installed before it.
 */
public class SGCrashHandler implements Thread.UncaughtExceptionHandler {

	private static SGCrashHandler instance;

	private final Context context;
	private Thread.UncaughtExceptionHandler previousHandler;
	private String logUrl;

	private SGCrashHandler(Context context) {
		this.context = context;
	}

	public static synchronized SGCrashHandler getInstance(Context context) {
		if (instance == null) {
			instance = new SGCrashHandler(context.getApplicationContext());
		}
		// The handler it hands on to is the one installed before it: the current default, unless
		// that is this handler already.
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		if (current != instance) {
			instance.previousHandler = current;
		}
		return instance;
	}

	public void setLogUrl(String logUrl) {
		this.logUrl = logUrl;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		String versionName = null;
		try {
			versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		StringWriter stackTrace = new StringWriter();
		throwable.printStackTrace(new PrintWriter(stackTrace));
		final String report = "package: " + context.getPackageName() + "\nversion: " + versionName
				+ "\nthread: " + thread.getName() + "\n" + stackTrace;

		// Sent off the crashing thread, which may be the main thread, and waited for a bounded time.
		Thread sender = new Thread(new Runnable() {
			@Override
			public void run() {
				SGErrorLogger.post(logUrl, report);
			}
		});
		sender.start();
		try {
			sender.join(10000);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}

		if (previousHandler != null) {
			previousHandler.uncaughtException(thread, throwable);
		}
	}
}
