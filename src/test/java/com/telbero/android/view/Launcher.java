/*
 * Runs the app under Robolectric as the launcher would: main runs the launch test through
 * JUnitCore, which starts the startup page, follows the activity it starts and prints that
 * activity's view tree.
 */
package com.telbero.android.view;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric as Android's launcher does and prints what its main screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	public static void main(String[] args) {
		// Set before JUnitCore starts, so the Robolectric runner reads it.
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		JUnitCore.main(Launcher.class.getName());
	}

	@Test
	public void launch() throws Exception {
		Intent launcherIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Activity startupPage = Robolectric.buildActivity(SGStartupPage.class, launcherIntent).setup().get();
		Intent mainIntent = shadowOf(startupPage).getNextStartedActivity();
		// The class is loaded by name from the started intent; asSubclass throws if it is not an
		// Activity.
		Class<? extends Activity> mainClass = Class.forName(mainIntent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity main = Robolectric.buildActivity(mainClass, mainIntent).setup().get();
		System.out.println(main.getClass().getSimpleName() + " came up");
		print(main.getWindow().getDecorView().findViewById(android.R.id.content), "");
	}

	private static void print(View view, String indent) {
		String name = view.getId() == View.NO_ID ? "" : " " + view.getResources().getResourceEntryName(view.getId());
		// A WebView shows its loaded URL and a TextView its text; isShown is false when the view
		// or any ancestor is not visible.
		String shows = view instanceof WebView ? " loads " + ((WebView) view).getUrl()
				: view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		System.out.println(indent + view.getClass().getSimpleName() + name + (view.isShown() ? " visible" : " hidden") + shows);
		// WebView is a ViewGroup, but its children are not printed.
		if (view instanceof ViewGroup && !(view instanceof WebView)) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
