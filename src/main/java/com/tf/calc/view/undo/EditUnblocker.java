/*
 * Runnable that tells an UndoRunnable's property listener that editing is no longer blocked, by
 * sending an "editBlocked" change event whose new value is false.
 */
package com.tf.calc.view.undo;

import com.tf.cvcalc.base.CellChangeEvent;

class EditUnblocker implements Runnable {
    final UndoRunnable runnable;
    
    EditUnblocker(UndoRunnable runnable) {
        this.runnable = runnable;
    }
    
    public void run() {
        runnable.propertyListener.propertyChange(new CellChangeEvent(this, "editBlocked", null, new Boolean(
                                                                                            false)));
    }
}
