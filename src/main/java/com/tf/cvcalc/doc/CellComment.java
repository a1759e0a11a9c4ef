package com.tf.cvcalc.doc;

import com.tf.drawing.DrawingShape;

import java.util.List;

/**
 * The comment of one cell. The grid draws its marker and text; no shape shows it.
 */
public class CellComment extends Comment {
    /**
     * A comment always covers exactly one cell, so its range starts and ends at that cell.
     */
    public CellComment(int row, int column, String text) {
	super(new CellRange(row, column, row, column), text);
    }

    /** @return the shape of the list that shows the comment: none */
    public DrawingShape getShape(List shapes) {
	return null;
    }
}
