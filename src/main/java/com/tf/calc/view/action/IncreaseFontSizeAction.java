/*
 * Reads the current font size from the selection's attributes, finds the first entry of
 * FontSizes.VALUES larger than it, and applies that through FontSizeAction.apply.
 */
package com.tf.calc.view.action;

import com.tf.calc.view.util.SelectionUtil;
import com.tf.cvcalc.base.format.FontSizes;
import com.tf.cvcalc.view.SheetView;
import com.tf.cvcalc.view.action.StatefulAction;

import javax.swing.Action;
import javax.swing.text.StyleConstants;

/**
 * Sets the next larger size of the size list on the selected characters or cells.
 */
public class IncreaseFontSizeAction extends StatefulAction {
    public static final IncreaseFontSizeAction INSTANCE = new IncreaseFontSizeAction();

    private IncreaseFontSizeAction() {
	super("A+");
	putValue(Action.SHORT_DESCRIPTION, "Increase Font Size");
    }

    protected void executeOn(SheetView view) {
	int size = StyleConstants.getFontSize(SelectionUtil.getCurrentAttributes(view));
	int index = 0;
	// Steps past entries not larger than the current size but never beyond the last index, so a
	// size at or above the largest entry gives the largest one again.
	while (index < FontSizes.VALUES.length - 1 && Integer.parseInt((String) FontSizes.VALUES[index]) <= size) {
	    index++;
	}
	FontSizeAction.apply(view, Integer.parseInt((String) FontSizes.VALUES[index]));
    }
}
