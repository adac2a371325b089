package com.talvenia.robert.pixart.features.main.k

/**
 * dy comes before dx, so positional callers must keep that order.
 */
class MoveCommand(val dy: Int, val dx: Int) : DrawCommand()
