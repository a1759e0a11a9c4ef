/*
 * Paints the formula editor by handing the sheet view the editor's format and the editor
 * component's full bounds, and skips painting entirely while no format is set.
 */
package com.tf.calc.view.ui;

import com.tf.cvcalc.view.ui.text.ContentPainter;

import java.awt.Graphics;

/**
* Paints the content of the formula editor.
*/
class CanvasPainter implements ContentPainter {
	final FormulaEditor owner;

	CanvasPainter(FormulaEditor owner) {
		this.owner = owner;
	}

	public void paint(Graphics g) {
		if (FormulaEditor.getFormat(owner) == null)	return;
		FormulaEditor.getSheetView(owner).paintContent(g, FormulaEditor.getFormat(owner), 0, 0, owner.getEditorComponent().getWidth(), owner.getEditorComponent().getHeight());
	}
}
