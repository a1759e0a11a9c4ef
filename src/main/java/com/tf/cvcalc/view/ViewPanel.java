package com.tf.cvcalc.view;

import com.tf.cvcalc.view.edit.EditCommand2;

import javax.swing.JComponent;

/**
 * A view that paints the cells of a request, off screen.
 */
public abstract class ViewPanel extends JComponent {
    protected EditCommand2 request;

    /**
     * Keeps the last request given; subclasses read it from the field.
     */
    public void setRequest(EditCommand2 request) {
	this.request = request;
    }
}
