// Stand-in for the User Messaging Platform SDK's internals (not served here), as app/consent calls
// them. It holds the one consent state that app/consent and com.google.android.ump both read:
// REQUIRED, with a form available, until a form is shown, OBTAINED after.
package com.google.android.gms.internal.consent_sdk;

import android.app.Activity;
import android.content.Context;

import com.google.android.ump.ConsentInformation;

import app.consent.ConsentForm;
import app.consent.ConsentManager;
import app.consent.ConsentSdkKt;
import app.consent.ConsentStatus;

public final class c1 {

    static int status = ConsentInformation.ConsentStatus.REQUIRED;

    private final Context context;

    private c1(Context context) {
        this.context = context;
    }

    public static c1 a(Context context) {
        return new c1(context.getApplicationContext());
    }

    /** The consent manager. */
    public ConsentManager b() {
        return new ConsentManager() {
            @Override
            public boolean isConsentFormAvailable() {
                return true;
            }

            @Override
            public int getConsentStatus() {
                return status;
            }

            @Override
            public void requestConsentForm(Activity activity, ConsentForm form,
                    DismissListener dismissListener, ErrorListener errorListener) {
                // The form has no screen here: showing it counts as the user's answer.
                status = ConsentInformation.ConsentStatus.OBTAINED;
                dismissListener.onDismissed();
            }
        };
    }

    /** The consent information update. */
    public Update c() {
        return new Update(context);
    }

    public static final class Update {

        private final Context context;

        Update(Context context) {
            this.context = context;
        }

        public void b(ConsentSdkKt.LoadCallback loadCallback, ConsentSdkKt.ErrorCallback errorCallback) {
            loadCallback.onLoaded(new ConsentStatus.ConsentStatusBuilder(context).build());
        }
    }
}
