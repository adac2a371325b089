/*
 * Confirms overwriting an existing image: the file name given to show() appears in the warning
 * and, if the user presses Save, is handed back unchanged to onOverwrite; Cancel closes the dialog
 * without any call.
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

public class SaveOverwriteDialogFragment extends DialogFragment {

    /**
     * The type bound makes the host implement SaveOverwriteListener, which onCreateDialog casts
     * getActivity() to.
     */
    public static <T extends AppCompatActivity & SaveOverwriteListener> void show(T activity, String fileName){
        Bundle args = new Bundle();
        args.putString("fileName", fileName);

        SaveOverwriteDialogFragment dialogFragment = new SaveOverwriteDialogFragment();
        dialogFragment.setArguments(args);

        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        ft.add(dialogFragment, "com.talvenia.robert.pixart.features.main.dialogs.SaveOverwriteDialogFragment");
        ft.commit();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getContext();
        Bundle args = getArguments();
        final SaveOverwriteListener listener = (SaveOverwriteListener) getActivity();

        if(context == null || listener == null || args == null){
            FirebaseCrashlytics.getInstance().recordException(new Exception("Null context, listener or arguments"));
            dismiss();
            return super.onCreateDialog(null);
        }

        // Read once and captured by the click handler, so the message and the callback use the
        // same name.
        final String fileName = args.getString("fileName");

        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle("Warning");
        alert.setMessage("Image named "+fileName+" already exists. Are you sure you want to overwrite it?");
        alert.setPositiveButton("Save", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                listener.onOverwrite(fileName);
            }
        });
        alert.setNegativeButton("Cancel", null);
        return alert.create();
    }

    /**
     * Implemented by the host activity; receives the same file name that was passed to show().
     */
    public interface SaveOverwriteListener {
        void onOverwrite(String fileName);
    }
}
