package com.tf.calc.view.action;

import com.tf.calc.doc.CalcSheet;
import com.tf.calc.view.CalcViewHost;
import com.tf.calc.view.ui.UnprotectedSheetState;
import com.tf.cvcalc.base.CellChangeEvent;
import com.tf.cvcalc.ctrl.CommandState;
import com.tf.cvcalc.doc.CalcSheetInfo;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.RowStyle;
import com.tf.cvcalc.doc.RowStyleTable;
import com.tf.cvcalc.view.SheetView;
import com.tf.cvcalc.view.action.StatefulAction;

import java.awt.Rectangle;

import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

/**
 * The Row item of the cell menu: the commands on the selected rows (insert, delete, hide, unhide, height)
 * shown as a menu at the active cell; also the Delete and Height... commands themselves.
 */
public class RowAction extends StatefulAction {
    /**
     * All three are built with rows true. Command 0 shows the menu, 1 deletes and 2 asks for a
     * size.
     */
    public static final RowAction INSTANCE = new RowAction("Row", true, 0);

    public static final RowAction DELETE = new RowAction("Delete", true, 1);

    public static final RowAction HEIGHT = new RowAction("Height...", true, 2);

    private boolean rows;
    private int command;

    /**
     * When rows is false, the same commands work on columns.
     */
    protected RowAction(String name, boolean rows, int command) {
	super(name, new CommandState[] { UnprotectedSheetState.instance });
	this.rows = rows;
	this.command = command;
    }

    protected void executeOn(SheetView view) {
	CalcViewHost host = (CalcViewHost) view;
	if (command == 1) {
	    // Code 4 of SelectionAction.edit deletes rows and code 5 deletes columns.
	    SelectionAction.edit(host, rows ? 4 : 5);
	} else if (command == 2) {
	    resize(host);
	} else {
	    // The menu holds the actions themselves, so each item shows that action's own enabled
	    // state.
	    Action[] commands = rows ? new Action[] { InsertRowsAction.INSTANCE, DELETE, HideAction.HIDE_ROWS,
		    HideAction.UNHIDE_ROWS, HEIGHT } : new Action[] { InsertColumnsAction.INSTANCE, ColumnAction.DELETE,
		    HideAction.HIDE_COLUMNS, HideAction.UNHIDE_COLUMNS, ColumnAction.WIDTH };
	    JPopupMenu menu = new JPopupMenu();
	    for (int i = 0; i < commands.length; i++) {
		menu.add(commands[i]);
	    }
	    ((javax.swing.JMenuItem) menu.getComponent(0)).setText("Insert");
	    // The menu opens just below the active cell.
	    Rectangle cell = host.getView().getCellBounds(host.getDocument().getSelection().getActiveCell());
	    menu.show(host.getView(), cell.x, cell.y + cell.height);
	}
    }

    /** Asks for the height of the selected rows (the width of the selected columns) in pixels and sets it, undoably. */
    private void resize(CalcViewHost host) {
	CalcSheet sheet = (CalcSheet) host.getDocument();
	CalcSheetInfo selection = sheet.getSelection();
	RowStyleTable table = rows ? sheet.getRowStyles() : sheet.getColumns();
	// The dialog starts with the size of the active row, or of the active column.
	String answer = JOptionPane.showInputDialog(host, rows ? "Row height:" : "Column width:", String.valueOf(table
		.getSize(rows ? selection.getActiveRow() : selection.getActiveColumn())));
	int size;
	try {
	    // Cancelling returns null, and trim then throws; a non-number throws when parsed. Both are
	    // caught below. A negative number becomes 0.
	    size = Math.max(0, Integer.parseInt(answer.trim()));
	} catch (RuntimeException e) {
	    return; // cancelled, or not a number
	}
	// A copy of the table from before the change, so the undo edit can restore it.
	RowStyleTable before = (RowStyleTable) table.clone();
	for (int i = 0; i < selection.getRangeCount(); i++) {
	    CellRange range = selection.getRange(i);
	    if (rows) {
		table.setSize(range.getFirstRow(), range.getLastRow(), size);
		for (int row = range.getFirstRow(); row <= range.getLastRow(); row++) {
		    // Each row gets the CUSTOM_HEIGHT flag; its other option bits are kept.
		    table.getRow(row).setOptions((short) (table.getRow(row).getOptions() | RowStyle.CUSTOM_HEIGHT));
		}
	    } else {
		// Columns get only the new size, with no flag.
		table.setSize(range.getFirstColumn(), range.getLastColumn(), size);
	    }
	}
	// All ranges of the selection are posted as one undo step.
	postSizes(host, rows, before);
    }

    /** Posts the change of the active sheet's row heights (column widths) from their table before it, as one step. */
    public static void postSizes(CalcViewHost host, boolean rows, RowStyleTable before) {
	CalcSheet sheet = (CalcSheet) host.getDocument();
	RowStyleTable table = rows ? sheet.getRowStyles() : sheet.getColumns();
	// The table after the change is cloned, giving the edit its own snapshot next to the one taken
	// before.
	host.getUndoSupport().postEdit(new HideAction.ColumnsEdit(sheet, rows, before, (RowStyleTable) table.clone()));
	host.getView().repaint();
	host.getChangeListener().propertyChange(new CellChangeEvent(host, "sizeChanged", null, null));
    }
}
