/*
 * Records the colour picked in a TFColorChooser each time the action fires, and when the base
 * class runs it on a sheet view, hands SelectionUtil.applyFormat a function that writes that
 * colour into each cell format it is given.
 */
package com.tf.calc.view.action;

import com.tf.calc.view.util.SelectionUtil;
import com.tf.common.control.TFColorChooser;
import com.tf.cvcalc.base.format.CellFormat;
import com.tf.cvcalc.view.SheetView;
import com.tf.cvcalc.view.action.StatefulAction;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.util.function.BiFunction;

import javax.swing.Action;

/**
 * Fills the selected cells with the colour of the fill colour button, or with none.
 */
public class FillColorAction extends StatefulAction {
    public static final FillColorAction INSTANCE = new FillColorAction();

    private int fill;

    private FillColorAction() {
	super("Fill");
	putValue(Action.SHORT_DESCRIPTION, "Fill Color");
    }

    public void actionPerformed(ActionEvent e) {
	Color color = ((TFColorChooser) e.getSource()).getSelectedColor();
	// No colour picked is stored as -1; otherwise the alpha byte is masked off, so opaque red
	// 0xFFFF0000 becomes 0xFF0000.
	fill = color == null ? -1 : color.getRGB() & 0xffffff;
	super.actionPerformed(e);
    }

    protected void executeOn(SheetView view) {
	// Copied into a final local for the anonymous function, because the single shared instance
	// overwrites the field on each actionPerformed.
	final int color = fill;
	SelectionUtil.applyFormat(view, new BiFunction() {
	    public Object apply(Object format, Object cell) {
		((CellFormat) format).setFillColor(color);
		return format;
	    }
	});
    }
}
