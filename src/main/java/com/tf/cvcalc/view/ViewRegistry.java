package com.tf.cvcalc.view;

import com.tf.cvcalc.base.CellChangeEvent;

/**
 * Knows the active window; making a window active tells its parts ("activeWindow", "activeBook").
 */
public class ViewRegistry {
    /**
     * One active window for the whole program; null when none.
     */
    private static BookView active;

    /** Makes the window the active one. */
    public static void setActive(BookView window) {
	// Stored before notifying, so listeners already see the new active window.
	active = window;
	if (window != null) {
	    // "activeWindow" is sent before "activeBook"; null only clears.
	    window.propertyChange(new CellChangeEvent(window, "activeWindow", null, window));
	    window.propertyChange(new CellChangeEvent(window, "activeBook", null, window));
	}
    }

    public static BookView getActiveView() {
	return active;
    }

    /**
     * Aliases of getActiveView, typed for each interface the window implements.
     */
    public static BookView getCurrentView() {
	return getActiveView();
    }

    public static BookWindow getActive() {
	return getActiveView();
    }

    public static ViewWrapper getCurrent() {
	return getActiveView();
    }

    public static ViewHost getActiveViewHost() {
	return getActiveView();
    }

    public static CalcPropertyListener currentListener() {
	return getActiveView();
    }
}
