package com.tf.calc.view.action;

import com.tf.calc.view.CalcViewHost;
import com.tf.calc.view.util.SelectionUtil;
import com.tf.calc.view.edit.CallbackEdit;
import com.tf.calc.view.edit.EditExecutor;
import com.tf.calc.view.edit.PasteOptions;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CalcDocumentSet;
import com.tf.cvcalc.doc.CalcSheetInfo;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.view.SheetView;
import com.tf.cvcalc.view.action.StatefulAction;
import com.tf.cvcalc.view.edit.EditRequest;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Renames the active sheet in place on its tab (INSTANCE), or moves it before another sheet (MOVE); also
 * copies a sheet, as a tab dragged with Ctrl does.
 */
public class WorksheetOptionAction extends StatefulAction {
    public static final WorksheetOptionAction INSTANCE = new WorksheetOptionAction("Rename");

    public static final WorksheetOptionAction MOVE = new WorksheetOptionAction("Move...");

    private WorksheetOptionAction(String name) {
	super(name, new com.tf.cvcalc.ctrl.CommandState[] { com.tf.calc.view.ui.SheetCommandState.instance });
    }

    protected void executeOn(SheetView view) {
	CalcViewHost host = (CalcViewHost) view;
	CalcDocumentSet book = host.getBook();
	if (this == INSTANCE) {
	    host.editSheetName(book.getActiveSheetIndex());
	    return;
	}
	// One extra slot holds the move-to-end entry.
	String[] places = new String[book.getSheetCount() + 1];
	for (int i = 0; i < book.getSheetCount(); i++) {
	    places[i] = book.getName(i);
	}
	places[places.length - 1] = "(move to end)";
	Object before = JOptionPane.showInputDialog(SwingUtilities.getWindowAncestor(host), "Before sheet:", "Move",
		JOptionPane.QUESTION_MESSAGE, null, places, places[0]);
	if (before != null) {
	    // The end entry is compared by identity, so a sheet that happens to carry the same name
	    // still maps to its own index.
	    int to = before == places[places.length - 1] ? book.getSheetCount() : book.getSheetIndex((String) before);
	    move(host, book.getActiveSheetIndex(), to);
	}
    }

    /** Moves a sheet before the sheet at a position (the sheet count: to the end); it stays active. */
    public static void move(CalcViewHost host, int from, int before) {
	// The sheet is counted out of the places after it. From 1 before 4 gives 3; a before of from
	// or from+1 leaves it in place.
	int to = before > from ? before - 1 : before;
	if (to != from) {
	    host.getBook().moveSheet(from, to);
	    WorksheetMenuAction.sheetsMoved(host, to);
	}
    }

    /**
     * Puts a copy of a sheet (its cells, formats, merges, comments and sizes, taken as a copy and paste of all its
     * cells) before the sheet at a position (the sheet count: at the end), named like "Sheet1 (2)"; it becomes active.
     */
    public static void copy(CalcViewHost host, int from, int before) {
	CalcDocumentSet book = host.getBook();
	// The source is taken before the insert, which shifts the indexes of sheets at or after
	// before.
	CalcDocument source = book.getSheet(from);
	// A trailing " (n)" is removed, so a copy of "Sheet1 (2)" becomes "Sheet1 (3)" rather than
	// "Sheet1 (2) (2)".
	String name = book.getName(from).replaceFirst(" \\(\\d+\\)$", "");
	// The first free number from 2 is used.
	int n = 2;
	while (book.getSheetIndex(name + " (" + n + ")") >= 0) {
	    n++;
	}
	book.insertSheet(before, name + " (" + n + ")");
	// The copy covers every cell of the sheet.
	CellRange[] all = { new CellRange(0, 0, CellRange.MAX_ROW, CellRange.MAX_COLUMN) };
	PasteOptions options = new PasteOptions(false);
	options.setOption("bookView", host);
	options.setOption("sheet", book.getSheet(before));
	// Pasted at the top-left cell of the new sheet.
	options.setOption("ranges", new CellRange[] { new CellRange(0, 0, 0, 0) });
	// When the flavor is not supported, the new sheet stays in the book without the copied cells.
	try {
	    new EditExecutor((CallbackEdit) CopyAction.request(host, source, all, 0).getTransferData(
		    EditRequest.localFlavor)).execute(options);
	} catch (java.awt.datatransfer.UnsupportedFlavorException e) {
	}
	// The new sheet starts with only its top-left cell selected.
	book.getSheet(before).setSelection(new CalcSheetInfo(before, new CellRange(0, 0, 0, 0)));
	WorksheetMenuAction.sheetsMoved(host, before);
    }

    /**
     * @return the id of the message that refuses a new name for a sheet: empty, or the name of another sheet;
     *         null when the name will do
     */
    public static String checkName(CalcDocumentSet book, int index, String name) {
	// A name of only whitespace counts as empty.
	if (name.trim().length() == 0) {
	    return "ID_MSG_SHEET_NAME_EMPTY";
	}
	int other = book.getSheetIndex(name);
	// A sheet's own current name is accepted, so renaming a sheet to its own name passes.
	return other >= 0 && other != index ? "ID_MSG_SHEET_NAME_EXISTS" : null;
    }

    /** Renames a sheet, or tells why the name will not do. @return true when renamed */
    public static boolean rename(CalcViewHost host, int index, String name) {
	String refusal = checkName(host.getBook(), index, name);
	if (refusal != null) {
	    SelectionUtil.showMessage(refusal, JOptionPane.WARNING_MESSAGE);
	    return false;
	}
	host.getBook().getSheet(index).setName(name);
	// Tabs and listeners are refreshed only after a rename that succeeded.
	host.refreshTabs();
	host.getChangeListener().refresh();
	return true;
    }
}
