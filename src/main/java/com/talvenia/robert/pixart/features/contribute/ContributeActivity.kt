/*
 * Hosts ContributeFragment as the whole content view and closes the screen when the action-bar up
 * arrow is tapped.
 */
package com.talvenia.robert.pixart.features.contribute

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity

class ContributeActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The up arrow enabled here reports its clicks as android.R.id.home, and
        // onOptionsItemSelected turns that into finish().
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        val fragmentTransaction = supportFragmentManager.beginTransaction()
        // android.R.id.content is the window's root view, so no layout file is needed.
        fragmentTransaction.replace(android.R.id.content, ContributeFragment())
        fragmentTransaction.commit()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            finish()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

}
