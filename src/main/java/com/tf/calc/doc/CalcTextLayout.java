package com.tf.calc.doc;

import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.ShapeContent;

/**
 * The text laid out in a shape of a sheet.
 */
public class CalcTextLayout implements ShapeContent {
    private long shapeId;
    private CalcDocument sheet;

    public void setShapeId(long shapeId) {
	this.shapeId = shapeId;
    }

    public long getShapeId() {
	return shapeId;
    }

    public void bindSheet(CalcDocument sheet) {
	this.sheet = sheet;
    }

    /**
     * Another name for bindSheet; it replaces the sheet held.
     */
    public void attachSheet(CalcDocument sheet) {
	bindSheet(sheet);
    }
}
