package com.tf.calc.view.action;

import com.tf.calc.view.edit.PasteCommandBuilder;
import com.tf.cvcalc.ctrl.edit.PasteModeDetector;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.util.RangeListUtil;
import com.tf.cvcalc.view.SheetView;
import com.tf.cvcalc.view.action.StatefulAction;
import com.tf.cvcalc.view.edit.EditCommand;
import com.tf.cvcalc.view.edit.EditCommand2;
import com.tf.cvcalc.view.edit.ContextClipboardData;
import com.tf.cvcalc.view.edit.SheetEditContext;

import java.awt.Toolkit;

/**
 * Copies the selected cells to the clipboard; they stay outlined until Esc or the next edit.
 */
public class CopyAction extends StatefulAction {
    public static final CopyAction INSTANCE = new CopyAction();

    private CopyAction() {
	super("Copy", new com.tf.cvcalc.ctrl.CommandState[] { com.tf.calc.view.ui.NonChartSelectionState.instance });
    }

    protected void executeOn(SheetView view) {
	copy(view, 0);
    }

    /**
     * Puts the selected cells on the system clipboard (for this program, and as text and HTML for others)
     * and makes them the pending copy (operation 0) or cut (1).
     */
    public static void copy(SheetView view, int operation) {
	CalcDocument sheet = view.getSheet();
	// Selected shapes win over cells: when any are selected, only the shapes are copied or cut.
	if (sheet.getSelectedShapes().getShapeCount() > 0) {
	    copyShapes(view, operation);
	    return;
	}
	PasteCommandBuilder request = request(view, sheet, RangeListUtil.copyRanges(sheet.getSelection().getRanges()),
		operation);
	Toolkit.getDefaultToolkit().getSystemClipboard().setContents(request, null);
	// EditPasteAction refuses a cut whose request is no longer the registry's current one.
	EditCommand.registry.record(request);
    }

    /** @return the request that copies (operation 0) or cuts (1) ranges of a sheet of the view's book */
    static PasteCommandBuilder request(SheetView view, CalcDocument sheet, CellRange[] ranges, int operation) {
	// The paste mode is detected from the source ranges when the copy is made, not at paste time.
	EditCommand2 command = new EditCommand2(operation, PasteModeDetector.detect(sheet, ranges));
	command.setOption("bookView", view);
	command.setOption("book", sheet.getBook());
	command.setOption("sheet", sheet);
	command.setOption("ranges", ranges);
	return new PasteCommandBuilder(command);
    }

    /**
     * Puts copies of the selected shapes on the clipboard: this program pastes the shapes,
     * others the first picture. A cut (1) takes the shapes off the sheet.
     */
    private static void copyShapes(SheetView view, int operation) {
	CalcDocument sheet = view.getSheet();
	EditCommand2 command = new EditCommand2(operation);
	command.setOption("bookView", view);
	command.setOption("sheet", sheet);
	command.setOption("shapes", sheet.getSelectedShapes());
	ContextClipboardData data = new ContextClipboardData(new SheetEditContext(command));
	Toolkit.getDefaultToolkit().getSystemClipboard().setContents(data, null);
	// The registry is flushed instead of given a request, because a shape copy is no pending cell
	// copy.
	EditCommand.registry.flush();
	// A cut deletes the shapes only after the clipboard holds their copies.
	if (operation == 1) {
	    view.getView().deleteSelectedShapes();
	}
    }
}
