/*
 * Keeps the trimmed name chosen in the font combo box. When the action runs, it applies that name
 * through SelectionUtil.applyFont, both as a font family attribute for edited text and as the
 * CharFormat name for cell fonts.
 */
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
 * Sets the font picked in the font combo box on the selected characters or cells.
 */
public class FontNameAction extends StatefulAction {
    public static final FontNameAction INSTANCE = new FontNameAction();

    private String name;

    private FontNameAction() {
	super("Font");
	putValue(Action.SHORT_DESCRIPTION, "Font");
    }

    public void actionPerformed(ActionEvent e) {
	Object item = ((JComboBox) e.getSource()).getSelectedItem();
	// A null or blank item neither changes name nor runs the action; an item such as " Serif " is
	// stored as Serif.
	if (item != null && item.toString().trim().length() > 0) {
	    name = item.toString().trim();
	    super.actionPerformed(e);
	}
    }

    protected void executeOn(SheetView view) {
	// Read once so the attribute set and the function use the same name.
	final String font = name;
	SimpleAttributeSet text = new SimpleAttributeSet();
	StyleConstants.setFontFamily(text, font);
	SelectionUtil.applyFont(view, text, new UnaryOperator() {
	    public Object apply(Object format) {
		((CharFormat) format).setName(font);
		return format;
	    }
	});
    }
}
