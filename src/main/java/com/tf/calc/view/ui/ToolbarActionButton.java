/*
 * Toggle button that takes its action property change listener from its factory, falling back to
 * the superclass listener when bindPropertyListener returns null.
 */
package com.tf.calc.view.ui;

import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.Icon;

/**
 * Toggle button whose action property change listener can be supplied by
 * its factory.
 *
 */
class ToolbarActionButton extends ToolbarToggleButton {

    final ToolbarButtonFactory owner;

    ToolbarActionButton(ToolbarButtonFactory owner, String text, Icon icon) {
        super(text, icon);
        this.owner = owner;
    }

    @Override
    protected PropertyChangeListener createActionPropertyChangeListener(
            Action action) {

        PropertyChangeListener pcl = ToolbarButtonFactory.bindPropertyListener(owner, this);

        if (pcl == null) {
            pcl = super.createActionPropertyChangeListener(action);
        }

        return pcl;
    }

}
