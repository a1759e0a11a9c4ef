/*
 * With a cell in edit and a text editor current, only the editor's text is selected. Otherwise a
 * new selection from row 0, column 0 to the sheet's getMaxRow and getMaxColumn goes to the view.
 */
package com.tf.calc.view.action;

import com.tf.calc.view.CalcViewHost;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CalcSheetInfo;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.view.SheetView;
import com.tf.cvcalc.view.action.StatefulAction;
import com.tf.cvcalc.view.ui.text.EditComponentRegistry;

import javax.swing.text.JTextComponent;

/**
 * Selects all the text of the cell being edited, or else the whole sheet (Ctrl+A).
 */
public class SelectAllAction extends StatefulAction {
    public static final SelectAllAction INSTANCE = new SelectAllAction();

    private SelectAllAction() {
	super("Select All");
    }

    protected void executeOn(SheetView view) {
	CalcViewHost host = (CalcViewHost) view;
	if (host.isEditing() && EditComponentRegistry.getCurrentComponent() instanceof JTextComponent) {
	    ((JTextComponent) EditComponentRegistry.getCurrentComponent()).selectAll();
	    return;
	}
	CalcDocument sheet = host.getDocument();
	CalcSheetInfo selection = new CalcSheetInfo(sheet.getSheetIndex(), new CellRange(0, 0, sheet.getMaxRow(),
		sheet.getMaxColumn()));
	// Carries over the previous active row and column, so selecting everything does not move the
	// active cell.
	selection.setActiveCell(sheet.getSelection().getActiveRow(), sheet.getSelection().getActiveColumn());
	host.getView().select(selection);
    }
}
