package com.tf.cvcalc.doc;

import com.tf.drawing.DrawingShape;

import java.util.ArrayList;
import java.util.List;

/**
 * The charts of a sheet and the shapes grouped with them.
 */
public class SelectionGroup {
    private List charts = new ArrayList();
    private List shapes = new ArrayList();

    /** @return the chart the shape belongs to, or null */
    public ChartObject findGroup(DrawingShape shape) {
	int index = shapes.indexOf(shape);
	return index < 0 ? null : (ChartObject) charts.get(index);
    }

    public void addChart(ChartObject chart) {
	charts.add(chart);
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
	charts = new ArrayList(group.charts);
	shapes = new ArrayList(group.shapes);
    }
}
