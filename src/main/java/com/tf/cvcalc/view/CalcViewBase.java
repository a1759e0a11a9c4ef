package com.tf.cvcalc.view;

import com.tf.cvcalc.doc.CalcDocument2;

import java.awt.event.MouseEvent;

/**
 * A mouse handler of a view: it passes the mouse events of its view on to it.
 */
public class CalcViewBase {
    /** the object the mouse works on; null for the cells */
    protected CalcDocument2 calcDoc;
    protected CalcViewContext context;

    public CalcViewBase(CalcDocument2 calcDoc, CalcViewContext context) {
	this.calcDoc = calcDoc;
	this.context = context;
    }

    /**
     * Entry for the view's mouse events; they pass through processMouseEvent to handleEvent, which
     * subclasses can override.
     */
    public void handleMouseEvent(MouseEvent e) {
	processMouseEvent(e);
    }

    protected void processMouseEvent(MouseEvent e) {
	handleEvent(e);
    }

    /** @return true when the event comes from the handler's view */
    protected boolean isTargetEvent(MouseEvent e) {
	// Compared by identity: only the context object itself counts as source.
	return e.getSource() == context;
    }

    protected void handleEvent(MouseEvent e) {
	context.processMouse(e);
    }
}
