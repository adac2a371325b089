/*
 * Gates MainActivity.initialize() behind the write-storage permission. setUpWithPermissionCheck
 * calls it at once when the permission is granted and otherwise requests it with code 0. The
 * activity must pass that result to onRequestPermissionsResult, which then initializes or shows an
 * error.
 */
package com.talvenia.robert.pixart.features.main

import android.Manifest
import androidx.core.app.ActivityCompat
import permissions.dispatcher.PermissionUtils

fun MainActivity.setUpWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *storagePermissions)) {
        initialize()
    } else {
        ActivityCompat.requestPermissions(this, storagePermissions, 0)
    }
}

fun MainActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    if (requestCode == 0) {
        if (PermissionUtils.verifyPermissions(*grantResults)) {
            initialize()
        } else {
            showStoragePermissionError()
        }
    }
}

private val storagePermissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
