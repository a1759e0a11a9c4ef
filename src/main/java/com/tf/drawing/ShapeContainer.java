package com.tf.drawing;

import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.CellRecord2;

/**
 * The shapes of a sheet or a book, or a selection of them.
 */
public class ShapeContainer extends DrawingContext {
    /** Takes out of the container the shapes anchored in the range and not in the excepted range. */
    public void deleteIn(CellRange range, CellRange except, IShapeList container) {
	// Walks backwards so that removing index i leaves the shapes still to visit at their indexes.
	for (int i = container.getShapeCount() - 1; i >= 0; i--) {
	    // Every shape's anchor must be a CellRecord2, or this cast throws.
	    CellRange cells = ((CellRecord2) container.getShape(i).getAnchor()).getCellValue().getCells();
	    // With no excepted range, every shape inside the range goes; shapes that touch the
	    // excepted range stay.
	    if (range.contains(cells) && (except == null || !except.intersects(cells))) {
		container.removeShapeAt(i);
	    }
	}
    }

    /** @return what shows the shapes: the list, whose listeners show them again */
    public ShapeContainer getShapeView() {
	return this;
    }

    /** Tells the listeners that the shapes changed (false: that they are as they were). */
    public void setChanged(boolean changed) {
	// changed is not read; the listeners are told in both cases.
	fireChanged();
    }
    /** @return the list of the shapes, with their edit state: the container */
    public DrawingContext getDrawingContext() {
	return this;
    }
}
