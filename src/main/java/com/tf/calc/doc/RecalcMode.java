package com.tf.calc.doc;

/**
 * The recalculation mode of the program: 1 automatic (formulas are computed again after each change), 0 by hand (F9).
 */
public class RecalcMode {
    /**
     * Static, so one mode is shared by every book; any value other than 0 counts as automatic.
     */
    private static int mode = 1;

    /** @return true: every book of this program can be recalculated by hand */
    public static boolean isSupported() {
	return true;
    }

    public static int getMode() {
	return mode;
    }

    public static void setMode(int newMode) {
	mode = newMode;
    }

    /** Sets the mode back to automatic. */
    public static void reset() {
	mode = 1;
    }
}
