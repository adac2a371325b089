/*
 * Shows two color swatches, the color to replace and its replacement, lets the user change either
 * through ColorActivity, and reports both to the host activity when Replace is pressed. show()
 * stores the starting colors and the transparency flag as arguments, and onCreateDialog copies
 * them into fields and tints the buttons. Each swatch launches the picker with its own request
 * code, and onActivityResult updates the matching field, button tint and argument.
 */
package com.talvenia.robert.pixart.features.main.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.talvenia.robert.pixart.R;
import com.talvenia.robert.pixart.features.color.ColorActivity;

public class ReplaceColorDialogFragment extends DialogFragment {

    /**
     * Current choices, read by the Replace button at click time.
     */
    private int oldColor;
    private int color;

    /**
     * Held so onActivityResult can retint a swatch after a pick.
     */
    private ImageButton oldColorButton;
    private ImageButton colorButton;

    /**
     * The type bound makes the host implement ReplaceColorListener, which onCreateDialog casts
     * getActivity() to.
     */
    public static <T extends AppCompatActivity & ReplaceColorListener> void show(T activity, int oldColor, int color, boolean transparency){
        Bundle args = new Bundle();
        args.putInt("oldColor", oldColor);
        args.putInt("color", color);
        args.putBoolean("transparency",transparency);

        ReplaceColorDialogFragment dialogFragment = new ReplaceColorDialogFragment();
        dialogFragment.setArguments(args);

        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        ft.add(dialogFragment, "com.talvenia.robert.pixart.features.main.dialogs.ReplaceColorDialogFragment");
        ft.commit();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Context context = getContext();
        Bundle args = getArguments();
        final ReplaceColorListener listener = (ReplaceColorListener) getActivity();

        if(context == null || listener == null || args == null){
            FirebaseCrashlytics.getInstance().recordException(new Exception("Null context, listener or arguments"));
            dismiss();
            return super.onCreateDialog(null);
        }

        LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dialog_fragment_replace_color,null);

        // The fields start from the arguments each time the dialog is built. After that, only
        // onActivityResult changes them, and keeps them in the arguments for a rebuilt dialog.
        oldColor = args.getInt("oldColor");
        color = args.getInt("color");
        boolean transparency = args.getBoolean("transparency");

        oldColorButton = layout.findViewById(R.id.colorImageButton1);
        colorButton = layout.findViewById(R.id.colorImageButton2);
        // setColorFilter tints each button's image with its color, so the swatch shows the current
        // value.
        oldColorButton.setColorFilter(oldColor);
        colorButton.setColorFilter(color);

        oldColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent colorIntent = new Intent(context, ColorActivity.class);
                colorIntent.putExtra("color", oldColor);
                // The color to replace is always picked with transparency allowed, while the
                // replacement follows the flag given to show().
                colorIntent.putExtra("transparency", true);
                // Request code 1 marks the old-color pick and 2 the new-color pick;
                // onActivityResult branches on them.
                startActivityForResult(colorIntent, 1);
            }
        });
        colorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent colorIntent = new Intent(context, ColorActivity.class);
                colorIntent.putExtra("color", color);
                colorIntent.putExtra("transparency", transparency);
                startActivityForResult(colorIntent, 2);
            }
        });

        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle("Replace color");
        alert.setView(layout);
        alert.setPositiveButton("Replace", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Reads the fields when clicked, so picks made after the dialog was built are
                // included; AlertDialog closes the dialog after this handler.
                listener.onColorReplaced(oldColor, color);
            }
        });
        alert.setNegativeButton("Cancel", null);
        return alert.create();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A canceled pick leaves everything unchanged, and a result without a "color" extra falls
        // back to Color.RED.
        if(resultCode == Activity.RESULT_OK){
            int selectedColor = data.getIntExtra("color", Color.RED);
            // Request codes other than 1 and 2 are ignored.
            if(requestCode == 1){
                oldColor = selectedColor;
                requireArguments().putInt("oldColor", selectedColor);
                oldColorButton.setColorFilter(selectedColor);
            }
            else if(requestCode == 2){
                color = selectedColor;
                requireArguments().putInt("color", selectedColor);
                colorButton.setColorFilter(selectedColor);
            }
        }
    }

    /**
     * Implemented by the host activity; receives the color to replace and its replacement.
     */
    public interface ReplaceColorListener {
        void onColorReplaced(int oldColor, int color);
    }
}
