// Stand-in for the User Messaging Platform SDK's internals (not served here), as app/consent calls
// them: whether consent is obtained, and this device's id.
package com.google.android.gms.internal.consent_sdk;

import android.content.Context;
import android.provider.Settings;

import com.google.android.ump.ConsentInformation;

public final class b1 {

    public static boolean c() {
        return c1.status == ConsentInformation.ConsentStatus.OBTAINED;
    }

    public static String a(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
