package com.talvenia.robert.pixart.features.main

import android.app.Application
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Only MainViewModel can be built. Its Uri constructor takes the target width and height.
 */
class DrawingUriViewModelFactory(
        private val application: Application, private val drawingUri: Uri, private val width: Int, private val height: Int) : ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(MainViewModel::class.java)) {
            return MainViewModel(application, drawingUri, width, height) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
