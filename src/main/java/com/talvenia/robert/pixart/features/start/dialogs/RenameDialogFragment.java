/*
 * Shows a dialog with a text field pre-filled with a file name and reports the edited name to the
 * hosting activity. show stores the current name in the arguments. onCreateDialog reads it back
 * and, when Rename is pressed, calls RenameListener.onRename with the original name and the edited
 * text.
 */
package com.talvenia.robert.pixart.features.start.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.talvenia.robert.pixart.R;

public class RenameDialogFragment extends DialogFragment {

    public static <T extends AppCompatActivity & RenameListener> void show(T activity, String fileName){
        Bundle bundle = new Bundle();
        bundle.putString("fileName", fileName);

        RenameDialogFragment fragment = new RenameDialogFragment();
        fragment.setArguments(bundle);

        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.add(fragment, "com.talvenia.robert.pixart.features.start.dialogs.RenameDialogFragment");
        transaction.commit();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getContext();
        Bundle args = getArguments();
        // A null activity passes this cast and is caught below; a host without RenameListener
        // throws ClassCastException here.
        RenameListener listener = (RenameListener) getActivity();
        // When context, listener or arguments are missing, the failure is recorded, the fragment
        // dismisses itself, and the base dialog is returned at the end.
        if(context == null || listener == null || args == null) {
            FirebaseCrashlytics.getInstance().recordException(new Exception("Null context, listener or arguments"));
            dismiss();
        }else {
            final LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_fragment_name, null);
            final EditText nameEditText = layout.findViewById(R.id.editTextName);

            final String fileName = args.getString("fileName");
            nameEditText.setText(fileName);

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("Rename");
            builder.setView(layout);
            // This uses the builder's own click listener, so the dialog closes on Rename whatever
            // was typed. The text goes to onRename with no check, even if it is unchanged or
            // empty.
            builder.setPositiveButton("Rename", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    listener.onRename(fileName,String.valueOf(nameEditText.getText()));
                }
            });
            builder.setNegativeButton("Cancel",null);
            return builder.create();
        }
        return super.onCreateDialog(null);
    }

    /**
     * Receives the name shown when the dialog opened and the text in the field at the moment
     * Rename was pressed.
     */
    public interface RenameListener{
        void onRename(String oldName,String newName);
    }
}
