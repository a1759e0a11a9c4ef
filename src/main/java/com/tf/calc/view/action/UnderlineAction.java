/*
 * Flips the underline flag read from the current attributes, then gives SelectionUtil.applyFont
 * two forms of the change: an attribute set and a function that sets underline on a CharFormat.
 */
package com.tf.calc.view.action;

import com.tf.calc.view.util.SelectionUtil;
import com.tf.cvcalc.base.format.CharFormat;
import com.tf.cvcalc.view.SheetView;
import com.tf.cvcalc.view.action.StatefulAction;

import java.util.function.UnaryOperator;

import javax.swing.Action;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * Turns underline on or off: of the selected characters while a cell is edited, else of the selected cells.
 */
public class UnderlineAction extends StatefulAction {
    public static final UnderlineAction INSTANCE = new UnderlineAction();

    private UnderlineAction() {
	super("U");
	putValue(Action.SHORT_DESCRIPTION, "Underline");
    }

    protected void executeOn(SheetView view) {
	// Computed once, so every selected character or cell gets the same state instead of each
	// toggling on its own.
	final boolean on = !StyleConstants.isUnderline(SelectionUtil.getCurrentAttributes(view));
	SimpleAttributeSet text = new SimpleAttributeSet();
	StyleConstants.setUnderline(text, on);
	SelectionUtil.applyFont(view, text, new UnaryOperator() {
	    public Object apply(Object font) {
		((CharFormat) font).setUnderline(on);
		return font;
	    }
	});
    }
}
