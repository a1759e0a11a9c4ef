package com.tf.calc.view.undo;

import com.tf.cvcalc.base.CellChangeEvent;

/**
 * Notifies the view that the editBlocked property is now false.
 */

class EditBlockedNotifier implements Runnable {
	
    final UndoRefresher undoEdit;

    EditBlockedNotifier(UndoRefresher undoEdit) {
		this.undoEdit = undoEdit;
	}

	public void run() {
        undoEdit.bookView.propertyChange(new CellChangeEvent(
                this, "editBlocked", null, new Boolean(false)));
    }
}
