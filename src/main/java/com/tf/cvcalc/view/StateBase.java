package com.tf.cvcalc.view;

/**
 * The state of a view's mouse work: what the pointer is over, whether a reference selection is on, and
 * whether the selection feedback is shown.
 */
public class StateBase {
    /**
     * Defaults: pointer over the cells (0), no reference selection, feedback off.
     */
    private byte pointerKind;
    private boolean active;
    private boolean enabled;

    public byte getPointerKind() {
	return pointerKind;
    }

    /** Sets what the pointer is over: 0 the cells, CalcViewConstants.REFERENCE_POINTER an outline. */
    public void setPointerKind(byte kind) {
	pointerKind = kind;
    }

    /** @return true while a reference selection goes on */
    public boolean isActive() {
	return active;
    }

    public void setActive(boolean active) {
	this.active = active;
    }

    /** Turns on or off the showing of the outline under the pointer as selected. */
    public void setEnabled(boolean enabled) {
	this.enabled = enabled;
    }
}
