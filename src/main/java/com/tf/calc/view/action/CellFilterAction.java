package com.tf.calc.view.action;

import com.tf.calc.view.CalcViewHost;
import com.tf.cvcalc.doc.AutoFilter;
import com.tf.cvcalc.doc.CalcSheetInfo;
import com.tf.cvcalc.view.SheetView;
import com.tf.cvcalc.view.action.StatefulAction;

/**
 * Filters the list by the value of the active cell: only the rows showing it in that column stay; the
 * AutoFilter is turned on first when the list has none.
 */
public class CellFilterAction extends StatefulAction {
    public static final CellFilterAction INSTANCE = new CellFilterAction();

    private CellFilterAction() {
	super("Filter by Selected Value");
    }

    protected void executeOn(SheetView view) {
	CalcViewHost host = (CalcViewHost) view;
	CalcSheetInfo selection = host.getDocument().getSelection();
	int row = selection.getActiveRow();
	int column = selection.getActiveColumn();
	if (host.getDocument().getAutoFilter() == null) {
	    // Turning the filter on can fail when there is no list; the filter then stays null and
	    // nothing is filtered.
	    AutoFilterAction.SHARED.executeOn(view);
	}
	AutoFilter list = host.getDocument().getAutoFilter();
	// The header row, the first row of the range, is not filtered on.
	if (list != null && list.getRange().contains(row, column) && row > list.getRange().getFirstRow()) {
	    // Rows are matched by the text the cell shows.
	    AutoFilterAction.filter(host, column, list.getText(row, column));
	}
    }
}
