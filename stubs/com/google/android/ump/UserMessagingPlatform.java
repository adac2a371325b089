// Stand-in for the User Messaging Platform (not served here): the form is the project's own
// app.consent.ConsentForm, which shows through com.google.android.gms.internal.consent_sdk.c1.
package com.google.android.ump;

import android.content.Context;

import app.consent.ConsentForm;
import app.consent.FormError;

public class UserMessagingPlatform {

    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm consentForm);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError error);
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return new ConsentInformation(context);
    }

    public static void loadConsentForm(Context context, OnConsentFormLoadSuccessListener successListener,
            OnConsentFormLoadFailureListener failureListener) {
        successListener.onConsentFormLoadSuccess(new ConsentForm.ConsentFormBuilder().build());
    }
}
