package com.tf.calc.view.action;

import com.tf.calc.view.CalcInputEvent;
import com.tf.calc.view.CalcViewHost;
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
	// The menu is placed just below the active cell's bounds.
	Rectangle cell = pane.getCellBounds(host.getDocument().getSelection().getActiveCell());
	// Popup 2 is the sheet tab menu.
	host.showPopupMenu(2, pane, cell.x, cell.y + cell.height);
    }
}
