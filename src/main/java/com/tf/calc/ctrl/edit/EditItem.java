package com.tf.calc.ctrl.edit;

/**
 * A cell of a fill line: how its value changes along the fill, and whether another line holds the same.
 */
public class EditItem {
    private int transitionType;
    /**
     * False until set.
     */
    private boolean duplicate;

    /**
     * The type is fixed when the item is made; see getTransitionType for its values.
     */
    public EditItem(int transitionType) {
	this.transitionType = transitionType;
    }

    /** @return 2 a number, 7 a date, 8 a time, 1 text, 3 a formula, 9 nothing to compare */
    public int getTransitionType() {
	return transitionType;
    }

    public void setDuplicate(boolean duplicate) {
	this.duplicate = duplicate;
    }

    public boolean isDuplicate() {
	return duplicate;
    }
}
