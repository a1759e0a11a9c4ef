package com.tf.cvcalc.doc;

import com.tf.drawing.DrawingShape;

/**
 * Where a shape was at one time: a copy of its anchor.
 */
public class ShapeState {
    private Object anchor;

    public ShapeState(DrawingShape shape) {
	// Cloned, so later moves of the shape do not change the saved anchor. The anchor must be a
	// CellRecord2.
	this.anchor = ((CellRecord2) shape.getAnchor()).clone();
    }

    public Object getAnchor() {
	return anchor;
    }
}
