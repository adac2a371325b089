package com.talvenia.robert.pixart.features.main.views;

import com.talvenia.robert.pixart.features.main.Tool;

/**
 * Ordinal lookup tables used by switches over {@link Tool}.
 */
public final class PanLineSwitchMap {
    /**
     * Indexed by Tool ordinal. Ordinals that are never set stay 0, which matches no case label.
     */
    public static final int[] $SwitchMap$com$talvenia$robert$pixart$features$main$Tool = new int[Tool.values().length];
    public static final int[] $SwitchMap$com$talvenia$robert$pixart$features$main$Tool$;

    static {
        $SwitchMap$com$talvenia$robert$pixart$features$main$Tool[Tool.PAN.ordinal()] = 1;
        $SwitchMap$com$talvenia$robert$pixart$features$main$Tool[Tool.LINE.ordinal()] = 2;
        // Second table with its own numbering: only LINE maps to 1, and every other tool maps to
        // 0.
        $SwitchMap$com$talvenia$robert$pixart$features$main$Tool$ = new int[Tool.values().length];
        $SwitchMap$com$talvenia$robert$pixart$features$main$Tool$[Tool.LINE.ordinal()] = 1;
    }
}
