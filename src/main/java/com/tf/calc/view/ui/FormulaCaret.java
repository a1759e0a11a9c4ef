package com.tf.calc.view.ui;

import com.tf.cvcalc.base.format.CellFormat;
import com.tf.cvcalc.view.ui.text.EditorCaret;

import java.awt.Rectangle;

/**
 * Places the formula bar's text pane: it fills the bar, with a margin for the cell's indent.
 */
class FormulaCaret implements EditorCaret {
    final FormulaEditor owner;
    private CellFormat format;

    FormulaCaret(FormulaEditor owner) {
	this.owner = owner;
    }

    void setFormat(CellFormat format) {
	this.format = format;
	// The bounds depend on the format, so the layout must run again.
	owner.revalidate();
    }

    public Rectangle computeBounds(int x, int y, int width, int height) {
	// 8 per indent level: an indent of 2 moves the pane 16 to the right and makes it 16 narrower;
	// with no format there is no margin.
	int indent = format == null ? 0 : format.getIndent() * 8;
	return new Rectangle(x + indent, y, width - indent, height);
    }
}
