package com.tf.calc.doc;

/**
 * What the status bar computes of the selection: 0 none, 1 average, 2 count, 3 count numbers, 4 max,
 * 5 min, 6 sum.
 */
public class SubtotalSettings {
    /**
     * Static and shared by every book; the default 6 is sum. The setter does not check the value.
     */
    private static int operation = 6;

    public static int getOperation() {
	return operation;
    }

    public static void setOperation(int operation) {
	SubtotalSettings.operation = operation;
    }
}
