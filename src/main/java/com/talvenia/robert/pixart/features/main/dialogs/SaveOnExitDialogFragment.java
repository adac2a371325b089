/*
 * Asks whether to save the image before closing and forwards the answer to the host activity: Save
 * calls onSave, Do not save calls onDoNotSave, and Cancel only closes the dialog. It needs no
 * input, so show() adds the fragment without an arguments bundle.
 */
package com.talvenia.robert.pixart.features.main.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class SaveOnExitDialogFragment extends DialogFragment {

    public static <T extends AppCompatActivity & SaveOnExitListener> void show(T activity){
        SaveOnExitDialogFragment dialogFragment = new SaveOnExitDialogFragment();

        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        ft.add(dialogFragment, "com.talvenia.robert.pixart.features.main.dialogs.SaveOnExitDialogFragment");
        ft.commit();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getContext();
        final SaveOnExitListener listener = (SaveOnExitListener) getActivity();

        // With no arguments to read, only the context and listener are checked; if either is
        // missing the failure is recorded, the fragment dismissed and a plain dialog returned.
        if(context == null || listener == null){
            FirebaseCrashlytics.getInstance().recordException(new Exception("Null context or listener"));
            dismiss();
            return super.onCreateDialog(null);
        }

        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle("Warning");
        alert.setMessage("Do you want to save image before closing?");
        alert.setPositiveButton("Save", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                listener.onSave();
            }
        });
        alert.setNegativeButton("Do not save", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                listener.onDoNotSave();
            }
        });
        // The neutral button has no handler, so pressing it closes the dialog without calling the
        // listener.
        alert.setNeutralButton("Cancel", null);
        return alert.create();
    }

    /**
     * The host handles both outcomes; a cancel reaches neither method.
     */
    public interface SaveOnExitListener {
        void onSave();
        void onDoNotSave();
    }
}
