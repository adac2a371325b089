/*
 * Maps Tool ordinals to case numbers in two tables built once when the class loads. The first
 * numbers BRUSH, FILL, ERASER and PIPETTE 1 to 4, and the second numbers only BRUSH 1 and ERASER
 * 2.
 */
package com.talvenia.robert.pixart.features.main.views;

import com.talvenia.robert.pixart.features.main.Tool;

/**
 * Ordinal lookup tables used by switches over {@link Tool}.
 */
public final class ToolSwitchMap {
    public static final int[] $SwitchMap$com$talvenia$robert$pixart$features$main$Tool = new int[Tool.values().length];
    public static final int[] $SwitchMap$com$talvenia$robert$pixart$features$main$Tool$;

    static {
        $SwitchMap$com$talvenia$robert$pixart$features$main$Tool[Tool.BRUSH.ordinal()] = 1;
        $SwitchMap$com$talvenia$robert$pixart$features$main$Tool[Tool.FILL.ordinal()] = 2;
        $SwitchMap$com$talvenia$robert$pixart$features$main$Tool[Tool.ERASER.ordinal()] = 3;
        $SwitchMap$com$talvenia$robert$pixart$features$main$Tool[Tool.PIPETTE.ordinal()] = 4;
        // A tool that gets no value here keeps the array default of 0, so looking it up never
        // yields one of the listed case numbers.
        $SwitchMap$com$talvenia$robert$pixart$features$main$Tool$ = new int[Tool.values().length];
        $SwitchMap$com$talvenia$robert$pixart$features$main$Tool$[Tool.BRUSH.ordinal()] = 1;
        $SwitchMap$com$talvenia$robert$pixart$features$main$Tool$[Tool.ERASER.ordinal()] = 2;
    }
}
