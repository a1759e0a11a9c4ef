package com.tf.drawing;

/**
 * Hears of the changes of a list of shapes.
 */
public interface ShapeListListener {
    /**
     * Receives the list that changed, so one listener can hear several lists.
     */
    public void shapesChanged(IShapeList shapes);
}
