package com.tf.drawing.util;

import com.tf.drawing.DrawingContext;
import com.tf.drawing.DrawingShape;
import com.tf.drawing.IShapeList;

import java.util.Map;

/**
 * Helpers on lists of shapes.
 */
public class DrawingUtil {
    /**
     * Readies copied shapes for another sheet: they keep their ids and owner until the paste gives new
     * ones; the shapes here hold nothing else a copy must drop.
     */
    public static void prepareCopy(DrawingContext shapes, int drawingId) {
    }

    public static void removeFromContainer(DrawingShape shape, IShapeList container) {
	container.removeShape(shape);
    }

    public static void addToContainer(DrawingShape shape, IShapeList container) {
	container.addShape(shape);
    }

    /** Gives the shapes whose old ids are mapped (Long to Long) their new ids. */
    public static void remapIds(DrawingContext shapes, Map ids, int drawingId) {
	// Shapes whose old ids are not in the map keep their ids.
	for (int i = 0; i < shapes.getShapeCount(); i++) {
	    // Keys must be Long; an Integer key of the same value never matches.
	    Long id = (Long) ids.get(Long.valueOf(shapes.getShape(i).getId()));
	    if (id != null) {
		// intValue keeps only the low 32 bits of a larger id.
		shapes.getShape(i).setId(id.intValue());
	    }
	}
    }
}
