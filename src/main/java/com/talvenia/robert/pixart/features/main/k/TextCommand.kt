/*
 * A DrawCommand with nullable text that receivers must null-check.
 */
package com.talvenia.robert.pixart.features.main.k

class TextCommand(val text: String?) : DrawCommand()
