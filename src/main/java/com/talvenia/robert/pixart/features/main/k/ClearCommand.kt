/*
 * A data-free DrawCommand whose type is its only content.
 */
package com.talvenia.robert.pixart.features.main.k

class ClearCommand : DrawCommand()
