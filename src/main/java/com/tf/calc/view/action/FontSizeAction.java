package com.tf.calc.view.action;

import com.tf.calc.view.util.SelectionUtil;
import com.tf.cvcalc.base.format.CharFormat;
import com.tf.cvcalc.view.SheetView;
import com.tf.cvcalc.view.action.StatefulAction;

import java.awt.event.ActionEvent;
import java.util.function.UnaryOperator;

import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * Sets the size picked or typed in the size combo box (1 to 409 points) on the selected characters or cells.
 */
public class FontSizeAction extends StatefulAction {
    public static final FontSizeAction INSTANCE = new FontSizeAction();

    private int size;

    private FontSizeAction() {
	super("Size");
	putValue(Action.SHORT_DESCRIPTION, "Font Size");
    }

    public void actionPerformed(ActionEvent e) {
	try {
	    // Decimals are rounded: 10.5 becomes 11 and 10.4 becomes 10.
	    int value = (int) Math.round(Double.parseDouble(String.valueOf(((JComboBox) e.getSource()).getSelectedItem())));
	    // Sizes outside 1..409 and text that isn't a number don't run the action; the last size
	    // stays.
	    if (value >= 1 && value <= 409) {
		size = value;
		super.actionPerformed(e);
	    }
	} catch (NumberFormatException ignored) {
	    // no size was typed
	}
    }

    protected void executeOn(SheetView view) {
	apply(view, size);
    }

    /** Sets a font size on the selected characters or cells. */
    static void apply(SheetView view, final int size) {
	SimpleAttributeSet text = new SimpleAttributeSet();
	StyleConstants.setFontSize(text, size);
	SelectionUtil.applyFont(view, text, new UnaryOperator() {
	    public Object apply(Object format) {
		((CharFormat) format).setSize(size);
		return format;
	    }
	});
    }
}
