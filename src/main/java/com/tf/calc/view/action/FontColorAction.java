/*
 * Stores the colour picked in the chooser, or black when none is picked. On execution, it hands
 * SelectionUtil.applyFont two things: a Swing attribute set with that foreground for edited text,
 * and a function that sets the packed RGB on cell fonts.
 */
package com.tf.calc.view.action;

import com.tf.calc.view.util.SelectionUtil;
import com.tf.common.control.TFColorChooser;
import com.tf.cvcalc.base.format.CharFormat;
import com.tf.cvcalc.view.SheetView;
import com.tf.cvcalc.view.action.StatefulAction;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.util.function.UnaryOperator;

import javax.swing.Action;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * Colours the selected characters or cells with the colour of the font colour button.
 */
public class FontColorAction extends StatefulAction {
    public static final FontColorAction INSTANCE = new FontColorAction();

    /**
     * Starts as black, so a run before any pick still has a colour.
     */
    private Color color = Color.black;

    private FontColorAction() {
	super("Color");
	putValue(Action.SHORT_DESCRIPTION, "Font Color");
    }

    public void actionPerformed(ActionEvent e) {
	Color picked = ((TFColorChooser) e.getSource()).getSelectedColor();
	// A null pick resets the colour to black rather than keeping the previous one.
	color = picked == null ? Color.black : picked;
	super.actionPerformed(e);
    }

    protected void executeOn(SheetView view) {
	// Alpha masked off: opaque blue 0xFF0000FF gives 0x0000FF for the CharFormat.
	final int rgb = color.getRGB() & 0xffffff;
	SimpleAttributeSet text = new SimpleAttributeSet();
	StyleConstants.setForeground(text, color);
	SelectionUtil.applyFont(view, text, new UnaryOperator() {
	    public Object apply(Object format) {
		((CharFormat) format).setColor(rgb);
		return format;
	    }
	});
    }
}
