package com.tf.calc.ctrl.state;

/**
 * The state of the program that commands check: whether a cell is being edited.
 */
public class CalcState {
    /**
     * One flag for the whole program, not one for each book or view.
     */
    private static boolean editing;

    public static boolean isEditing() {
	return editing;
    }

    public static void setEditing(boolean editing) {
	CalcState.editing = editing;
    }

    /** @return true unless the active book is blocked while an edit is applied */
    public static boolean isMouseEnabled() {
	com.tf.cvcalc.view.BookView view = com.tf.cvcalc.view.ViewRegistry.getActiveView();
	// With no active view, or a view with no book, the mouse stays enabled.
	return view == null || view.getBook() == null || !view.getBook().isEditBlocked();
    }
}
