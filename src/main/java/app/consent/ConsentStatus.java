/*
 * Holds a granted flag and an integer status, both fixed when ConsentStatusBuilder.build creates
 * the object. The flag is true when b1.c() returns true, when the test-device list contains the
 * result of b1.a for the application context, or when forceConsent is set; status is copied from
 * the builder and starts at 0.
 */
package app.consent;

import android.content.Context;

import com.google.android.gms.internal.consent_sdk.b1;

import java.util.ArrayList;
import java.util.List;

public class ConsentStatus {

    private final boolean consentGranted;
    private final int status;

    private ConsentStatus(boolean consentGranted, ConsentStatusBuilder builder) {
        this.consentGranted = consentGranted;
        this.status = builder.status;
    }

    public int getStatus() {
        return status;
    }

    public boolean isConsentGranted() {
        return consentGranted;
    }

    /** Builder for ConsentStatus. */
    public static class ConsentStatusBuilder {

        private final List<String> testDeviceIds;
        private final Context appContext;

        private boolean forceConsent;
        private int status;

        public ConsentStatusBuilder(Context context) {
            this.testDeviceIds = new ArrayList<>();
            this.status = 0;
            // Keeping the application context rather than the context passed in means the builder
            // does not hold on to an Activity given to it.
            this.appContext = context.getApplicationContext();
        }

        public ConsentStatus build() {
            // Short-circuits: b1.a(appContext) runs only when b1.c() is false. forceConsent is read
            // only when both earlier checks fail.
            boolean granted = b1.c()
                    || testDeviceIds.contains(b1.a(appContext))
                    || this.forceConsent;
            return new ConsentStatus(granted, this);
        }
    }
}
