package com.talvenia.robert.pixart.features.main.k

/**
 * width comes before height, so positional callers must keep that order.
 */
class MoveCommand(val width: Int, val height: Int) : DrawCommand()
