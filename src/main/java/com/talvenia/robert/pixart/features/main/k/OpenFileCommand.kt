/*
 * A DrawCommand carrying a drawing File and nothing else.
 */
package com.talvenia.robert.pixart.features.main.k

import java.io.File

class OpenFileCommand(val drawingFile: File) : DrawCommand()
