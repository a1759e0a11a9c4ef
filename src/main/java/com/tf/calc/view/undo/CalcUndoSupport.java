package com.tf.calc.view.undo;

/**
 * The undo support of a book: what is posted to it goes to the book's undo manager.
 */
public class CalcUndoSupport extends CompoundEditSupport {
    /** @return the window of the book whose undo support it is: the active one, which does the edits */
    public static com.tf.calc.view.CalcResourceAnchor viewOf(CalcUndoSupport support) {
	return (com.tf.calc.view.CalcResourceAnchor) com.tf.cvcalc.view.ViewRegistry.getActiveView();
    }
}
