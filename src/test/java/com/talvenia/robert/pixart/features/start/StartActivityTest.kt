package com.talvenia.robert.pixart.features.start

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talvenia.robert.pixart.Drawings
import com.talvenia.robert.pixart.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class StartActivityTest {

    private fun names(activity: StartActivity): List<String> {
        val list = activity.findViewById<RecyclerView>(R.id.drawingsView)
        list.measure(0, 0)
        list.layout(0, 0, 320, 2000)
        return (0 until list.childCount).map {
            list.getChildAt(it).findViewById<TextView>(R.id.titleTextView).text.toString()
        }.sorted()
    }

    @Test
    fun listsTheDrawingsInItsFolderByName() {
        Drawings.start()
        Drawings.make("cat")
        Drawings.make("dog")
        val activity = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("cat", "dog"), names(activity))
    }
}
