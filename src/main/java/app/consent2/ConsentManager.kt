/*
 * Runs the Google User Messaging Platform consent flow for an activity and starts the Mobile Ads
 * SDK once consent is settled. Both public entry points first refresh consent information.
 * requestConsent then routes on the consent status, while checkConsentStatus goes straight to
 * loading and showing the form. After the form is dismissed the status is handled again, so a user
 * who gives consent still reaches ads initialization. Update, load and form errors are only
 * reported to Crashlytics. The two companion flags are shared by every instance and are written
 * from SDK callbacks.
 */
package app.consent2

import android.app.Activity
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener
import app.consent.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import app.consent.FormError
import com.google.android.ump.UserMessagingPlatform
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.talvenia.robert.pixart.common.AnalyticsTracker

class ConsentManager(val activity: Activity) {
    companion object {
        /**
         * Becomes true only when the Mobile Ads initialization callback fires and is never reset
         * here.
         */
        var adsInitialized = false
        /**
         * Holds whether a consent form was available at the latest successful update, as written
         * by either entry point.
         */
        var canRequestAds = false
    }

    private val analyticsTracker = AnalyticsTracker(activity)

    /**
     * The callback runs only when the status is NOT_REQUIRED or OBTAINED, either at once or after
     * the form is dismissed. It is never invoked on UNKNOWN, on an update or load failure, or when
     * a required form is unavailable.
     */
    fun requestConsent(callback: (() -> Unit)?) {
        val cm = UserMessagingPlatform.getConsentInformation(activity)
        cm.requestConsentInfoUpdate(
            activity,
            ConsentRequestParameters.Builder().build(),
            object : ConsentInformation.OnConsentInfoUpdateSuccessListener {
                override fun onConsentInfoUpdateSuccess() {
                    canRequestAds = cm.isConsentFormAvailable
                    handleConsentStatus(cm, callback)
                }
            },
            ConsentInfoUpdateErrorLogger
        )
    }

    /**
     * Updates the consent information of the current user, then loads and shows the consent form.
     */
    fun checkConsentStatus() {
        val cm = UserMessagingPlatform.getConsentInformation(activity)
        cm.requestConsentInfoUpdate(
            activity,
            ConsentRequestParameters.Builder().build(),
            object : ConsentInformation.OnConsentInfoUpdateSuccessListener {
                override fun onConsentInfoUpdateSuccess() {
                    canRequestAds = cm.isConsentFormAvailable
                    // The form is shown whatever the current status is. Passing cm makes the
                    // dismissal handler rerun handleConsentStatus, with no callback.
                    showConsentForm(cm, null)
                }
            },
            ConsentInfoUpdateErrorLogger
        )
    }

    private fun handleConsentStatus(cm: ConsentInformation, callback: (() -> Unit)?) {
        when (cm.consentStatus) {
            // This status is only logged: ads are not initialized and the callback is not run.
            ConsentInformation.ConsentStatus.UNKNOWN -> FirebaseCrashlytics.getInstance()
                .recordException(Exception("Consent status unknown"))
            ConsentInformation.ConsentStatus.NOT_REQUIRED -> {
                MobileAds.initialize(activity, AdsInitializationListener)
                callback?.invoke()
                analyticsTracker.logConsentStatus(AnalyticsTracker.ConsentStatus.NOT_REQUIRED)
            }
            ConsentInformation.ConsentStatus.REQUIRED -> {
                // If no form is available, the flow stops here without invoking the callback,
                // though the REQUIRED status is still logged.
                if (cm.isConsentFormAvailable) {
                    showConsentForm(cm, callback)
                }
                analyticsTracker.logConsentStatus(AnalyticsTracker.ConsentStatus.REQUIRED)
            }
            ConsentInformation.ConsentStatus.OBTAINED -> {
                MobileAds.initialize(activity, AdsInitializationListener)
                callback?.invoke()
                analyticsTracker.logConsentStatus(AnalyticsTracker.ConsentStatus.OBTAINED)
            }
        }
    }

    /**
     * Loads and shows the consent form, then handles the consent status once it is dismissed.
     */
    private fun showConsentForm(cm: ConsentInformation?, callback: (() -> Unit)?) {
        UserMessagingPlatform.loadConsentForm(activity, object : UserMessagingPlatform.OnConsentFormLoadSuccessListener {
            override fun onConsentFormLoadSuccess(consentForm: ConsentForm) {
                consentForm.show(activity, object : ConsentForm.OnConsentFormDismissedListener {
                    override fun onConsentFormDismissed(formError: FormError?) {
                        formError?.let {
                            FirebaseCrashlytics.getInstance().recordException(Exception(it.message))
                        }
                        // Re-reads the status after the user's choice, so consent given in the
                        // form leads to ads initialization; with a null cm nothing further
                        // happens.
                        cm?.let { handleConsentStatus(it, callback) }
                    }
                })
            }
        }, ConsentFormErrorLogger)
    }

    private object ConsentFormErrorLogger : UserMessagingPlatform.OnConsentFormLoadFailureListener {
        override fun onConsentFormLoadFailure(error: FormError) {
            FirebaseCrashlytics.getInstance().recordException(Exception(error.message))
        }
    }

    private object ConsentInfoUpdateErrorLogger : ConsentInformation.OnConsentInfoUpdateFailureListener {
        override fun onConsentInfoUpdateFailure(error: FormError) {
            FirebaseCrashlytics.getInstance().recordException(Exception(error.message))
        }
    }

    private object AdsInitializationListener : OnInitializationCompleteListener {
        override fun onInitializationComplete(initializationStatus: InitializationStatus) {
            adsInitialized = true
        }
    }
}
