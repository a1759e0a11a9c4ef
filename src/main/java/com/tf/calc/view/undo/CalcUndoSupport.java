package com.tf.calc.view.undo;

/**
 * The undo support of a book: what is posted to it goes to the book's undo manager.
 */
public class CalcUndoSupport extends CompoundEditSupport {
}
