package com.tf.calc.ctrl.state;

/**
 * The state of the program that commands check: whether a cell is being edited.
 */
public class CalcState {
    private static boolean editing;

    public static boolean isEditing() {
	return editing;
    }

    public static void setEditing(boolean editing) {
	CalcState.editing = editing;
    }
}
