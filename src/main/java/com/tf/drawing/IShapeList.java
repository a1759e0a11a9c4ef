package com.tf.drawing;

import java.util.List;

/**
 * A list of shapes.
 */
public interface IShapeList {
    public int getCount();

    /** @return the shapes */
    public List getShapes();
}
