/*
 * Shows a dialog in which the user enters the width and height of a new image. show stores the
 * default and maximum sizes in the fragment's arguments, and onCreateDialog pre-fills the two
 * fields from the defaults. It then builds an AlertDialog whose Create button is taken over once
 * the dialog is shown. NewConfirmListener validates each field against its maximum and, only when
 * both pass, hands the parsed sizes to the hosting activity through DimensionListener and
 * dismisses. Unlike the import dialog, the two fields are not linked by an aspect ratio.
 */
package com.talvenia.robert.pixart.features.start.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.talvenia.robert.pixart.R;
import com.talvenia.robert.pixart.common.NumberParser;
import com.talvenia.robert.pixart.common.dialogs.ValidatingDialogFragment;

public class NewDialogFragment extends ValidatingDialogFragment {

    /**
     * The type bound forces the caller to implement DimensionListener, which onCreateDialog casts
     * getActivity() to. The bundle keys here must match the ones read in onCreateDialog.
     */
    public static <T extends AppCompatActivity & DimensionListener> void show(T activity,
                                                                                     int defaultWidth, int defaultHeight,
                                                                                     int maxImageWidth, int maxImageHeight){
        final Bundle bundle = new Bundle();
        bundle.putInt("defaultWidth",defaultWidth);
        bundle.putInt("defaultHeight",defaultHeight);
        bundle.putInt("maxWidth",maxImageWidth);
        bundle.putInt("maxHeight",maxImageHeight);

        NewDialogFragment fragment = new NewDialogFragment();
        fragment.setArguments(bundle);

        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        // commit only schedules the add, so the dialog appears after the current main-thread work
        // finishes; calling it after the activity has saved its state throws
        // IllegalStateException.
        transaction.add(fragment,"com.talvenia.robert.pixart.features.start.dialogs.NewDialogFragment");
        transaction.commit();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getContext();
        Bundle args = getArguments();
        // A null activity passes this cast and is caught by the check below; a host that does not
        // implement DimensionListener throws ClassCastException here.
        DimensionListener listener = (DimensionListener) getActivity();
        // On failure the problem is recorded with the crash reporter, the fragment dismisses
        // itself, and the base dialog is returned at the end, because onCreateDialog must return
        // one.
        if(context == null || listener == null || args == null) {
            FirebaseCrashlytics.getInstance().recordException(new Exception("Null context, listener or arguments"));
            dismiss();
        }else {
            final LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_fragment_resolution, null);
            final EditText widthEditText = layout.findViewById(R.id.widthEditText);
            final EditText heightEditText = layout.findViewById(R.id.heightEditText);

            // getInt reads a missing key back as 0, so these limits and the defaults below depend
            // on show having written every key.
            final int maxWidth = args.getInt("maxWidth");
            final int maxHeight = args.getInt("maxHeight");

            widthEditText.setText(String.valueOf(args.getInt("defaultWidth")));
            heightEditText.setText(String.valueOf(args.getInt("defaultHeight")));

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("New image");
            builder.setView(layout);
            builder.setPositiveButton("Create", null);
            builder.setNegativeButton("Cancel", null);
            AlertDialog dialog = builder.create();
            // Everything the confirm click needs is passed in here, since that click happens after
            // this method has returned.
            dialog.setOnShowListener(new NewShowListener(this, widthEditText, maxWidth, context, heightEditText, maxHeight, listener));
            return dialog;

        }
        return super.onCreateDialog(null);
    }

    /**
     * Implemented by the host activity, which receives a width and height that have both passed
     * validateDimension.
     */
    public interface DimensionListener{
        void onDimensionsChosen(int width, int height);
    }

    /**
     * Carries the fields, limits, context and listener from onCreateDialog to the Create button's
     * handler.
     */
    static class NewShowListener implements DialogInterface.OnShowListener {
        final NewDialogFragment fragment;
        final EditText widthEditText;
        final int maxWidth;
        final Context context;
        final EditText heightEditText;
        final int maxHeight;
        final DimensionListener listener;

        NewShowListener(NewDialogFragment fragment, EditText widthEditText, int maxWidth, Context context,
                        EditText heightEditText, int maxHeight, DimensionListener listener) {
            this.fragment = fragment;
            this.widthEditText = widthEditText;
            this.maxWidth = maxWidth;
            this.context = context;
            this.heightEditText = heightEditText;
            this.maxHeight = maxHeight;
            this.listener = listener;
        }

        // Replaces the positive button's handler so the dialog stays open on invalid input.
        @Override
        public void onShow(final DialogInterface dialogInterface) {
            AlertDialog dialog = (AlertDialog) dialogInterface;
            // The button only exists once the dialog is shown, so the override is installed here.
            Button b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            b.setOnClickListener(new NewConfirmListener(this));
        }

        static class NewConfirmListener implements View.OnClickListener {
            final NewShowListener showListener;

            NewConfirmListener(NewShowListener showListener) {
                this.showListener = showListener;
            }

            @Override
            public void onClick(View view) {
                // Width is checked first, and && skips the height check when the width fails. Any
                // failure leaves the dialog open for correction.
                if(showListener.fragment.validateDimension(String.valueOf(showListener.widthEditText.getText()),showListener.maxWidth,"Width", showListener.context)
                        &&showListener.fragment.validateDimension(String.valueOf(showListener.heightEditText.getText()),showListener.maxHeight,"Height",showListener.context)){

                    // For example, with fields reading 48 and 64 and both within their limits,
                    // onDimensionsChosen(48, 64) runs and then the fragment dismisses; 32 is only
                    // the parse default passed in.
                    showListener.listener.onDimensionsChosen(
                            NumberParser.parseIntOrDefault(String.valueOf(showListener.widthEditText.getText()), 32),
                            NumberParser.parseIntOrDefault(String.valueOf(showListener.heightEditText.getText()), 32));

                    showListener.fragment.dismiss();
                }
            }
        }
    }
}
