/*
 * Runs when the Share dialog is shown and installs a ShareClickListener on the positive button,
 * replacing the default handler that would close the dialog even when validation fails. The fields
 * are package-visible finals that ShareClickListener reads directly, so this object acts as the
 * shared context for the click handling.
 */
package com.talvenia.robert.pixart.common.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

class ShareShowListener implements DialogInterface.OnShowListener {

    final ShareDialogFragment shareDialog;

    final EditText widthEditText;

    final Bundle arguments;

    final Context context;

    final EditText heightEditText;

    final ShareDialogFragment.ShareListener listener;

    final String drawingPath;

    ShareShowListener(ShareDialogFragment shareDialog, EditText widthEditText, Bundle arguments, Context context, EditText heightEditText,
                      ShareDialogFragment.ShareListener listener, String drawingPath) {
        this.shareDialog = shareDialog;
        this.widthEditText = widthEditText;
        this.arguments = arguments;
        this.context = context;
        this.heightEditText = heightEditText;
        this.listener = listener;
        this.drawingPath = drawingPath;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // The cast to the AndroidX AlertDialog holds because ShareDialogFragment builds its dialog
        // with the AndroidX AlertDialog.Builder.
        Button button = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
        button.setOnClickListener(new ShareClickListener(this));
    }

}
