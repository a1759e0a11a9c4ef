package com.tf.cvcalc.view.action;

import com.tf.calc.doc.CalcSheet;
import com.tf.calc.view.CalcInputEvent;
import com.tf.calc.view.CalcViewHost;
import com.tf.cvcalc.doc.CalcSheetInfo;
import com.tf.cvcalc.view.SheetView;

/**
 * Freezes the panes at the active cell: the rows above it and the columns left of it, from the first ones shown,
 * stay while the rest scrolls; on frozen panes it frees them again. A divided view is joined first.
 */
public class FreezePaneAction extends StatefulAction {
    public static final FreezePaneAction INSTANCE = new FreezePaneAction();

    private FreezePaneAction() {
	super("Freeze Panes");
    }

    protected void executeOn(SheetView view) {
	CalcViewHost host = (CalcViewHost) view;
	CalcSheet sheet = (CalcSheet) host.getDocument();
	CalcInputEvent pane = host.getView();
	if (sheet.isFrozen()) {
	    int top = sheet.hasRowFreeze() ? sheet.getFrozenFirstRow() : pane.getFirstRow();
	    int left = sheet.hasColFreeze() ? sheet.getFrozenFirstCol() : pane.getFirstColumn();
	    sheet.setFreeze(0, 0, 0, 0);
	    pane.scrollTo(top, left);
	    return;
	}
	if (sheet.isSplit()) {
	    host.setSplit(false);
	}
	CalcSheetInfo selection = sheet.getSelection();
	int row = selection.getActiveRow();
	int column = selection.getActiveColumn();
	pane.ensureVisible(row, column);
	sheet.setFreeze(row > pane.getFirstRow() ? row : 0, column > pane.getFirstColumn() ? column : 0,
		pane.getFirstRow(), pane.getFirstColumn());
	pane.scrollTo(pane.getFirstRow(), pane.getFirstColumn());
    }
}
