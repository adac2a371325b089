package com.talvenia.robert.pixart.features.main

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import java.io.File

/**
 * Only MainViewModel can be built, here from its file constructor. Other classes throw.
 */
class DrawingFileViewModelFactory(private val application: Application, private val drawingFile: File) : ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(MainViewModel::class.java)) {
            return MainViewModel(application, drawingFile) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
