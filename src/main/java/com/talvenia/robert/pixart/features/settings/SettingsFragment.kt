/*
 * Builds the settings screen from an XML preference resource and reacts to taps on its items by
 * key. The ad settings item is made visible only when ConsentManager reports that ads can be
 * requested. Tapping that item builds a new ConsentManager for the hosting activity and runs its
 * consent status check, while the other two keys open a browser or the open source licenses
 * screen.
 */
package com.talvenia.robert.pixart.features.settings

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity
import com.talvenia.robert.pixart.R
import app.consent2.ConsentManager

/**
 * Class represents the settings fragment.
 */
class SettingsFragment : PreferenceFragmentCompat() {

    /**
     * Called when the preferences are created.
     */
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.settings_menu, rootKey)

        // Update the ad settings preference depending on the consent manager.
        val adSettings = findPreference<Preference>("adSettings")
        // Visibility is only ever switched on here; when ads can't be requested, or the key is
        // missing from the XML, the item keeps the visibility the resource gives it.
        if (ConsentManager.canRequestAds && adSettings != null) {
            adSettings.isVisible = true
        }
    }

    /**
     * Handles the user pressing a preference item.
     */
    override fun onPreferenceTreeClick(preference: Preference?): Boolean {
        return when (preference?.key) {
            null -> false
            "privacyPolicy" -> {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(resources.getString(R.string.privacy_policy_url))
                startActivity(intent)
                true
            }
            "openSourceLicenses" -> {
                val context = activity
                val intent = Intent(context, OssLicensesMenuActivity::class.java)
                startActivity(intent)
                true
            }
            "adSettings" -> {
                val context = activity
                if (context != null) {
                    val consentManager = ConsentManager(context)
                    consentManager.checkConsentStatus()
                }
                true
            }
            else -> false
        }
    }
}
