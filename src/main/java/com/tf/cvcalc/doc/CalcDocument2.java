package com.tf.cvcalc.doc;

import com.tf.drawing.DrawingShape;

/**
 * A shape that shows an object, such as a chart, whose model may link it to cells.
 */
public class CalcDocument2 extends DrawingShape {
    private ShapeModel model;

    public CalcDocument2(ShapeModel model) {
	this.model = model;
    }

    public ShapeModel getModel() {
	return model;
    }

    /** @return what the shape shows */
    public ShapeModel getContent() {
	// The content is the model itself, so getContent and getModel always return the same object.
	return getModel();
    }
}
