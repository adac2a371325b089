/*
 * Asks the user to confirm deleting a drawing and reports a confirmed path back to the hosting
 * activity. The static helper stores the path in the fragment arguments and adds the fragment
 * through a transaction. onCreateDialog later reads the path back and casts the activity to
 * DeleteListener. The helper's generic bound makes the compiler check that the activity implements
 * that listener, which the cast depends on. Only the Delete button calls the listener; Cancel has
 * no handler and just closes the dialog.
 */
package com.talvenia.robert.pixart.common.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class DeleteDialogFragment extends DialogFragment {

    public interface DeleteListener {

        void onDelete(String drawingPath);

    }

    /**
     * T must be both an AppCompatActivity (for the fragment manager) and a DeleteListener, so the
     * cast in onCreateDialog holds for dialogs opened through this helper.
     */
    public static <T extends AppCompatActivity &
            DeleteDialogFragment.DeleteListener> void showDeleteDialog(T activity, String drawingPath) {
        Bundle arguments = new Bundle();
        arguments.putString("drawingPath", drawingPath);
        Fragment deleteDialogFragment = new DeleteDialogFragment();
        deleteDialogFragment.setArguments(arguments);
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Added with a tag but no container view, so the fragment shows only as a dialog window.
        fragmentTransaction.add(deleteDialogFragment, "com.talvenia.robert.pixart.common.dialogs.DeleteDialogFragment");
        fragmentTransaction.commit();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Context context = getContext();
        // Throws ClassCastException if the host activity does not implement DeleteListener.
        final DeleteListener listener = (DeleteListener) getActivity();
        final Bundle arguments = getArguments();
        if (context != null && listener != null && arguments != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("Warning");
            builder.setMessage("Are you sure you want to delete the image?");
            builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    listener.onDelete(arguments.getString("drawingPath"));
                }

            });
            builder.setNegativeButton("Cancel", null);
            return builder.create();
        } else {
            // Fallback: logs a non-fatal report, asks for dismissal and still returns the base
            // Dialog, because onCreateDialog must not return null.
            FirebaseCrashlytics.getInstance().recordException(new Exception("Null context, listener or arguments"));
            dismiss();
            return super.onCreateDialog(null);
        }
    }

}
