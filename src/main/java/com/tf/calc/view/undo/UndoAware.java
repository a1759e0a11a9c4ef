/*
 * Marker interface with no methods; CellRangeUndoEdit implements it.
 */
package com.tf.calc.view.undo;

public interface UndoAware {
    
}
