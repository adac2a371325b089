/*
 * Lets ViewModelProvider build a MainViewModel with a stored width and height, since the default
 * factories cannot pass those constructor arguments.
 */
package com.talvenia.robert.pixart.features.main

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Only MainViewModel can be built, here from its size constructor. Other classes throw.
 */
class DrawingSizeViewModelFactory(private val application: Application,
                                  private val width: Int, private val height: Int) : ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts supertypes of MainViewModel, so a request for one of them
        // still gets a MainViewModel.
        if (modelClass.isAssignableFrom(MainViewModel::class.java)) {
            return MainViewModel(application, width, height) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
