/*
 * Declares the consent manager calls: an availability check, an integer status, and
 * requestConsentForm, which takes separate callbacks for a dismissal and for a FormError.
 */
package app.consent;

import android.app.Activity;

/**
 * The public interface for consent management, obtained from
 * {@link ConsentSdkKt#getConsentManager}.
 */
public interface ConsentManager {

    boolean isConsentFormAvailable();

    int getConsentStatus();

    void requestConsentForm(
            Activity activity,
            ConsentForm form,
            DismissListener dismissListener,
            ErrorListener errorListener);

    public interface ErrorListener {
        void onError(FormError error);
    }

    public interface DismissListener {
        void onDismissed();
    }
}
