/*
 * Builds a preference list from R.xml.contribute_menu and turns clicks on three keys into outside
 * intents: a store page for rating, a developer store page and an email chooser. Each handled
 * click is also logged through an AnalyticsTracker, which is created only once the fragment has an
 * activity. Until then the tracker is null and logging is skipped.
 */
package com.talvenia.robert.pixart.features.contribute

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.talvenia.robert.pixart.R
import com.talvenia.robert.pixart.common.AnalyticsTracker

class ContributeFragment : PreferenceFragmentCompat() {
    private var tracker: AnalyticsTracker? = null

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.contribute_menu, rootKey)
        activity?.let {
            tracker = AnalyticsTracker(it)
        }
    }

    override fun onPreferenceTreeClick(preference: Preference?): Boolean {
        var handled = false
        // Any other key, or a null preference, leaves handled false.
        when(preference?.key) {
            "rate" -> {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(requireContext().getString(R.string.app_google_play_url))
                startActivity(intent)
                tracker?.logRateApp(false)
                handled = true
            }
            "otherApps" -> {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(requireContext().getString(R.string.developer_google_play_url))
                startActivity(intent)
                tracker?.logShowOtherApps()
                handled = true
            }
            "contact" -> {
                val now = System.currentTimeMillis()
                // The millisecond timestamp is added to the end of the subject text, so separate
                // sends get different subjects.
                val subject = getString(R.string.contact_email_subject) + now
                val emailIntent = Intent(Intent.ACTION_SENDTO)
                emailIntent.data = Uri.parse("mailto:hello@developer.example?subject=$subject")
                // The chooser asks which app should handle the mailto link.
                startActivity(Intent.createChooser(emailIntent, "Contact"))
                tracker?.logContact()
                handled = true
            }
        }
        return handled
    }
}
