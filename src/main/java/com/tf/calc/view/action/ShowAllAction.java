/*
 * Does nothing when the sheet has no AutoFilter; otherwise passes the filter's range and a
 * Runnable that calls showAll to AutoFilterAction.changeRows, instead of calling showAll directly.
 */
package com.tf.calc.view.action;

import com.tf.calc.view.CalcViewHost;
import com.tf.cvcalc.doc.AutoFilter;
import com.tf.cvcalc.view.SheetView;
import com.tf.cvcalc.view.action.StatefulAction;

/**
 * Shows every row of the filtered list again, keeping its drop-downs.
 */
public class ShowAllAction extends StatefulAction {
    public static final ShowAllAction INSTANCE = new ShowAllAction();

    private ShowAllAction() {
	super("Show All");
    }

    protected void executeOn(SheetView view) {
	CalcViewHost host = (CalcViewHost) view;
	// Final so the anonymous Runnable can capture it.
	final AutoFilter list = host.getDocument().getAutoFilter();
	if (list != null) {
	    AutoFilterAction.changeRows(host, list.getRange(), new Runnable() {
		public void run() {
		    list.showAll();
		}
	    });
	}
    }
}
