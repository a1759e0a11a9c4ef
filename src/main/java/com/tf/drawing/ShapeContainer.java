package com.tf.drawing;

import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.CellRecord2;

/**
 * The shapes of a sheet or a book, or a selection of them.
 */
public class ShapeContainer extends DrawingContext {
    /** Takes out of the container the shapes anchored in the range and not in the excepted range. */
    public void deleteIn(CellRange range, CellRange except, IShapeList container) {
	for (int i = container.getShapeCount() - 1; i >= 0; i--) {
	    CellRange cells = ((CellRecord2) container.getShape(i).getAnchor()).getCellValue().getCells();
	    if (range.contains(cells) && (except == null || !except.intersects(cells))) {
		container.removeShapeAt(i);
	    }
	}
    }

    /** @return the list of the shapes, with their edit state: the container */
    public DrawingContext getDrawingContext() {
	return this;
    }
}
