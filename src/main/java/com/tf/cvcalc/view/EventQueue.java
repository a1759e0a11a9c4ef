package com.tf.cvcalc.view;

import com.tf.calc.view.CalcViewHost;

import java.awt.Component;

/**
 * The queue of a book view's changes: a posted change paints its cells again, a posted component
 * paints itself again.
 */
public class EventQueue {
    private CalcViewHost view;

    public EventQueue(CalcViewHost view) {
	this.view = view;
    }

    /**
     * Changes without an area and objects other than components are dropped; work happens at once,
     * nothing is queued.
     */
    public void post(Object event) {
	if (event instanceof UndoableChange) {
	    if (((UndoableChange) event).getArea() != null) {
		view.getRenderer().repaint(((UndoableChange) event).getArea());
	    }
	} else if (event instanceof Component) {
	    ((Component) event).repaint();
	}
    }
}
