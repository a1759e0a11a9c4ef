package com.tf.cvcalc.doc;

import com.tf.drawing.DrawingShape;

import java.util.ArrayList;
import java.util.List;

/**
 * The charts of a sheet and the shapes grouped with them.
 */
public class SelectionGroup {
    public SelectionGroup() {
    }

    private List charts = new ArrayList();
    private List shapes = new ArrayList();

    /** @return the chart the shape belongs to, or null */
    public ChartObject findGroup(DrawingShape shape) {
	int index = shapes.indexOf(shape);
	// By List.indexOf, a null shape finds the first chart added without a shape.
	return index < 0 ? null : (ChartObject) charts.get(index);
    }

    public void addChart(ChartObject chart) {
	charts.add(chart);
	// Adds a null shape to keep the two lists the same length.
	shapes.add(null);
    }

    public void removeChart(ChartObject chart, DrawingShape shape) {
	int index = charts.indexOf(chart);
	if (index >= 0) {
	    charts.remove(index);
	    shapes.remove(index);
	}
    }

    public int size() {
	return charts.size();
    }

    /** Makes the charts of another group this one's. */
    public void select(SelectionGroup group) {
	// Copies the lists, so later changes to either group do not reach the other.
	charts = new ArrayList(group.charts);
	shapes = new ArrayList(group.shapes);
    }

    // ---------------------------------------------------------------- the comments of the sheet

    private RangeEntryList entries;
    private List commentShapes = new ArrayList();
    private ObjectChangeListener listener;

    /**
     * The comment methods need this constructor; the other leaves entries null.
     */
    public SelectionGroup(RangeEntryList entries) {
	this.entries = entries;
    }

    public void setListener(ObjectChangeListener listener) {
	this.listener = listener;
    }

    public ObjectChangeListener getListener() {
	return listener;
    }

    /** @return the shapes that show comments */
    public List getShapeList() {
	return commentShapes;
    }

    public void addComment(CellComment comment) {
	entries.add(comment);
    }

    /** Takes the comment (or one equal to it) away, with its shape. */
    public void removeComment(CellComment comment, DrawingShape shape) {
	// Searches from the end and removes only the last equal comment.
	for (int i = entries.size() - 1; i >= 0; i--) {
	    if (entries.get(i).equals(comment)) {
		entries.remove(i);
		break;
	    }
	}
	// Removes the first occurrence of the shape.
	commentShapes.remove(shape);
    }

    /** Adds a comment and tells the listener. */
    public void insertComment(CellComment comment) {
	addComment(comment);
	if (listener != null) {
	    listener.onInsert(comment);
	}
    }

    /** Removes a comment and tells the listener. */
    public void deleteComment(CellComment comment) {
	// The listener is told only after the comment and its shape are gone.
	removeComment(comment, comment.getShape(commentShapes));
	if (listener != null) {
	    listener.onDelete(comment);
	}
    }
}
