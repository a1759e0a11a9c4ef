package com.tf.cvcalc.view.ui;

/**
 * A control that shows a value, such as a font name.
 */
public interface ValueComponent {
    public boolean isEnabled();

    /**
     * Sets the shown value; its type depends on the control, such as a font name.
     */
    public void setValue(Object value);
}
