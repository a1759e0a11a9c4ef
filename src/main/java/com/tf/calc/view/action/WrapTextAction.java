/*
 * Toggles text wrapping through one shared instance: it reads whether the current selection is
 * wrapped and gives SelectionUtil.applyFormat a function that sets the opposite wrap on each
 * format it receives.
 */
package com.tf.calc.view.action;

import com.tf.calc.view.util.SelectionUtil;
import com.tf.cvcalc.base.format.CellFormat;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.view.SheetView;
import com.tf.cvcalc.view.action.StatefulAction;

import java.util.function.BiFunction;

import javax.swing.Action;

/**
 * Makes the selected cells wrap their text over several lines, or not when the active cell already does.
 */
public class WrapTextAction extends StatefulAction {
    public static final WrapTextAction INSTANCE = new WrapTextAction();

    private WrapTextAction() {
	super("Wrap");
	putValue(Action.SHORT_DESCRIPTION, "Wrap Text");
    }

    protected void executeOn(SheetView view) {
	CalcDocument sheet = view.getCurrentDocument();
	// The flag is worked out once, before any format changes, so every format the function is
	// given gets the same value.
	final boolean wrap = !sheet.getWrapTextInfo().isWrapped(sheet.getSelection());
	SelectionUtil.applyFormat(view, new BiFunction() {
	    public Object apply(Object format, Object cell) {
		((CellFormat) format).setWrap(wrap);
		// The same format object is returned after it is changed in place.
		return format;
	    }
	});
    }
}
