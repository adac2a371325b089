/*
 * Static entry points for consent, both starting from c1.a with the given context:
 * getConsentManager returns a ConsentManager, and requestConsentUpdate passes a LoadCallback and
 * an ErrorCallback on and returns nothing, so its outcome arrives only through them.
 */
package app.consent;

import android.content.Context;

import com.google.android.gms.internal.consent_sdk.c1;

public final class ConsentSdkKt {

    public static ConsentManager getConsentManager(Context context) {
        return c1.a(context).b();
    }

    public static void requestConsentUpdate(
            Context context,
            LoadCallback loadCallback,
            ErrorCallback errorCallback) {
        c1.a(context)
                .c()
                .b(loadCallback, errorCallback);
    }

    public static interface LoadCallback {
        void onLoaded(ConsentStatus result);
    }

    public static interface ErrorCallback {
        void onError(FormError error);
    }
}
