package com.tf.cvcalc.view;

import com.tf.cvcalc.base.CellChangeEvent;

import java.beans.PropertyChangeEvent;

/**
 * Events sent to the active window.
 */
public class ViewEvents {
    /** the keyboard focus moved into or out of an editor */
    public static final PropertyChangeEvent FOCUS_CHANGED = new CellChangeEvent(ViewEvents.class, "focusChanged", null,
	    null);
}
