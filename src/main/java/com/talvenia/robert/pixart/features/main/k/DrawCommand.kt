/*
 * Sealed root of the command classes, so when expressions over it can be exhaustive without an
 * else.
 */
package com.talvenia.robert.pixart.features.main.k

sealed class DrawCommand
