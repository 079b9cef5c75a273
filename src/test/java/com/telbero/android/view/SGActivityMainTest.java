/*
 * Robolectric tests cover the startup page, the phone and tablet main activities, and a debug
 * subclass. They check which activity starts on each screen size and which page the content
 * WebView loads. They also check how deep links extend the start page and how the debug server
 * config dialog changes the page and keeps it for later launches. The helpers find views by child
 * position, so they depend on the layouts' child order. Each dialog click is followed by idling
 * the main looper before anything is asserted.
 */
package com.telbero.android.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.telbero.android.app10942.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SGActivityMainTest {

	/**
	 * The page expected when there is no deep link and no debug override; a deep link's path, such
	 * as some/page, is appended after its trailing slash.
	 */
	static final String START_PAGE = "https://api.mobile-store.example/app10942/";

	/** The phone activity of a debug build (R.bool.debug true). */
	public static class DebugSmartphone extends SGActivitySmartphone {
		/**
		 * Forcing debug mode makes setup show the server config dialog, which applyServerConfig
		 * and the cancel test read through ShadowDialog.getLatestDialog.
		 */
		@Override
		protected boolean isDebugMode() {
			return true;
		}
	}

	/**
	 * Takes the WebView as child 0 of the container; if another view comes first, the cast throws
	 * ClassCastException.
	 */
	public static WebView pageView(Activity activity, int containerId) {
		return (WebView) ((ViewGroup) activity.findViewById(containerId)).getChildAt(0);
	}

	static String shownPage(Activity activity) {
		return pageView(activity, R.id.flMainContentSmartphone).getUrl();
	}

	@Test
	public void phoneStartsSmartphoneActivityAndDisablesTabletActivity() {
		assertLaunches(SGActivitySmartphone.class, SGActivityTablet.class);
	}

	@Test
	@Config(qualifiers = "large")
	public void largeScreenStartsTabletActivityAndDisablesSmartphoneActivity() {
		assertLaunches(SGActivityTablet.class, SGActivitySmartphone.class);
	}

	/**
	 * Sets up the startup page, then expects three outcomes: it started the given activity, it
	 * disabled the other component in the package manager, and it is finishing.
	 */
	private static void assertLaunches(Class<? extends Activity> started, Class<? extends Activity> disabled) {
		SGStartupPage page = Robolectric.buildActivity(SGStartupPage.class).setup().get();
		assertEquals(started.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
				page.getPackageManager().getComponentEnabledSetting(new ComponentName(page, disabled)));
		assertTrue(page.isFinishing());
	}

	@Test
	public void mainScreenShowsStartPageAndVersionUntilLoadedAndAgainWhenRecreated() {
		ActivityController<SGActivitySmartphone> controller = Robolectric.buildActivity(SGActivitySmartphone.class).setup();
		SGActivitySmartphone activity = controller.get();
		assertEquals(START_PAGE, shownPage(activity));
		ViewGroup splash = activity.findViewById(R.id.sgSplashScreenContainerSmartphone);
		assertTrue(splash.isShown());
		assertEquals("1.0", ((TextView) splash.getChildAt(0)).getText().toString());
		assertFalse(activity.findViewById(R.id.flScannerSmartphone).isShown());
		assertFalse(activity.findViewById(R.id.sgPushOverlayContainerSmartphone).isShown());
		assertNull(activity.getSupportFragmentManager().findFragmentByTag("SGServerConfigDialog"));

		WebView page = pageView(activity, R.id.flMainContentSmartphone);
		// Robolectric's WebView loads nothing, so the client's onPageFinished is fired by hand;
		// hiding the splash depends on that callback.
		shadowOf(page).getWebViewClient().onPageFinished(page, START_PAGE);
		assertFalse(splash.isShown());

		// recreate() rebuilds the activity as on a configuration change, and the new instance must
		// load the start page again.
		assertEquals(START_PAGE, shownPage(controller.recreate().get()));
	}

	@Test
	@Config(qualifiers = "large")
	public void tabletMainScreenShowsStartPage() {
		SGActivityTablet activity = Robolectric.buildActivity(SGActivityTablet.class).setup().get();
		assertEquals(START_PAGE, pageView(activity, R.id.flMainContentTablet).getUrl());
	}

	@Test
	public void deepLinkShowsItsPageAtStartAndThroughNewIntent() {
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("app10942://some/page"));
		// Android hands the link to the main activity that SGStartupPage left enabled.
		SGStartupPage startupPage = Robolectric.buildActivity(SGStartupPage.class).setup().get();
		// This runs after startup has disabled the tablet activity, so exactly one target, the
		// phone activity, should resolve the link.
		List<ResolveInfo> targets = startupPage.getPackageManager().queryIntentActivities(link, 0);
		assertEquals(1, targets.size());
		assertEquals(SGActivitySmartphone.class.getName(), targets.get(0).activityInfo.name);
		ActivityController<SGActivitySmartphone> controller = Robolectric.buildActivity(SGActivitySmartphone.class, link).setup();
		assertEquals(START_PAGE + "some/page", shownPage(controller.get()));

		// A link with an empty path, delivered to the running activity as a new intent, brings the
		// page back to the start page.
		controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("app10942://")));
		assertEquals(START_PAGE, shownPage(controller.get()));
	}

	/** Fills the debug build's server config dialog and clicks Apply. */
	private static void applyServerConfig(String apiServerUrl, String appIdentifier, boolean showAgain) {
		// The fields are read by position: server URL, app identifier, then the show-again
		// checkbox.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		ViewGroup fields = (ViewGroup) shadowOf(dialog).getView();
		((EditText) fields.getChildAt(0)).setText(apiServerUrl);
		((EditText) fields.getChildAt(1)).setText(appIdentifier);
		((CheckBox) fields.getChildAt(2)).setChecked(showAgain);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work the click handler posted, so the assertions see the applied config.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void debugBuildAppliesAndStoresServerConfigFromDialog() {
		DebugSmartphone activity = Robolectric.buildActivity(DebugSmartphone.class).setup().get();
		applyServerConfig("http://localhost:8080/", "shop42", false);
		// The page is the server URL followed by the identifier and a slash.
		assertEquals("http://localhost:8080/shop42/", shownPage(activity));
		TextView version = (TextView) ((ViewGroup) activity.findViewById(R.id.sgSplashScreenContainerSmartphone)).getChildAt(0);
		assertEquals("1.0", version.getText().toString());

		// With show-again unchecked, a fresh activity shows no dialog and loads the saved server
		// URL and identifier.
		DebugSmartphone next = Robolectric.buildActivity(DebugSmartphone.class).setup().get();
		assertNull(next.getSupportFragmentManager().findFragmentByTag("SGServerConfigDialog"));
		assertEquals("http://localhost:8080/shop42/", shownPage(next));
	}

	@Test
	public void emptyServerConfigFieldsKeepConfiguredValues() {
		DebugSmartphone activity = Robolectric.buildActivity(DebugSmartphone.class).setup().get();
		// Empty text fields leave the configured values in place, so the default start page still
		// loads.
		applyServerConfig("", "", true);
		assertEquals(START_PAGE, shownPage(activity));
	}

	@Test
	public void cancellingServerConfigEndsActivity() {
		DebugSmartphone activity = Robolectric.buildActivity(DebugSmartphone.class).setup().get();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Idling lets the negative button's handler finish the activity before isFinishing is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}
}
