package com.tf.common.abs;

import java.awt.Component;

/**
 * Where a job shows its dialogs and windows: the component they belong to.
 */
public class DisplayContext {
    /**
     * Kept as given, null included; getOwner hands it back unchanged.
     */
    private final Component owner;

    public DisplayContext(Component owner) {
	this.owner = owner;
    }

    /** @return the component the dialogs are shown over, or null */
    public Component getOwner() {
	return owner;
    }
}
