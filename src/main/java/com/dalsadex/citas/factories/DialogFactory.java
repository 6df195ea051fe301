/*
 * Builds AlertDialogs for an Activity: one with accept and cancel buttons that reports the choice
 * through OnAcceptListener, and one with only an accept button. Both are returned created but not
 * shown, so the caller must call show().
 */
package com.dalsadex.citas.factories;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.dalsadex.citas.R;

public class DialogFactory {

	/**
	 * A dialog whose accept and cancel buttons answer the listener with true and false.
	 */
	public static AlertDialog acceptCancelDialog(Activity activity, String title, String message,
			final OnAcceptListener listener) {
		return new AlertDialog.Builder(activity)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(activity.getString(R.string.aceptar_dlg), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onDialogAccept(true);
					}
				})
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onDialogAccept(false);
					}
				})
				.create();
	}

	public static AlertDialog acceptDialog(Activity activity, String title, String message) {
		return new AlertDialog.Builder(activity)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(activity.getString(R.string.aceptar_dlg), null)
				.create();
	}

	public interface OnAcceptListener {
		public void onDialogAccept(Boolean accept);
	}
}
