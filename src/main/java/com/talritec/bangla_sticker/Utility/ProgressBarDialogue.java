/*
 * Holds one ProgressDialog, set once as an indeterminate spinner that the user cannot cancel.
 * Showing sets the message, and dismissing acts only while the dialog is showing.
 */
package com.talritec.bangla_sticker.Utility;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A spinner dialog that the user cannot cancel while data loads.
 */
public class ProgressBarDialogue {
    private ProgressDialog progressDialog;

    public ProgressBarDialogue(Context context) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
    }

    public void showProgressDialogue(String message) {
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    public void dissmissProgressDialogue() {
        // Makes a dismiss before any show, or a second dismiss, do nothing.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
