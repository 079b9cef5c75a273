/*
 * Checks the app's reporting against a local HTTP server that queues each POSTed body: a crash is
 * reported and handed on, a debug build keeps the default handler, and page load errors are sent,
 * with unsent ones resent later.
 */
package com.telbero.android.lib.controller;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sun.net.httpserver.HttpServer;
import com.telbero.android.app10942.R;
import com.telbero.android.view.SGActivityMainTest;
import com.telbero.android.view.SGActivitySmartphone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Crash and error reports, sent to a log server of the test's own on this machine. */
@RunWith(RobolectricTestRunner.class)
public class ReportingTest {

	private final BlockingQueue<String> received = new LinkedBlockingQueue<String>();
	private volatile boolean serverDown;
	private HttpServer server;
	private String logUrl;
	private Thread.UncaughtExceptionHandler defaultHandler;

	@Before
	public void startLogServer() throws Exception {
		// Saved so stopLogServer can restore it, since each test replaces the process-wide default
		// handler.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		// Port 0 lets the system pick a free port, and logUrl below is built from the port
		// actually bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String report = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			// serverDown makes every answer 503, which SGErrorLogger.post counts as unsent; the
			// body is queued only after the exchange is closed.
			exchange.sendResponseHeaders(serverDown ? 503 : 200, -1);
			exchange.close();
			received.add(report);
		});
		server.start();
		logUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/log";
	}

	@After
	public void stopLogServer() {
		server.stop(0);
		Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
	}

	private String nextReport() throws InterruptedException {
		// Waits up to 10 seconds; null means nothing was posted in time and fails the test.
		String report = received.poll(10, TimeUnit.SECONDS);
		assertNotNull(report);
		return report;
	}

	@Test
	public void releaseBuildReportsUncaughtExceptionAndHandsItOn() throws Exception {
		List<Throwable> handedOn = new CopyOnWriteArrayList<Throwable>();
		// Installed before the activity starts, so the crash handler that the activity installs
		// records this one as the handler to pass crashes on to.
		Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> handedOn.add(throwable));
		Robolectric.buildActivity(SGActivitySmartphone.class).setup();
		((SGCrashHandler) Thread.getDefaultUncaughtExceptionHandler()).setLogUrl(logUrl);

		Thread crashing = new Thread(() -> {
			throw new IllegalStateException("boom");
		});
		crashing.start();
		// The uncaught exception is handled on the crashing thread itself, so join returns only
		// after the report was sent and the exception handed on.
		crashing.join();
		String report = nextReport();
		assertTrue(report, report.contains("java.lang.IllegalStateException: boom"));
		assertTrue(report, report.contains("package: com.telbero.android.app10942\nversion: 1.0"));
		assertEquals("boom", handedOn.get(0).getMessage());
	}

	@Test
	public void debugBuildInstallsNoCrashHandler() {
		Thread.UncaughtExceptionHandler installed = (thread, throwable) -> { };
		Thread.setDefaultUncaughtExceptionHandler(installed);
		Robolectric.buildActivity(SGActivityMainTest.DebugSmartphone.class).setup();
		assertSame(installed, Thread.getDefaultUncaughtExceptionHandler());
	}

	@Test
	public void pageLoadErrorsReachErrorLogAndUnsentOnesWaitForTheNext() throws Exception {
		SGActivitySmartphone activity = Robolectric.buildActivity(SGActivitySmartphone.class).setup().get();
		SGErrorLogger.getInstance(activity).setLogUrl(logUrl);
		WebView page = SGActivityMainTest.pageView(activity, R.id.flMainContentSmartphone);
		shadowOf(page).getWebViewClient().onReceivedError(page, -2, "host lookup failed", "https://shop/page");
		assertTrue(nextReport().endsWith("page load error -2 (host lookup failed): https://shop/page"));

		WebView overlayPage = SGActivityMainTest.pageView(activity, R.id.sgPushOverlayContainerSmartphone);
		WebViewClient client = shadowOf(overlayPage).getWebViewClient();
		serverDown = true;
		for (int i = 1; i <= 8; i++) {
			client.onReceivedError(overlayPage, -2, "down", "https://shop/push/" + i);
			// Each failed post keeps its entries, so bodies grow from 1 to 6 lines and then stay
			// at 6 with the oldest dropped: after the eighth error they hold push/3 to push/8.
			assertEquals(Math.min(i, 6), nextReport().split("\n").length);
		}
		serverDown = false;
		// Now push/9 is added, push/3 is dropped, and push/4 to push/9 are sent.
		client.onReceivedError(overlayPage, -2, "up", "https://shop/push/9");
		String[] entries = nextReport().split("\n");
		// SGActivityMain keeps at most 6 entries.
		assertEquals(6, entries.length);
		assertTrue(entries[0].endsWith("push/4"));
		assertTrue(entries[5].endsWith("push/9"));
	}
}
