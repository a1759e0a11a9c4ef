/*
 * Declares an ordered, indexed list of shapes with change listeners; the default methods getCount,
 * size, get and remove add list-style names that delegate to the declared shape methods, so an
 * implementer writes only those.
 */
package com.tf.drawing;

/**
 * A list of shapes.
 */
public interface IShapeList {
    /** @return the number of shapes */
    public default int getCount() {
	return getShapeCount();
    }

    /** @return the shapes, as a list or a list of shapes */
    public Object getShapes();

    public int getShapeCount();

    public DrawingShape getShape(int index);

    public void addShape(DrawingShape shape);

    public void insertShape(int index, DrawingShape shape);

    public void setShape(int index, DrawingShape shape);

    public boolean removeShape(DrawingShape shape);

    public DrawingShape removeShapeAt(int index);

    public int indexOf(DrawingShape shape);

    public DrawingContext subList(int from, int to);

    public DrawingContext getAllShapes();

    public int getMaxShapeId();

    public void addShapeListListener(ShapeListListener listener);

    public void removeShapeListListener(ShapeListListener listener);

    public default int size() {
	return getShapeCount();
    }

    /**
     * Returns the shape typed as Object, as a raw list's get would.
     */
    public default Object get(int index) {
	return getShape(index);
    }

    public default boolean remove(DrawingShape shape) {
	return removeShape(shape);
    }
}
