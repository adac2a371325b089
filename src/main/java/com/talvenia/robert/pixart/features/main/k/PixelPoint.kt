/*
 * Integer pixel coordinate; minus gives the offset that drawLine uses as its delta.
 */
package com.talvenia.robert.pixart.features.main.k

class PixelPoint(val x: Int, val y: Int) {

    operator fun minus(other: PixelPoint) = PixelPoint(x - other.x, y - other.y)

}
