/*
 * Adds Rect.size(), the area in pixels; for example, a 3-by-4 rect gives 12.
 */
package com.talvenia.robert.pixart.features.main.k

import android.graphics.Rect

fun Rect.size(): Int = width() * height()
