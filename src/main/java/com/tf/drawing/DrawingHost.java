package com.tf.drawing;

/**
 * A shape put on or taken off a list of shapes, as its undo knows it.
 */
public class DrawingHost {
    private IShapeList shapes;
    private DrawingShape shape;
    private int index;
    private boolean added;

    /**
     * @param added true when the shape was put on the list, false when it was taken off it
     */
    public DrawingHost(IShapeList shapes, DrawingShape shape, boolean added) {
	this.shapes = shapes;
	this.shape = shape;
	this.added = added;
	// The index is taken now: for a removed shape, build this before taking the shape off, or the
	// index is -1.
	this.index = shapes.indexOf(shape);
    }

    public DrawingShape getShape() {
	return shape;
    }

    public boolean isAdded() {
	return added;
    }

    /** Puts the shape on the list again, where it was. */
    public void insert() {
	// The index is clamped into 0 to the count, so a list that got shorter still works, and an
	// index of -1 inserts at 0.
	shapes.insertShape(Math.max(0, Math.min(index, shapes.getShapeCount())), shape);
    }

    /** Takes the shape off the list, and out of its sheet's selection. */
    public void remove() {
	shapes.removeShape(shape);
	if (shape.getOwnerSheet() != null) {
	    // A shape with no owner sheet has no selection to leave.
	    shape.getOwnerSheet().getSelectedShapes().removeShape(shape);
	}
    }
}
