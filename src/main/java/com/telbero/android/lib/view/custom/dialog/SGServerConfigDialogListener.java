package com.telbero.android.lib.view.custom.dialog;

/**
 * Told by {@link SGServerConfigDialog} whether the user applied the server config or cancelled it.
 */
public interface SGServerConfigDialogListener {

	void onServerConfigApplied(SGServerConfigDialog dialog);

	void onServerConfigCancelled(SGServerConfigDialog dialog);
}
