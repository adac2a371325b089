/*
 * Gates the start screen's drawing list on the write-storage permission. ensureStoragePermission
 * reloads at once when the permission is held and otherwise requests it under code 1.
 * handlePermissionResult, fed from the activity's result callback, then reloads or reports denial
 * for that code.
 */
package com.talvenia.robert.pixart.features.start

import android.Manifest
import androidx.core.app.ActivityCompat
import permissions.dispatcher.PermissionUtils

private val storagePermissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)

fun handlePermissionResult(
        activity: StartActivity,
        requestCode: Int,
        grantResults: IntArray
) {
    // Only request code 1 is handled; any other code is ignored.
    when (requestCode) {
        1 -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                activity.reloadDrawings()
            } else {
                activity.onStoragePermissionDenied()
            }
        }
    }
}

fun ensureStoragePermission(activity: StartActivity) {
    if (PermissionUtils.hasSelfPermissions(activity, *storagePermissions)) {
        activity.reloadDrawings()
    } else {
        ActivityCompat.requestPermissions(activity, storagePermissions, 1)
    }
}
