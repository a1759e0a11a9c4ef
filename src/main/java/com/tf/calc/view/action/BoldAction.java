/*
 * Toggles bold: executeOn reads the current attributes through SelectionUtil, flips their bold
 * flag, and hands SelectionUtil.applyFont both a text attribute set and a callback on cell fonts
 * carrying the same flag.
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
 * Turns bold on or off: of the selected characters while a cell is edited, else of the selected cells.
 */
public class BoldAction extends StatefulAction {
    public static final BoldAction INSTANCE = new BoldAction();

    private BoldAction() {
	super("B");
	putValue(Action.SHORT_DESCRIPTION, "Bold");
    }

    protected void executeOn(SheetView view) {
	// If the current attributes are bold, both paths turn bold off; otherwise both turn it on.
	final boolean on = !StyleConstants.isBold(SelectionUtil.getCurrentAttributes(view));
	SimpleAttributeSet text = new SimpleAttributeSet();
	StyleConstants.setBold(text, on);
	SelectionUtil.applyFont(view, text, new UnaryOperator() {
	    public Object apply(Object font) {
		((CharFormat) font).setBold(on);
		return font;
	    }
	});
    }
}
