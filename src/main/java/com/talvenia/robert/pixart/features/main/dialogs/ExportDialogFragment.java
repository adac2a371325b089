/*
 * Builds a dialog for choosing export width and height, optionally kept in proportion to the
 * original image, and hands the chosen size with the image Uri to the host activity. show() packs
 * every input into the arguments bundle, and onCreateDialog reads them back, fills both fields and
 * attaches one text watcher per field. While the checkbox is ticked, editing one field rewrites
 * the other, guarded by the shared updating flag. The Export button gets its click handler only
 * once the dialog is shown, and that handler validates both fields before calling onExport and
 * dismissing.
 */
package com.talvenia.robert.pixart.features.main.dialogs;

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

/**
 * Lets the user choose the export width and height, optionally locked to the original image's
 * aspect ratio. All inputs come from the bundle keys written in show().
 */
public class ExportDialogFragment extends ValidatingDialogFragment {

    // Keeps the two text watchers from triggering each other
    private boolean updating = false;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context c = getContext();
        Bundle arguments = getArguments();
        ExportListener listener = (ExportListener) getActivity();

        // Without a context, listener or arguments nothing can be built, so the failure goes to
        // Crashlytics, the fragment is dismissed and a plain dialog from the superclass is
        // returned instead.
        if(c == null || listener == null || arguments == null){
            FirebaseCrashlytics.getInstance().recordException(new Exception("Null context, listener or arguments"));
            dismiss();
            return super.onCreateDialog(null);
        }

        LayoutInflater inflater = LayoutInflater.from(c);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dialog_fragment_resolution_aspectratio,null);
        EditText widthEditText = layout.findViewById(R.id.widthEditText);
        EditText heightEditText = layout.findViewById(R.id.heightEditText);
        CheckBox keepAspectRatioCheckBox = layout.findViewById(R.id.keepAspectRatioCheckBox);

        // Read back under the same key that show() stores it with.
        Uri uri = (Uri) arguments.get("uri");
        int originalW = arguments.getInt("originalWidth");
        int originalH = arguments.getInt("originalHeight");
        int maxW = arguments.getInt("maxWidth");
        int maxH = arguments.getInt("maxHeight");

        // The defaults are written before the watchers are attached, so filling the fields here
        // does not trigger the aspect-ratio rewrite.
        widthEditText.setText(String.valueOf(arguments.getInt("defaultWidth")));
        heightEditText.setText(String.valueOf(arguments.getInt("defaultHeight")));
        widthEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The height is only rewritten when the flag is clear, the checkbox is ticked and
                // the typed width passes validateDimension against maxW; otherwise it is left as
                // it is.
                if(!updating && keepAspectRatioCheckBox.isChecked() && validateDimension(String.valueOf(widthEditText.getText()), maxW, "Width", c)){
                    // setText on the height field fires the height watcher during the call, and
                    // this flag makes that nested call skip its own rewrite of the width.
                    updating = true;
                    int width = NumberParser.parseIntOrDefault(String.valueOf(widthEditText.getText()),320);
                    // Casting originalH to float keeps the ratio from being cut by integer
                    // division; for an original of 640 by 480 and a typed width of 320 this gives
                    // 480 / 640 * 320 = 240.
                    heightEditText.setText(String.valueOf(Math.round((float) originalH/originalW*width)));
                    updating = false;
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
                // Mirror of the width watcher: with the same 640 by 480 original, a valid height
                // of 240 sets the width to 640 / 480 * 240 = 320.
                if(!updating && keepAspectRatioCheckBox.isChecked() && validateDimension(String.valueOf(heightEditText.getText()), maxH, "Height", c)){
                    updating = true;
                    int height = NumberParser.parseIntOrDefault(String.valueOf(heightEditText.getText()),320);
                    widthEditText.setText(String.valueOf(Math.round((float) originalW/originalH*height)));
                    updating = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        AlertDialog.Builder alert = new AlertDialog.Builder(c);
        alert.setTitle("Export");
        alert.setView(layout);
        // A null listener still creates the Export button; its real handler is attached in onShow,
        // since AlertDialog's own button handling would close the dialog even on invalid input.
        alert.setPositiveButton("Export", null);
        alert.setNegativeButton("Cancel", null);

        Dialog dialog = alert.create();
        // AlertDialog buttons exist only once the dialog is shown, so the click handler is
        // installed from this show listener, which carries every value the handler needs.
        dialog.setOnShowListener(new ExportDialogShowListener(this, widthEditText, arguments, c, heightEditText, listener, uri));
        return dialog;
    }

    // Replaces the positive button's handler so the dialog only closes when both dimensions are valid
    static class ExportDialogShowListener implements DialogInterface.OnShowListener{
        final ExportDialogFragment exportDialog;
        final EditText widthEditText;
        final Bundle args;
        final Context context;
        final EditText heightEditText;
        final ExportListener listener;
        final Uri uri;

        ExportDialogShowListener(ExportDialogFragment exportDialog, EditText widthEditText, Bundle args, Context context, EditText heightEditText, ExportListener listener, Uri uri) {
            this.exportDialog = exportDialog;
            this.widthEditText = widthEditText;
            this.args = args;
            this.context = context;
            this.heightEditText = heightEditText;
            this.listener = listener;
            this.uri = uri;
        }

        @Override
        public void onShow(DialogInterface dialog) {
            // Setting the button's OnClickListener replaces the builder's dismissing handler, so a
            // click no longer closes the dialog by itself.
            Button b = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
            b.setOnClickListener(new ExportButtonClickListener(this));
        }

        static class ExportButtonClickListener implements View.OnClickListener{
            final ExportDialogShowListener showListener;

            ExportButtonClickListener(ExportDialogShowListener showListener) {
                this.showListener = showListener;
            }

            @Override
            public void onClick(View view) {
                // Width is checked first, and if it fails the height is not validated on this
                // click; the limits are read again from the arguments bundle.
                if(showListener.exportDialog.validateDimension(String.valueOf(showListener.widthEditText.getText()), showListener.args.getInt("maxWidth"), "Width", showListener.context)){
                    if(showListener.exportDialog.validateDimension(String.valueOf(showListener.heightEditText.getText()), showListener.args.getInt("maxHeight"), "Height", showListener.context)){
                        int width = NumberParser.parseIntOrDefault(String.valueOf(showListener.widthEditText.getText()),320);
                        int height = NumberParser.parseIntOrDefault(String.valueOf(showListener.heightEditText.getText()),320);
                        // The listener receives the size before dismiss() runs.
                        showListener.listener.onExport(showListener.uri,width,height);
                        showListener.exportDialog.dismiss();
                    }
                }
            }
        }
    }

    /**
     * The type bound makes callers pass an activity that also implements ExportListener, which
     * onCreateDialog casts getActivity() to; every key stored here is one onCreateDialog reads
     * back.
     */
    public static <T extends AppCompatActivity & ExportListener> void show(T activity, Uri uri, int originalWidth, int originalHeight, int defaultWidth, int defaultHeight, int maxWidth, int maxHeight){
        Bundle args = new Bundle();
        args.putParcelable("uri", uri);
        args.putInt("originalWidth", originalWidth);
        args.putInt("originalHeight", originalHeight);
        args.putInt("defaultWidth", defaultWidth);
        args.putInt("defaultHeight", defaultHeight);
        args.putInt("maxWidth", maxWidth);
        args.putInt("maxHeight", maxHeight);

        ExportDialogFragment dialogFragment = new ExportDialogFragment();
        dialogFragment.setArguments(args);

        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        // Added with a fixed tag and no container, so the fragment lives only as a dialog;
        // commit() schedules the transaction rather than running it at once.
        ft.add(dialogFragment, "com.talvenia.robert.pixart.features.main.dialogs.ExportDialogFragment");
        ft.commit();
    }

    /**
     * Implemented by the host activity; receives the Uri given to show() and the size accepted by
     * the Export button.
     */
    public interface ExportListener {
        void onExport(Uri uri, int width, int height);
    }
}
