package com.tf.calc.view.undo;

import com.tf.cvcalc.base.CellChangeEvent;

/**
 * Notifies the view that the editBlocked property is now false.
 */

class EditBlockedNotifier implements Runnable {
	
    final UndoRefresher refresher;

    EditBlockedNotifier(UndoRefresher refresher) {
		this.refresher = refresher;
	}

	/**
	 * Fires an editBlocked change with a null old value and false as the new value. Because it is
	 * a Runnable, it can be posted to run later.
	 */
	public void run() {
        refresher.bookView.propertyChange(new CellChangeEvent(
                this, "editBlocked", null, new Boolean(false)));
    }
}
