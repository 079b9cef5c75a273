/*
 * Builds a debug dialog with two fields, prefilled with the current API server URL and app
 * identifier, and a show-again box. Apply trims both fields, saves them with the box's state in
 * the app settings, puts the non-empty ones into SGAppGlobals, reloads the start page and tells
 * the activity. Cancel and the back key only tell the activity.
 */
package com.telbero.android.lib.view.custom.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.telbero.android.app.SGAppGlobals;
import com.telbero.android.app10942.R;
import com.telbero.android.lib.controller.activity.SGMainActivityInterface;

/**
 * Debug builds only: lets the developer point the app at another API server and app identifier.
 * Its activity must implement {@link SGServerConfigDialogListener} and {@link SGMainActivityInterface}.
 */
public class SGServerConfigDialog extends DialogFragment {

	/** Applies the API server URL; an empty one keeps the configured URL. */
	public static void setApiServerUrl(Context context, String apiServerUrl) {
		// TextUtils.isEmpty is true for null as well as "", so a cleared field leaves SGAppGlobals
		// unchanged.
		if (!TextUtils.isEmpty(apiServerUrl)) {
			SGAppGlobals.setApiServerUrl(apiServerUrl);
		}
	}

	/** Applies the app identifier; an empty one keeps the configured identifier. */
	public static void setAppIdentifier(String appIdentifier) {
		if (!TextUtils.isEmpty(appIdentifier)) {
			SGAppGlobals.setAppIdentifier(appIdentifier);
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Context context = getActivity();
		final EditText apiServerUrlField = new EditText(context);
		apiServerUrlField.setHint(R.string.server_config_api_server_url);
		// Prefilled with the current values, so applying without edits saves and keeps them as
		// they are.
		apiServerUrlField.setText(SGAppGlobals.getApiServerUrl());
		final EditText appIdentifierField = new EditText(context);
		appIdentifierField.setHint(R.string.server_config_app_identifier);
		appIdentifierField.setText(SGAppGlobals.getAppIdentifier());
		final CheckBox showAgainBox = new CheckBox(context);
		showAgainBox.setText(R.string.server_config_show_again);
		// Checked by default, so applying without touching it stores 1 under
		// show_server_config_dialog.
		showAgainBox.setChecked(true);

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(apiServerUrlField);
		layout.addView(appIdentifierField);
		layout.addView(showAgainBox);

		return new AlertDialog.Builder(context)
				.setTitle(R.string.server_config_title)
				.setView(layout)
				.setPositiveButton(R.string.server_config_apply, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						apply(apiServerUrlField.getText().toString().trim(), appIdentifierField.getText().toString().trim(),
								showAgainBox.isChecked());
					}
				})
				.setNegativeButton(R.string.server_config_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Cancelling the dialog makes the fragment's onCancel run, and that is
						// where the listener is told.
						dialog.cancel();
					}
				})
				.create();
	}

	private void apply(String apiServerUrl, String appIdentifier, boolean showAgain) {
		// Saved with commit, which writes before returning; empty strings are stored as they are,
		// even though the setters below skip them.
		SGAppGlobals.getSettings().edit()
				.putString("sg_api_server_url", apiServerUrl)
				.putString("sg_app_identifier", appIdentifier)
				.putInt("show_server_config_dialog", showAgain ? 1 : 0)
				.commit();
		setApiServerUrl(getActivity(), apiServerUrl);
		setAppIdentifier(appIdentifier);
		((SGMainActivityInterface) getActivity()).showStartPage();
		((SGServerConfigDialogListener) getActivity()).onServerConfigApplied(this);
	}

	/** Called for the Cancel button and the back key. */
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		((SGServerConfigDialogListener) getActivity()).onServerConfigCancelled(this);
	}
}
