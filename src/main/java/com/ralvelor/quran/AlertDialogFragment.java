/*
 * Builds a platform alert dialog with a fixed title and message and Yes and No buttons; both
 * listeners are null, so either button only dismisses it.
 */
package com.ralvelor.quran;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;

public class AlertDialogFragment extends DialogFragment{
	Context mContext = getActivity();

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
	    return new AlertDialog.Builder(getActivity())
	    .setTitle(" ddfd d")
	    .setMessage("vdrgvd dfdf df d")
	    .setPositiveButton("Yes", null)
	    .setNegativeButton("No", null)
	    .create();
	}
}
