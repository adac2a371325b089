/*
 * Builds the Share dialog, where the user picks an output width and height, optionally locked to
 * the drawing's original aspect ratio. The static helper packs the path and all sizes into the
 * fragment arguments. onCreateDialog inflates the layout, fills in the default sizes and attaches
 * two text watchers that keep the fields linked while the checkbox is ticked. The positive button
 * gets its real handler only after the dialog is shown, through ShareShowListener and
 * ShareClickListener, so invalid input leaves the dialog open. The updatingDimensions flag is
 * shared by both watchers to stop them from triggering each other.
 */
package com.talvenia.robert.pixart.common.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.talvenia.robert.pixart.R;
import com.talvenia.robert.pixart.common.NumberParser;

public class ShareDialogFragment extends ValidatingDialogFragment {

    /**
     * Set while one watcher writes the other field, so that field's watcher returns early instead
     * of recalculating back and looping.
     */
    private boolean updatingDimensions = false;

    public interface ShareListener {

        void onShare(String drawingPath, int width, int height);

    }

    /**
     * The intersection bound makes the compiler check that the activity can host fragments and
     * receive onShare, which the cast in onCreateDialog relies on.
     */
    public static <T extends AppCompatActivity &
            ShareDialogFragment.ShareListener> void showShareDialog(T activity, String drawingPath, int originalWidth, int originalHeight,
                                                                    int defaultWidth, int defaultHeight, int maxWidth, int maxHeight) {
        Bundle arguments = new Bundle();
        arguments.putString("drawingPath", drawingPath);
        arguments.putInt("originalWidth", originalWidth);
        arguments.putInt("originalHeight", originalHeight);
        arguments.putInt("defaultWidth", defaultWidth);
        arguments.putInt("defaultHeight", defaultHeight);
        arguments.putInt("maxWidth", maxWidth);
        arguments.putInt("maxHeight", maxHeight);
        Fragment shareDialogFragment = new ShareDialogFragment();
        shareDialogFragment.setArguments(arguments);
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(shareDialogFragment, "com.talvenia.robert.pixart.common.dialogs.ShareDialogFragment");
        fragmentTransaction.commit();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Context context = getContext();
        final Bundle arguments = getArguments();
        // Throws ClassCastException if the host activity does not implement ShareListener.
        final ShareListener listener = (ShareListener) getActivity();
        if (context != null && listener != null && arguments != null) {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            LinearLayout content = (LinearLayout) layoutInflater.inflate(R.layout.dialog_fragment_resolution_aspectratio, null);
            final EditText widthEditText = content.findViewById(R.id.widthEditText);
            final EditText heightEditText = content.findViewById(R.id.heightEditText);
            final CheckBox keepAspectRatioCheckBox = content.findViewById(R.id.keepAspectRatioCheckBox);
            final String drawingPath = arguments.getString("drawingPath");
            final int originalWidth = arguments.getInt("originalWidth");
            final int originalHeight = arguments.getInt("originalHeight");
            final int maxWidth = arguments.getInt("maxWidth");
            final int maxHeight = arguments.getInt("maxHeight");
            // The defaults are set before the watchers are attached, so pre-filling the fields
            // does not trigger an aspect-ratio recalculation and both defaults stay as given.
            widthEditText.setText(String.valueOf(arguments.getInt("defaultWidth")));
            heightEditText.setText(String.valueOf(arguments.getInt("defaultHeight")));
            widthEditText.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Recalculates only when no linked update is in progress, the checkbox is
                    // ticked and the width is valid; validateDimension shows a toast for each
                    // invalid keystroke while the box is ticked.
                    if (!updatingDimensions && keepAspectRatioCheckBox.isChecked() &&
                            validateDimension(String.valueOf(widthEditText.getText()), maxWidth, "Width", context)) {
                        updatingDimensions = true;
                        // Height follows the original ratio: for a 64x32 original and a typed
                        // width of 100, 32/64*100 = 50. The 32 fallback applies only if parsing
                        // fails. The derived height is checked against maxHeight later, when Share
                        // is pressed.
                        int height = Math.round(((float) originalHeight / (float) originalWidth) *
                                NumberParser.parseIntOrDefault(String.valueOf(widthEditText.getText()), 32));
                        // setText fires heightEditText's watcher synchronously; it sees
                        // updatingDimensions set and does nothing.
                        heightEditText.setText(String.valueOf(height));
                        updatingDimensions = false;
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }

            });
            heightEditText.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (!updatingDimensions && keepAspectRatioCheckBox.isChecked() &&
                            validateDimension(String.valueOf(heightEditText.getText()), maxHeight, "Height", context)) {
                        updatingDimensions = true;
                        // The mirror case: for a 64x32 original and a typed height of 40, 64/32*40
                        // = 80 becomes the width.
                        int width = Math.round(((float) originalWidth / (float) originalHeight) *
                                NumberParser.parseIntOrDefault(String.valueOf(heightEditText.getText()), 32));
                        widthEditText.setText(String.valueOf(width));
                        updatingDimensions = false;
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }

            });
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("Share");
            builder.setView(content);
            // The click handler for the positive option is set later so as to prevent auto-dismissal
            builder.setPositiveButton("Share", null);
            builder.setNegativeButton("Cancel", null);
            Dialog dialog = builder.create();
            // The listener receives this fragment, both fields, the arguments, context, listener
            // and path, so the click handler it installs can validate and report without holding a
            // reference back to these locals.
            dialog.setOnShowListener(new ShareShowListener(this, widthEditText, arguments, context, heightEditText, listener, drawingPath));
            return dialog;
        } else {
            // Same fallback as in the delete dialog: report, dismiss and return a non-null base
            // Dialog.
            FirebaseCrashlytics.getInstance().recordException(new Exception("Null context, listener or arguments"));
            dismiss();
            return super.onCreateDialog(null);
        }
    }


}
