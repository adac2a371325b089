/*
 * Shows a dialog that lets the user pick the width and height at which the image at a given Uri is
 * imported. show packs the Uri, the original size and the size limits into the fragment's
 * arguments, and onCreateDialog reads them back and pre-fills both fields with the original size.
 * While the keep-aspect-ratio box is checked, two text watchers rewrite one field from the other,
 * and the shared updatingSize flag keeps them from setting each other off. Once the dialog shows,
 * ImportShowListener puts ImportConfirmListener on the Import button, which validates both fields
 * against their limits before passing the Uri and sizes to the hosting activity and dismissing.
 */
package com.talvenia.robert.pixart.features.start.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.talvenia.robert.pixart.R;
import com.talvenia.robert.pixart.common.NumberParser;
import com.talvenia.robert.pixart.common.dialogs.ValidatingDialogFragment;

public class ImportDialogFragment extends ValidatingDialogFragment {

    // Guards against the two size watchers updating each other in a loop.
    private boolean updatingSize = false;

    /**
     * The type bound forces the caller to implement ImportListener, which onCreateDialog casts
     * getActivity() to. The bundle keys written here must match the ones read there.
     */
    public static <T extends AppCompatActivity & ImportListener> void show(T activity, Uri uri, int imageWidth, int imageHeight,
                                                                                  int maxImageWidth, int maxImageHeight){
        final Bundle bundle = new Bundle();
        bundle.putParcelable("uri",uri);
        bundle.putInt("originalWidth",imageWidth);
        bundle.putInt("originalHeight",imageHeight);
        bundle.putInt("maxWidth",maxImageWidth);
        bundle.putInt("maxHeight",maxImageHeight);

        ImportDialogFragment fragment = new ImportDialogFragment();
        fragment.setArguments(bundle);

        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        // commit only schedules the add, so the dialog appears after the current main-thread work
        // finishes; calling it after the activity has saved its state throws
        // IllegalStateException.
        transaction.add(fragment,"com.talvenia.robert.pixart.features.start.dialogs.ImportDialogFragment");
        transaction.commit();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getContext();
        Bundle args = getArguments();
        // A null activity passes this cast and is caught by the check below; a host activity that
        // does not implement ImportListener throws ClassCastException here instead.
        ImportListener listener = (ImportListener) getActivity();
        // If any of the three is missing, the failure is sent to the crash reporter, the fragment
        // dismisses itself, and the base class's plain dialog is returned at the end, because a
        // Dialog must still be returned.
        if(context == null || args == null || listener == null) {
            FirebaseCrashlytics.getInstance().recordException(new Exception("Null context, listener or arguments"));
            dismiss();
        }else {
            final LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_fragment_resolution_aspectratio, null);
            final EditText widthEditText = layout.findViewById(R.id.widthEditText);
            final EditText heightEditText = layout.findViewById(R.id.heightEditText);
            final CheckBox keepAspectRatioCheckBox = layout.findViewById(R.id.keepAspectRatioCheckBox);

            // getInt yields 0 for a key that is absent from the bundle, so these four values rely
            // on show having written every key.
            final int originalImageWidth = args.getInt("originalWidth");
            final int originalImageHeight = args.getInt("originalHeight");
            final int maxWidth = args.getInt("maxWidth");
            final int maxHeight = args.getInt("maxHeight");

            // The text is set before the watchers are attached, so pre-filling the fields does not
            // trigger an aspect-ratio rewrite.
            widthEditText.setText(String.valueOf(originalImageWidth));
            heightEditText.setText(String.valueOf(originalImageHeight));

            widthEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The flag is true only while one of the watchers is writing the other field.
                    // setText fires the other watcher synchronously, and that watcher returns here
                    // without writing back.
                    if(!updatingSize){
                        if(keepAspectRatioCheckBox.isChecked()){
                            // Only width text that passes validation against maxWidth drives the
                            // height; invalid text leaves the height field as it is.
                            if(validateDimension(String.valueOf(widthEditText.getText()),maxWidth,"Width",context)){
                                updatingSize = true;
                                // For example, a 64x32 original gives 32/64 = 0.5, so typing 128
                                // sets the height to round(0.5*128) = 64. That height is not
                                // checked against maxHeight until the confirm click.
                                float aspectRatio = originalImageHeight/(float)originalImageWidth;
                                int changedWidth = NumberParser.parseIntOrDefault(String.valueOf(widthEditText.getText()), 32);
                                heightEditText.setText(String.valueOf(Math.round(aspectRatio*changedWidth)));
                                updatingSize = false;
                            }
                        }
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
                    if(!updatingSize){
                        if(keepAspectRatioCheckBox.isChecked()){
                            if(validateDimension(String.valueOf(heightEditText.getText()),maxHeight,"Height",context)){
                                updatingSize = true;
                                // This is the inverse ratio: a 64x32 original gives 64/32 = 2.0,
                                // so typing a height of 50 sets the width to round(2.0*50) = 100.
                                float aspectRatio = originalImageWidth/(float)originalImageHeight;
                                int changedHeight = NumberParser.parseIntOrDefault(String.valueOf(heightEditText.getText()), 32);
                                widthEditText.setText(String.valueOf(Math.round(aspectRatio*changedHeight)));
                                updatingSize = false;
                            }
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("Import");
            builder.setView(layout);
            builder.setPositiveButton("Import", null);
            builder.setNegativeButton("Cancel", null);
            AlertDialog dialog = builder.create();
            // The show listener is handed everything the confirm click needs, because that click
            // runs long after this method has returned.
            dialog.setOnShowListener(new ImportShowListener(this, widthEditText, maxWidth, context, heightEditText, maxHeight, listener, args));
            return dialog;

        }
        return super.onCreateDialog(null);
    }

    /**
     * Implemented by the hosting activity, which receives the Uri from the arguments along with a
     * width and height that have both passed validateDimension.
     */
    public interface ImportListener{
        void onImport(Uri uri,int width,int height);
    }

    /**
     * Carries the views, limits, context, listener and arguments from onCreateDialog to the button
     * handler; the fragment reference gives access to validateDimension and dismiss.
     */
    static class ImportShowListener implements DialogInterface.OnShowListener {
        final ImportDialogFragment fragment;
        final EditText widthEditText;
        final int maxWidth;
        final Context context;
        final EditText heightEditText;
        final int maxHeight;
        final ImportListener listener;
        final Bundle arguments;

        ImportShowListener(ImportDialogFragment fragment, EditText widthEditText,
                                  int maxWidth, Context context, EditText heightEditText,
                                  int maxHeight, ImportListener listener, Bundle arguments) {
            this.fragment = fragment;
            this.widthEditText = widthEditText;
            this.maxWidth = maxWidth;
            this.context = context;
            this.heightEditText = heightEditText;
            this.maxHeight = maxHeight;
            this.listener = listener;
            this.arguments = arguments;
        }

        // Replaces the positive button's handler so the dialog stays open on invalid input.
        @Override
        public void onShow(final DialogInterface dialogInterface) {
            AlertDialog dialog = (AlertDialog) dialogInterface;
            // The button only exists once the dialog has been shown, which is why the handler is
            // installed here and not in onCreateDialog.
            Button b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            b.setOnClickListener(new ImportConfirmListener(this));
        }

        static class ImportConfirmListener implements View.OnClickListener {
            final ImportShowListener showListener;

            ImportConfirmListener(ImportShowListener showListener) {
                this.showListener = showListener;
            }

            @Override
            public void onClick(View view) {
                // Width is validated before height, and && skips the height check when the width
                // fails. On any failure the dialog stays open so the user can correct the input.
                if(showListener.fragment.validateDimension(String.valueOf(showListener.widthEditText.getText()),showListener.maxWidth,"Width",showListener.context)
                        &&showListener.fragment.validateDimension(String.valueOf(showListener.heightEditText.getText()),showListener.maxHeight,"Height",showListener.context)){

                    // Both fields are parsed again here with 32 passed as the default. Only after
                    // both checks pass do the values reach onImport, and then the fragment
                    // dismisses.
                    showListener.listener.onImport(showListener.arguments.getParcelable("uri"),
                            NumberParser.parseIntOrDefault(String.valueOf(showListener.widthEditText.getText()), 32),
                            NumberParser.parseIntOrDefault(String.valueOf(showListener.heightEditText.getText()), 32));

                    showListener.fragment.dismiss();
                }
            }
        }
    }
}
