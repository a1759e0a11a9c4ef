package com.tf.calc.view.action;

import com.tf.calc.view.CalcViewHost;
import com.tf.cvcalc.doc.CalcSheetInfo;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.view.SheetView;
import com.tf.cvcalc.view.action.StatefulAction;

import java.awt.Rectangle;

/**
 * The Sheet item of the cell menu: the sheet tab menu, shown at the active cell.
 */
public class SheetAction extends StatefulAction {
    public static final SheetAction INSTANCE = new SheetAction();

    private SheetAction() {
	super("Sheet");
    }

    protected void executeOn(SheetView view) {
	CalcViewHost host = (CalcViewHost) view;
	CalcSheetInfo selection = host.getDocument().getSelection();
	Rectangle cell = host.getView().getCellBounds(new CellRange(selection.getActiveRow(), selection
		.getActiveColumn(), selection.getActiveRow(), selection.getActiveColumn()));
	host.showPopupMenu(2, host.getView(), cell.x, cell.y + cell.height);
    }
}
