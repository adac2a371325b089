/*
 * Float 2D vector with component-wise arithmetic and length. toPixel truncates each component
 * toward zero, so (-0.5, 1.9) becomes (0, 1).
 */
package com.talvenia.robert.pixart.features.main.k

import kotlin.math.sqrt

class Vector2(val x: Float, val y: Float) {

    operator fun div(value: Float) = Vector2(x / value, y / value)

    operator fun plus(other: Vector2) = Vector2(x + other.x, y + other.y)

    operator fun times(value: Float) = Vector2(x * value, y * value)

    operator fun minus(other: Vector2) = Vector2(x - other.x, y - other.y)

    fun length() = sqrt(x * x + y * y)

    fun toPixel() = PixelPoint(x.toInt(), y.toInt())
}
