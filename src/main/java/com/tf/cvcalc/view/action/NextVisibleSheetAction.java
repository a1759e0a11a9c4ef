/*
 * Selects the first sheet after the active one that is not hidden, by scanning indexes upward.
 */
package com.tf.cvcalc.view.action;

import com.tf.calc.view.CalcViewHost;
import com.tf.cvcalc.doc.CalcDocumentSet;
import com.tf.cvcalc.view.SheetView;

/**
 * Makes the next sheet that is not hidden the active one (Ctrl+PgDn).
 */
public class NextVisibleSheetAction extends StatefulAction {
    public static final NextVisibleSheetAction INSTANCE = new NextVisibleSheetAction();

    private NextVisibleSheetAction() {
	super("Next Sheet");
    }

    protected void executeOn(SheetView view) {
	CalcDocumentSet book = view.getDocumentSet();
	// E.g. active index 1 of four sheets with index 2 hidden selects 3; on the last sheet, or with
	// every later sheet hidden, nothing changes.
	for (int i = book.getActiveSheetIndex() + 1; i >= 0 && i < book.getSheetCount(); i++) {
	    if (!book.isHidden(i)) {
		((CalcViewHost) view).selectSheet(i);
		return;
	    }
	}
    }
}
