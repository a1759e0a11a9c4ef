package com.tf.cvcalc.doc;

/**
 * The saved state of an outline: its level.
 */
public class DrawingObject {
    private int level;

    /**
     * The level is set once here and never changed.
     */
    public DrawingObject(int level) {
	this.level = level;
    }

    public int getLevel() {
	return level;
    }
}
