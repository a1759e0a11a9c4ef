package com.tf.calc.view.action;

/**
 * The Column item of the cell menu: the commands on the selected columns, shown as a menu at the active cell;
 * also the Delete and Width... commands themselves.
 */
public class ColumnAction extends RowAction {
    public static final ColumnAction INSTANCE = new ColumnAction("Column", 0);

    public static final ColumnAction DELETE = new ColumnAction("Delete", 1);

    public static final ColumnAction WIDTH = new ColumnAction("Width...", 2);

    private ColumnAction(String name, int command) {
	// RowAction gets false here; commands 0, 1 and 2 are the menu, Delete and Width....
	super(name, false, command);
    }
}
