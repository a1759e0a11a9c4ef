package com.tf.cvcalc.view.edit;

import com.tf.cvcalc.base.CellChangeEvent;
import com.tf.cvcalc.view.CalcPropertyListener;
import com.tf.cvcalc.view.ViewRegistry;

/**
 * The registry of the pending copy or cut, whose range the grid outlines until Esc or the next edit;
 * each change tells the active window ("clipboardContents", TRUE when none is pending).
 */
public class EditContext implements EditCommand {
    private EditHandler current;

    /** @return the pending copy or cut, or null */
    public SelectionInfo getCurrent() {
	// An edit being carried out is held in the same field, so it is never returned as a pending
	// copy or cut.
	return current instanceof SelectionInfo ? (SelectionInfo) current : null;
    }

    /** @return the pending edit being carried out, or null */
    public EditExecution getExecution() {
	return current instanceof EditExecution ? (EditExecution) current : null;
    }

    public SelectionInfo getCurrentEdit() {
	return getCurrent();
    }

    public void setCurrent(EditHandler info) {
	// Every change, including a change to null, is reported to the active window.
	current = info;
	refresh();
    }

    public void add(EditHandler info) {
	setCurrent(info);
    }

    /** Makes a copy or cut the pending one. */
    public void record(EditRequest request) {
	setCurrent(request);
    }

    /** Forgets the pending copy or cut. */
    public void flush() {
	// Flushing when nothing is pending sends no event.
	if (current != null) {
	    setCurrent(null);
	}
    }

    public void reset() {
	flush();
    }

    public void flushPending() {
	flush();
    }

    public void syncSelection() {
	// This reports the current state again without changing it.
	refresh();
    }

    /** Tells the active window that the pending copy or cut changed. */
    public void refresh() {
	CalcPropertyListener listener = ViewRegistry.currentListener();
	// With no active window the change is only recorded and no one is told.
	if (listener != null) {
	    // The old value is always null; the new value is TRUE only when nothing is pending.
	    listener.propertyChange(new CellChangeEvent(this, "clipboardContents", null,
		    Boolean.valueOf(current == null)));
	}
    }
}
