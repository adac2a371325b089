/*
 * Asks for a file name, prefilled with the name given to show(), and passes the edited text to the
 * host activity's onSave when Save is pressed; Cancel just closes the dialog.
 */
package com.talvenia.robert.pixart.features.main.dialogs;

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

public class SaveDialogFragment extends DialogFragment {

    /**
     * The type bound makes the host implement SaveListener, which onCreateDialog casts
     * getActivity() to; the name travels in the arguments so it is there whenever the dialog is
     * built.
     */
    public static <T extends AppCompatActivity & SaveListener> void show(T activity, String fileName){
        Bundle args = new Bundle();
        args.putString("fileName", fileName);

        SaveDialogFragment dialogFragment = new SaveDialogFragment();
        dialogFragment.setArguments(args);

        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        ft.add(dialogFragment, "com.talvenia.robert.pixart.features.main.dialogs.SaveDialogFragment");
        ft.commit();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getContext();
        Bundle args = getArguments();
        final SaveListener listener = (SaveListener) getActivity();

        // Without a context, listener or arguments the dialog can't be built, so the failure goes
        // to Crashlytics, the fragment is dismissed and a plain superclass dialog is returned.
        if(context == null || listener == null || args == null){
            FirebaseCrashlytics.getInstance().recordException(new Exception("Null context, listener or arguments"));
            dismiss();
            return super.onCreateDialog(null);
        }

        LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dialog_fragment_name,null);
        final EditText nameEditText = layout.findViewById(R.id.editTextName);
        nameEditText.setText(args.getString("fileName"));
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle("Save");
        alert.setView(layout);
        alert.setPositiveButton("Save", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The text is taken as it stands at click time, converted from the Editable with
                // String.valueOf, so an empty field yields an empty string.
                listener.onSave(String.valueOf(nameEditText.getText()));
            }
        });
        alert.setNegativeButton("Cancel", null);
        return alert.create();
    }

    /**
     * Implemented by the host activity to receive the chosen name.
     */
    public interface SaveListener{
        void onSave(String fileName);
    }
}
