/*
 * Robolectric tests for the settings and contribute preference screens. The first test writes
 * settings and checks that AppDefaults, the new-drawing dialog on the start screen and a fresh
 * Editor all read them back. The other tests check the intents that entries start, that ad
 * settings are visible only when ConsentManager.canRequestAds is set, and which analytics events
 * reach the log. open must run before pref or click, because both read the fragment field it sets.
 */
package com.talvenia.robert.pixart.features.settings

import android.content.Intent
import androidx.preference.CheckBoxPreference
import androidx.preference.EditTextPreference
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import app.consent2.ConsentManager
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity
import com.talvenia.robert.pixart.Drawings
import com.talvenia.robert.pixart.Drawings.text
import com.talvenia.robert.pixart.R
import com.talvenia.robert.pixart.common.AppDefaults
import com.talvenia.robert.pixart.features.contribute.ContributeActivity
import com.talvenia.robert.pixart.features.main.Editor
import com.talvenia.robert.pixart.features.main.Tool
import com.talvenia.robert.pixart.features.start.StartActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {

    private lateinit var fragment: PreferenceFragmentCompat

    /**
     * setup() takes the activity through create, start and resume. After Drawings.idle, the
     * fragment in android.R.id.content is kept; the cast fails if that fragment is not a
     * PreferenceFragmentCompat.
     */
    private fun open(activity: Class<out androidx.appcompat.app.AppCompatActivity>) {
        val screen = Robolectric.buildActivity(activity).setup().get()
        Drawings.idle()
        fragment = screen.supportFragmentManager.findFragmentById(android.R.id.content) as PreferenceFragmentCompat
    }

    /**
     * The !! makes an unknown key fail at once. A wrong T fails with a ClassCastException where
     * the result is used.
     */
    private fun <T : Preference> pref(key: String): T = fragment.findPreference<T>(key)!!

    /**
     * nextStartedActivity takes the oldest queued intent off the queue, so each click reads the
     * intent it caused only if earlier starts were already taken.
     */
    private fun click(key: String): Intent {
        pref<Preference>(key).performClick()
        return shadowOf(fragment.requireActivity()).nextStartedActivity
    }

    @Before
    fun start() {
        Drawings.start()
    }

    @Test
    fun changedDefaultsReachTheNewDrawingDialogAndTheEditor() {
        open(SettingsActivity::class.java)
        // Setting text or value on a preference persists it to shared preferences, which is where
        // AppDefaults and the editor read it later.
        pref<EditTextPreference>("defaultWidth").text = "48"
        pref<EditTextPreference>("defaultHeight").text = "24"
        // The tool is stored as its ordinal in text, so reordering Tool changes what a stored
        // value means.
        pref<ListPreference>("defaultTool").value = Tool.LINE.ordinal.toString()
        pref<ListPreference>("defaultLineThickness").value = "2"
        pref<ListPreference>("defaultBrushSize").value = "1"
        pref<ListPreference>("defaultEraserSize").value = "3"
        pref<CheckBoxPreference>("defaultGrid").isChecked = false
        pref<CheckBoxPreference>("defaultTransparency").isChecked = false
        pref<CheckBoxPreference>("defaultDarkBackground").isChecked = false
        pref<EditTextPreference>("defaultColor").text = "#00ff00"
        pref<EditTextPreference>("lightBackgroundColor").text = "#eeeeee"
        pref<EditTextPreference>("darkBackgroundColor").text = "#101010"
        val defaults = AppDefaults(Drawings.application)
        // "#101010" comes back as 0x101010 with no alpha bits. The editor colours further down
        // come back with alpha 0xFF.
        assertEquals(0x101010, defaults.darkBackgroundColor)

        val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        // The new-file dialog is expected to start from the stored default size instead of its
        // own.
        shadowOf(start).clickMenuItem(R.id.newFile)
        val dialog = Drawings.dialog()
        assertEquals("48", dialog.text(R.id.widthEditText))
        assertEquals("24", dialog.text(R.id.heightEditText))

        val editor = Editor.new(8, 8)
        assertEquals(Tool.LINE, editor.model.tool.value)
        assertEquals(2, editor.model.lineThickness.value)
        assertEquals(1, editor.model.brushSize.value)
        assertEquals(3, editor.model.eraserSize.value)
        assertEquals(false, editor.model.gridEnabled.value)
        assertEquals(false, editor.model.transparency.value)
        // "#00ff00" with full alpha is 0xFF00FF00, which exceeds Int.MAX_VALUE as a Long, so
        // toInt() is needed to compare with the Int state.
        assertEquals(0xFF00FF00.toInt(), editor.model.color.value)
        // With defaultDarkBackground unchecked, the expected background is the light colour
        // "#eeeeee", as 0xFFEEEEEE.
        assertEquals(0xFFEEEEEE.toInt(), editor.model.backgroundColor.value)
    }

    @Test
    fun aboutEntriesOpenThePolicyLicencesAndContribute() {
        open(SettingsActivity::class.java)
        assertEquals(fragment.getString(R.string.privacy_policy_url), click("privacyPolicy").dataString)
        assertEquals(OssLicensesMenuActivity::class.java.name, click("openSourceLicenses").component!!.className)
        assertEquals(ContributeActivity::class.java.name, click("contribute").component!!.className)
    }

    @Test
    fun adSettingsShowOnlyWhenAdsMayBeRequestedAndOpenTheFormAgain() {
        // The flag is set before open because visibility is checked on the newly opened fragment.
        ConsentManager.canRequestAds = false
        open(SettingsActivity::class.java)
        assertFalse(pref<Preference>("adSettings").isVisible)

        ConsentManager.canRequestAds = true
        open(SettingsActivity::class.java)
        assertTrue(pref<Preference>("adSettings").isVisible)
        // The log is cleared so only lines from this click count. The FirebaseAnalytics stub
        // writes a line only while collection is enabled.
        ShadowLog.clear()
        pref<Preference>("adSettings").performClick()
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").any { it.msg.contains("status=obtained") })
    }

    @Test
    fun contributeOpensTheAppAndDeveloperPagesAndAMailWithATimedSubject() {
        open(ContributeActivity::class.java)
        // Clearing here makes the event list below start empty, so exactly three events are
        // expected, in click order.
        ShadowLog.clear()
        assertEquals(fragment.getString(R.string.app_google_play_url), click("rate").dataString)
        assertEquals(fragment.getString(R.string.developer_google_play_url), click("otherApps").dataString)
        val before = System.currentTimeMillis()
        val chooser = click("contact")
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        // The subject follows "?subject=" in the mailto data, for example "Hello 12345". Text
        // before the last space is "Hello", and the suffix 12345 must be a millisecond time
        // between before and the check.
        val subject = mail.data!!.schemeSpecificPart.substringAfter("?subject=")
        assertEquals(fragment.getString(R.string.contact_email_subject).trim(), subject.substringBeforeLast(' '))
        assertTrue(subject.substringAfterLast(' ').toLong() in before..System.currentTimeMillis())
        // The stub logs the event name, then a space and the bundle, so the text before the first
        // space is the name.
        val events = ShadowLog.getLogsForTag("FirebaseAnalytics").map { it.msg.substringBefore(' ') }
        assertEquals(listOf("rate_app", "show_other_apps", "contact"), events)
    }
}
