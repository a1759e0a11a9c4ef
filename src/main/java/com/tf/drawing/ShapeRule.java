package com.tf.drawing;

/**
 * A rule that keeps a shape attached to something.
 */
public class ShapeRule {
    /**
     * Rules are matched by this id alone.
     */
    private int ruleId;

    public ShapeRule(int ruleId) {
	this.ruleId = ruleId;
    }

    public int getRuleId() {
	return ruleId;
    }
}
