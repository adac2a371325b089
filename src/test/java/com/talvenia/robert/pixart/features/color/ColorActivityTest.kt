/*
 * Drives the colour picker through its color and transparency extras, its text fields, its seek
 * bars and its done menu item. The assertions show how the parts map. editText0 holds the hex.
 * editText1 holds alpha from 0 to 1, while seekBar1 runs from 0 to 255. editText2 holds hue in
 * degrees, with seekBar2 in tenths. editText3 and editText4 are 0 to 1 values whose bars count
 * thousandths. Changing any field or bar updates the others, and invalid input shows a toast and
 * leaves the colour unchanged.
 */
package com.talvenia.robert.pixart.features.color

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.SeekBar
import app.consent2.ConsentManager
import com.talvenia.robert.pixart.Drawings
import com.talvenia.robert.pixart.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ColorActivityTest {

    private lateinit var activity: ColorActivity

    private fun open(color: Int, transparency: Boolean) {
        val intent = Intent(Drawings.application, ColorActivity::class.java)
            .putExtra("color", color).putExtra("transparency", transparency)
        activity = Robolectric.buildActivity(ColorActivity::class.java, intent).setup().get()
    }

    private fun field(id: Int) = activity.findViewById<EditText>(id)
    private fun text(id: Int) = field(id).text.toString()
    private fun bar(id: Int) = activity.findViewById<SeekBar>(id).progress

    /**
     * Picks done, requires RESULT_OK and returns the result's color extra, or 0 if it is absent.
     */
    private fun result(): Int {
        shadowOf(activity).clickMenuItem(R.id.done)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        return shadowOf(activity).resultIntent.getIntExtra("color", 0)
    }

    @Test
    fun theFieldsAndSeekBarsFollowEachOtherAndTheMenuReturnsTheColour() {
        open(0x80FF0000.toInt(), true)
        assertEquals("80FF0000", text(R.id.editText0))
        // Alpha 0x80 is 128 of 255, which the field shows as 0.502 while its bar holds 128.
        assertEquals("0.502", text(R.id.editText1))
        assertEquals(128, bar(R.id.seekBar1))
        assertEquals(1000, bar(R.id.seekBar3))

        field(R.id.editText0).setText("FF00FF00")
        assertEquals("120.0", text(R.id.editText2))
        // Pure green has hue 120, so the hue bar, in tenths of a degree, holds 1200.
        assertEquals(1200, bar(R.id.seekBar2))
        assertEquals(255, bar(R.id.seekBar1))

        activity.findViewById<SeekBar>(R.id.seekBar2).progress = 2400
        assertEquals("FF0000FF", text(R.id.editText0))
        assertEquals("240.0", text(R.id.editText2))

        field(R.id.editText4).setText("0.5")
        // Blue at value 0.5 has 0x80 in its blue channel; setting saturation to 0 then puts 0x80
        // in all three channels, giving grey.
        assertEquals("FF000080", text(R.id.editText0))
        assertEquals(500, bar(R.id.seekBar4))
        field(R.id.editText3).setText("0")
        assertEquals("FF808080", text(R.id.editText0))
        assertEquals(0xFF808080.toInt(), result())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun outOfRangeAndNonNumericValuesAreRejectedWithAToast() {
        open(0xFFFF0000.toInt(), true)
        // Each pair is a field and a value it must refuse, including hue 360 and the non-numeric
        // 1x; each must raise a fresh Invalid value toast.
        for ((id, value) in listOf(R.id.editText1 to "2", R.id.editText2 to "360", R.id.editText3 to "1.5",
                R.id.editText4 to "-1", R.id.editText2 to "1x")) {
            ShadowToast.reset()
            field(id).setText(value)
            assertEquals(value, "Invalid value", Drawings.toast())
        }
        // After every rejected input, done still returns the colour the picker was opened with.
        assertEquals(0xFFFF0000.toInt(), result())
    }

    @Test
    fun withoutTransparencyTheHexIsRrggbbAndAlphaIsHidden() {
        // Without transparency the hex has six digits and the alpha row is gone; a six-digit entry
        // comes back as an opaque colour.
        open(0xFF00FF00.toInt(), false)
        assertEquals("00FF00", text(R.id.editText0))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.linearLayout1).visibility)
        field(R.id.editText0).setText("0000FF")
        assertEquals(0xFF0000FF.toInt(), result())
    }

    @Test
    fun theBannerShowsAndGetsItsRequestOnceAdsAreInitialised() {
        // Each case sets the flag before opening a new activity: hidden banner when false, visible
        // banner with a logged load request when true.
        ConsentManager.adsInitialized = false
        open(0xFFFF0000.toInt(), true)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.adView).visibility)

        ConsentManager.adsInitialized = true
        ShadowLog.clear()
        open(0xFFFF0000.toInt(), true)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.adView).visibility)
        assertTrue(ShadowLog.getLogsForTag("AdView").any { it.msg == "loadAd" })
    }
}

