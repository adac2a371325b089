/*
 * A DrawCommand with a nullable name, so readers must handle null.
 */
package com.talvenia.robert.pixart.features.main.k

class StringCommand(val name: String?) : DrawCommand() {
}
