/*
 * Keeps shapes in an ordered list and tells each registered listener after every add, insert, set
 * or remove, unless notifying was switched off. Each mutator changes the list first and then calls
 * fireChanged, so listeners see the new contents. Copies made by subList and getAllShapes hold the
 * same shape objects but start with no listeners.
 */
package com.tf.drawing;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of shapes; its listeners hear of each change while it notifies.
 */
public class DrawingContext implements IShapeList {
    private List shapes = new ArrayList();
    private List listeners = new ArrayList();
    private boolean notifying = true;
    private boolean editing;

    public List getShapes() {
	// Returns the live list itself, so changes made through it reach no listener.
	return shapes;
    }

    public int getShapeCount() {
	return shapes.size();
    }

    public DrawingShape getShape(int index) {
	return (DrawingShape) shapes.get(index);
    }

    public void addShape(DrawingShape shape) {
	shapes.add(shape);
	fireChanged();
    }

    public void insertShape(int index, DrawingShape shape) {
	shapes.add(index, shape);
	fireChanged();
    }

    public void setShape(int index, DrawingShape shape) {
	shapes.set(index, shape);
	fireChanged();
    }

    public boolean removeShape(DrawingShape shape) {
	boolean removed = shapes.remove(shape);
	// Fires even when the shape was not present and nothing changed.
	fireChanged();
	return removed;
    }

    public DrawingShape removeShapeAt(int index) {
	DrawingShape shape = (DrawingShape) shapes.remove(index);
	fireChanged();
	return shape;
    }

    public int indexOf(DrawingShape shape) {
	return shapes.indexOf(shape);
    }

    public DrawingContext subList(int from, int to) {
	DrawingContext list = new DrawingContext();
	// Filled directly rather than through addShape, so the new list fires nothing while it is
	// built.
	list.shapes.addAll(shapes.subList(from, to));
	return list;
    }

    public DrawingContext getAllShapes() {
	return subList(0, shapes.size());
    }

    public int getMaxShapeId() {
	// Starting at 0, an empty list yields 0 and negative ids never lower the result.
	int max = 0;
	for (int i = 0; i < shapes.size(); i++) {
	    max = Math.max(max, getShape(i).getId());
	}
	return max;
    }

    public void addShapeListListener(ShapeListListener listener) {
	listeners.add(listener);
    }

    public void removeShapeListListener(ShapeListListener listener) {
	listeners.remove(listener);
    }

    public void setNotifying(boolean notifying) {
	this.notifying = notifying;
    }

    /** Starts or ends the edit of a shape's text; a paste ends it. */
    public void setEditing(boolean editing) {
	this.editing = editing;
    }

    protected void fireChanged() {
	// Notifying is tested before every listener, so a listener that turns it off stops the rest
	// from hearing this change.
	for (int i = 0; notifying && i < listeners.size(); i++) {
	    ((ShapeListListener) listeners.get(i)).shapesChanged(this);
	}
    }
}
