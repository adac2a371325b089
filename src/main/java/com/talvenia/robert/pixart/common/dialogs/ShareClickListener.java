/*
 * Handles a click on the Share dialog's positive button. It validates width and then height
 * against the maxWidth and maxHeight arguments. Only if both pass does it call the ShareListener
 * with the parsed sizes and close the dialog. All of its state is read through the
 * ShareShowListener that created it.
 */
package com.talvenia.robert.pixart.common.dialogs;

import android.view.View;

import com.talvenia.robert.pixart.common.NumberParser;

class ShareClickListener implements View.OnClickListener {

    final ShareShowListener showListener;

    ShareClickListener(ShareShowListener showListener) {
        this.showListener = showListener;
    }

    @Override
    public void onClick(View v) {
        // && short-circuits, so when the width fails the height is not checked and only one toast
        // appears.
        if (showListener.shareDialog.validateDimension(String.valueOf(showListener.widthEditText.getText()), showListener.arguments.getInt(
                "maxWidth"), "Width", showListener.context) &&
                showListener.shareDialog.validateDimension(String.valueOf(showListener.heightEditText.getText()), showListener.arguments.getInt(
                        "maxHeight"), "Height", showListener.context)) {
            showListener.listener.onShare(showListener.drawingPath,
                    NumberParser.parseIntOrDefault(String.valueOf(showListener.widthEditText.getText()), 320),
                    NumberParser.parseIntOrDefault(String.valueOf(showListener.heightEditText.getText()), 320));
            // Dismissed by hand because this listener replaced the button's default handler, which
            // would have closed the dialog automatically.
            showListener.shareDialog.dismiss();
        }
    }

}
