/*
 * Asks the user to confirm renaming a file to a name that is already taken. show stores the old
 * and new names in the arguments, and onCreateDialog builds a warning message that names the new
 * file. If the user presses the positive button, both names are passed to the hosting activity's
 * OverwriteListener.onOverwrite. Cancel closes the dialog without any callback.
 */
package com.talvenia.robert.pixart.features.start.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class RenameOverwriteDialogFragment extends DialogFragment {

    public static  <T extends AppCompatActivity & OverwriteListener> void show(T activity, String fileName, String newFileName){
        Bundle bundle = new Bundle();
        bundle.putString("fileName", fileName);
        bundle.putString("newFileName", newFileName);

        RenameOverwriteDialogFragment fragment = new RenameOverwriteDialogFragment();
        fragment.setArguments(bundle);

        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.add(fragment, "com.talvenia.robert.pixart.features.start.dialogs.RenameOverwriteDialogFragment");

        transaction.commit();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getContext();
        Bundle args = getArguments();
        // A null activity passes this cast and is caught below; a host without OverwriteListener
        // throws ClassCastException here.
        OverwriteListener listener = (OverwriteListener) getActivity();
        // When context, listener or arguments are missing, the failure is recorded, the fragment
        // dismisses itself, and the base dialog is returned at the end.
        if(context == null || listener == null || args == null) {
            FirebaseCrashlytics.getInstance().recordException(new Exception("Null context, listener or arguments"));
            dismiss();
        }else {
            final String fileName = args.getString("fileName");
            final String newFileName = args.getString("newFileName");

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("Warning");
            // For example, a newFileName of cat gives "Image named cat already exists. Are you
            // sure you want to overwrite it?"; a missing key reads as null and would show the word
            // null.
            builder.setMessage("Image named " + newFileName + " already exists. Are you sure you want to overwrite it?");
            // The confirming button is labelled Rename; pressing it closes the dialog and calls
            // onOverwrite with exactly the two names given to show.
            builder.setPositiveButton("Rename", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    listener.onOverwrite(fileName,newFileName);
                }
            });
            builder.setNegativeButton("Cancel", null);
            return builder.create();
        }
        return super.onCreateDialog(null);
    }

    /**
     * Receives the file's current name and the already-used name it is to be renamed to.
     */
    public interface OverwriteListener{
        void onOverwrite(String oldName,String newName);
    }
}
