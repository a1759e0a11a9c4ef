package com.tf.calc.view.action;

import com.tf.calc.view.CalcInputEvent;
import com.tf.calc.view.CalcViewHost;
import com.tf.cvcalc.doc.CalcSheetInfo;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.view.SheetView;
import com.tf.cvcalc.view.action.StatefulAction;

import java.awt.Rectangle;

/**
 * The Sheet item of the cell menu: shows the sheet tab menu (popup 2) at the active cell.
 */
public class SheetAction extends StatefulAction {
    public static final SheetAction INSTANCE = new SheetAction();

    private SheetAction() {
	super("Sheet");
    }

    protected void executeOn(SheetView view) {
	CalcViewHost host = (CalcViewHost) view;
	CalcInputEvent pane = host.getView();
	CalcSheetInfo selection = host.getDocument().getSelection();
	Rectangle cell = pane.getCellBounds(new CellRange(selection.getActiveRow(), selection.getActiveColumn(),
		selection.getActiveRow(), selection.getActiveColumn()));
	host.showPopupMenu(2, pane, cell.x, cell.y + cell.height);
    }
}
