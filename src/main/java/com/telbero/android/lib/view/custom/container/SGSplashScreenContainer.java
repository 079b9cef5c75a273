package com.telbero.android.lib.view.custom.container;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The splash screen, shown over the main content until the first page has loaded. It shows the
 * app's version at its bottom.
 */
public class SGSplashScreenContainer extends FrameLayout {

	private final TextView versionView;

	public SGSplashScreenContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		versionView = new TextView(context);
		versionView.setTextColor(Color.WHITE);
		addView(versionView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
	}

	public void setVersionName(String versionName) {
		versionView.setText(versionName);
	}
}
