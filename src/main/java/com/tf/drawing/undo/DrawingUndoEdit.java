package com.tf.drawing.undo;

import com.tf.drawing.DrawingHost;

import javax.swing.undo.AbstractUndoableEdit;

/**
 * Undoes a shape put on a sheet or taken off it; charts are told when their shape comes and goes.
 */
public class DrawingUndoEdit extends AbstractUndoableEdit {
    protected Object undoSupport;
    protected DrawingHost target;

    public DrawingUndoEdit(Object undoSupport, DrawingHost target) {
	this.undoSupport = undoSupport;
	this.target = target;
    }

    public void undo() {
	// super.undo throws CannotUndoException when the edit cannot be undone, so the shape is
	// touched only when the step is legal.
	super.undo();
	if (target.isAdded()) {
	    // The shape changes first, then the chart hook runs.
	    target.remove();
	    detachChart();
	} else {
	    target.insert();
	    attachChart();
	}
    }

    public void redo() {
	// super.redo throws CannotRedoException first, in the same way as undo.
	super.redo();
	if (target.isAdded()) {
	    target.insert();
	    reattachChart();
	} else {
	    target.remove();
	    redetachChart();
	}
    }

    /** Called when the undo puts a removed shape back. */
    protected void attachChart() {
    }

    /** Called when the undo takes an added shape off. */
    protected void detachChart() {
    }

    /** Called when the redo puts an added shape back. */
    protected void reattachChart() {
    }

    /** Called when the redo takes a removed shape off again. */
    protected void redetachChart() {
    }
}
