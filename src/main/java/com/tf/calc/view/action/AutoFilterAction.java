package com.tf.calc.view.action;

import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.CalcSortModel;
import com.tf.calc.view.CalcViewHost;
import com.tf.calc.view.undo.HiddenRangeUndoEdit;
import com.tf.calc.view.util.SelectionUtil;
import com.tf.cvcalc.doc.AutoFilter;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.view.SheetView;
import com.tf.cvcalc.view.action.StatefulAction;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

/**
 * Turns the AutoFilter of the list of the active cell on (a drop-down on each header) or off (every row
 * shown again).
 */
public class AutoFilterAction extends StatefulAction {
    public static final AutoFilterAction SHARED = new AutoFilterAction();

    /**
     * INSTANCE and SHARED are the same object.
     */
    public static final AutoFilterAction INSTANCE = SHARED;

    private AutoFilterAction() {
	super("AutoFilter");
    }

    protected void executeOn(SheetView view) {
	CalcViewHost host = (CalcViewHost) view;
	CalcSheet sheet = (CalcSheet) host.getDocument();
	final AutoFilter old = sheet.getAutoFilter();
	if (old != null) {
	    // Turning the filter off first shows every row of its range, as an undoable edit, then
	    // drops the filter.
	    changeRows(host, old.getRange(), new Runnable() {
		public void run() {
		    old.showAll();
		}
	    });
	    sheet.setAutoFilter(null);
	} else {
	    CalcSortModel list = new CalcSortModel(sheet, sheet.getSelection());
	    // With no list around the selection, a warning is shown and nothing changes.
	    if (!list.canSort()) {
		SelectionUtil.showMessage("ID_MSG_NO_LIST_FOUND", JOptionPane.WARNING_MESSAGE);
		return;
	    }
	    sheet.setAutoFilter(new AutoFilter(sheet, list.getAutoFilter().getRange()));
	}
	host.getView().repaint();
    }

    /** Keeps the rows of the filtered list whose cell of the column shows the value; null keeps all. */
    public static void filter(CalcViewHost host, final int column, final String value) {
	// Requires an AutoFilter on the sheet.
	final AutoFilter list = host.getDocument().getAutoFilter();
	changeRows(host, list.getRange(), new Runnable() {
	    public void run() {
		list.filter(column, value);
	    }
	});
    }

    /** Shows the values of a column of the filtered list to pick the one to keep. */
    public static void showValues(final CalcViewHost host, final int column, int x, int y) {
	JPopupMenu menu = new JPopupMenu();
	List values = host.getDocument().getAutoFilter().getValues(column);
	// A null entry first becomes "(All)", and an empty value becomes "(Blanks)".
	values.add(0, null);
	for (int i = 0; i < values.size(); i++) {
	    final String value = (String) values.get(i);
	    JMenuItem item = new JMenuItem(value == null ? "(All)" : value.length() == 0 ? "(Blanks)" : value);
	    item.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    filter(host, column, value);
		}
	    });
	    menu.add(item);
	}
	menu.show(host.getView(), x, y);
    }

    /** Runs a change of the hidden rows of a range as an undoable edit. */
    static void changeRows(CalcViewHost host, CellRange rows, Runnable change) {
	CalcSheet sheet = (CalcSheet) host.getDocument();
	// The edit covers the rows from the first to the last of the range.
	HiddenRangeUndoEdit edit = new HiddenRangeUndoEdit(host.getView(), sheet, sheet.getSelection(), rows
		.getFirstRow(), rows.getLastRow());
	// The undo state has to be taken before the change and the redo state after it, or the edit
	// records nothing.
	edit.captureUndoState();
	change.run();
	edit.captureRedoState();
	host.getUndoSupport().postEdit(edit);
	host.getView().repaint();
    }
}
