/*
 * A DrawCommand carrying an image Uri plus a width and height.
 */
package com.talvenia.robert.pixart.features.main.k

import android.net.Uri

class ImageImportCommand(val uri: Uri, val width: Int, val height: Int): DrawCommand()
