/*
 * A dialog fragment base class that adds validateDimension, which checks a typed size and shows a
 * toast naming the first problem it finds; ShareDialogFragment and its click listener use it.
 */
package com.talvenia.robert.pixart.common.dialogs;

import android.content.Context;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

public class ValidatingDialogFragment extends DialogFragment {

    /**
     * Returns true only when value parses as a base-10 int that is not 0 and not greater than max;
     * every false result has already shown a toast.
     */
    protected boolean validateDimension(String value, int max, String dimension, Context context) {
        try {
            int parsedValue = Integer.parseInt(value);
            if (parsedValue == 0) {
                Toast.makeText(context, dimension + " cannot be 0", Toast.LENGTH_SHORT).show();
            } else if (parsedValue > max) {
                Toast.makeText(context, dimension + " cannot be grater than " + max, Toast.LENGTH_SHORT).show();
            } else {
                return true;
            }
        } catch (Exception e) {
            // When parsing fails, the message depends on the cause: an empty string, any non-digit
            // character (matches tests the whole string), or else all digits, meaning the number
            // overflowed int, as with "99999999999", which is reported as too large.
            if (value.length() == 0) {
                Toast.makeText(context, dimension + " dimension cannot be undefined", Toast.LENGTH_SHORT).show();
            } else if (!value.matches("^\\d*")) {
                Toast.makeText(context, dimension + " has to be numerical value", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, dimension + " cannot be grater than " + max, Toast.LENGTH_SHORT).show();
            }
        }
        return false;
    }

}
