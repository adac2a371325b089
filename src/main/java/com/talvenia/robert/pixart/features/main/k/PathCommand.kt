package com.talvenia.robert.pixart.features.main.k

/**
 * The path may be null, so consumers must handle that.
 */
class PathCommand(val path: String?) : DrawCommand() {
}
