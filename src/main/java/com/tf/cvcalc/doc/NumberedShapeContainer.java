package com.tf.cvcalc.doc;

import com.tf.drawing.ShapeContainer;

/**
 * The shapes of a book, which keeps the highest number given to a numbered shape.
 */
public class NumberedShapeContainer extends ShapeContainer {
    private int maxNumber;

    public int getMaxNumber() {
	return maxNumber;
    }

    public void updateMaxNumber(int number) {
	// Only rises: a lower number leaves it as is.
	maxNumber = Math.max(maxNumber, number);
    }
}
