package com.tf.cvcalc.view.ui;

/**
 * The modes a view can be in. This program has no chart editing, so its chart mode is never on.
 */
public class ViewModes {
    public static final ViewModes chartMode = new ViewModes();

    /**
     * Nothing here sets this field, so isOn always returns false.
     */
    private boolean on;

    public boolean isOn() {
	return on;
    }
}
