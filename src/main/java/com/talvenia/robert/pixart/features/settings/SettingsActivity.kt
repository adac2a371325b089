package com.talvenia.robert.pixart.features.settings

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity

/**
 * Class representing the settings activity.
 */
class SettingsActivity : AppCompatActivity() {

    /**
     * Called when the activity is started.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Enable action bar used to navigate home.
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        // Load settings menu fragment.
        val fragment = SettingsFragment()
        // The fragment is placed in the platform content container, so this activity needs no
        // layout of its own.
        supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commit()
    }

    /**
     * Handles the user pressing the home button.
     *
     * @param item item which was pressed
     * @return true if event was handled, false otherwise
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean =
            if (item.itemId == android.R.id.home) {
                // Home closes settings and returns to whichever screen opened it.
                finish()
                true
            } else super.onOptionsItemSelected(item)
}
