/*
 * Three drawing origins, OPEN, NEW and IMPORT, with no data attached.
 */
package com.talvenia.robert.pixart.features.main

enum class DrawingSource {
    OPEN, NEW, IMPORT
}
