/*
 * Checks that the app's consent code and the User Messaging Platform agree, run under Robolectric.
 * Each test first forces a consent status through status, which also clears the consent manager's
 * ad flags and the captured log. The tests then read results from three places: the UMP consent
 * information, those two flags, and log lines found by tag and text, such as an ad view's load
 * request or analytics events carrying the status.
 */
package app.consent

import android.app.Activity
import com.google.android.gms.internal.consent_sdk.c1
import com.google.android.ump.ConsentInformation
import com.google.android.ump.UserMessagingPlatform
import com.talvenia.robert.pixart.Drawings
import com.talvenia.robert.pixart.features.start.StartActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import app.consent2.ConsentManager as AdsConsent

@RunWith(RobolectricTestRunner::class)
class ConsentTest {

    /**
     * A getter, so each read asks the platform again for the consent information of the current
     * test's application.
     */
    private val ump get() = UserMessagingPlatform.getConsentInformation(Drawings.application)

    /** A user who has not answered yet, or one whose status the SDK can't tell. */
    private fun status(status: Int) {
        // Writes the given status into a static field by reflection, so the platform reports it
        // without a real consent request.
        c1::class.java.getDeclaredField("status").apply { isAccessible = true }.setInt(null, status)
        AdsConsent.adsInitialized = false
        AdsConsent.canRequestAds = false
        ShadowLog.clear()
    }

    /**
     * True when any line logged under the tag holds the text in its message or in its throwable's
     * message; a missing throwable counts as an empty message.
     */
    private fun logged(tag: String, text: String) = ShadowLog.getLogsForTag(tag).any { text in it.msg || text in (it.throwable?.message ?: "") }

    @Before
    fun start() {
        Drawings.start()
    }

    @Test
    fun atStartTheRequiredFormIsShownThenAdsAreInitialisedAndRequested() {
        status(ConsentInformation.ConsentStatus.REQUIRED)
        Robolectric.buildActivity(StartActivity::class.java).setup()
        // Launching the start screen with a required status must end with consent obtained, both
        // ad flags set, a banner request logged and both statuses sent to analytics.
        assertEquals(ConsentInformation.ConsentStatus.OBTAINED, ump.consentStatus)
        assertTrue(AdsConsent.adsInitialized)
        assertTrue(AdsConsent.canRequestAds)
        assertTrue(logged("AdView", "loadAd"))
        assertTrue(logged("FirebaseAnalytics", "status=required"))
        assertTrue(logged("FirebaseAnalytics", "status=obtained"))
    }

    @Test
    fun anUnknownStatusGoesToCrashlyticsAndRequestsNoAd() {
        status(ConsentInformation.ConsentStatus.UNKNOWN)
        var called = false
        // With an unknown status the callback must not run, so called stays false and ads stay
        // uninitialised.
        AdsConsent(Robolectric.buildActivity(Activity::class.java).setup().get()).requestConsent { called = true }
        assertFalse(called)
        assertFalse(AdsConsent.adsInitialized)
        assertTrue(logged("FirebaseCrashlytics", "Consent status unknown"))
    }

    @Test
    fun appConsentReadsAndChangesTheSameStateAsTheMessagingPlatform() {
        status(ConsentInformation.ConsentStatus.REQUIRED)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val manager = ConsentSdkKt.getConsentManager(activity)
        assertEquals(ump.consentStatus, manager.consentStatus)
        assertEquals(ump.isConsentFormAvailable, manager.isConsentFormAvailable)

        val loaded = mutableListOf<ConsentStatus>()
        // Any error fails the test at once; with status required, the single update reported must
        // not grant consent.
        ConsentSdkKt.requestConsentUpdate(activity, { loaded += it }, { throw AssertionError(it.message) })
        assertFalse(loaded.single().isConsentGranted)

        var dismissed = false
        ConsentForm.ConsentFormBuilder().build().show(activity) { error ->
            assertNull(error)
            dismissed = true
        }
        // The dismiss callback has already run when show returns here, and with no error both the
        // manager and the platform now read obtained.
        assertTrue(dismissed)
        assertEquals(ConsentInformation.ConsentStatus.OBTAINED, manager.consentStatus)
        assertEquals(ConsentInformation.ConsentStatus.OBTAINED, ump.consentStatus)
        ConsentSdkKt.requestConsentUpdate(activity, { loaded += it }, { throw AssertionError(it.message) })
        assertTrue(loaded.last().isConsentGranted)
    }
}
