package com.talvenia.robert.pixart.features.main.k

/**
 * The file name may be null, so consumers must handle that.
 */
class PathCommand(val fileName: String?) : DrawCommand() {
}
