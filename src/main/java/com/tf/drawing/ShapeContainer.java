package com.tf.drawing;

import java.util.ArrayList;
import java.util.List;

/**
 * The shapes of a sheet, or a selection of them.
 */
public class ShapeContainer implements IShapeList {
    private List shapes = new ArrayList();

    public int getCount() {
	return shapes.size();
    }

    public List getShapes() {
	return shapes;
    }
}
