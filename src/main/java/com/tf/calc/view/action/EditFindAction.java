package com.tf.calc.view.action;

import com.tf.calc.doc.CalcSheet;
import com.tf.calc.view.CalcViewHost;
import com.tf.calc.view.undo.DataUndoEdit;
import com.tf.calc.view.undo.ReplaceAllCellsEdit;
import com.tf.calc.view.util.SelectionUtil;
import com.tf.cvcalc.base.CellChangeEvent;
import com.tf.cvcalc.doc.CalcSheetInfo;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.CellRecord;
import com.tf.cvcalc.doc.util.CellContent;
import com.tf.cvcalc.view.SheetView;
import com.tf.cvcalc.view.action.StatefulAction;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Find (Ctrl+F): a dialog that finds the next cell whose text holds the searched text (case ignored) and
 * replaces it in one cell or in all of them.
 */
public class EditFindAction extends StatefulAction implements com.tf.cvcalc.ctrl.ConditionListener {
    public static final EditFindAction INSTANCE = new EditFindAction();

    private EditFindAction() {
	super("Find...");
	// This registration drives onStateChanged; without it, the action would not follow open
	// dialogs.
	com.tf.calc.view.ui.DialogOpenCheck.instance.addListener(this);
    }

    /** Enables the action while no dialog of the window is open. */
    public void onStateChanged(com.tf.cvcalc.ctrl.ActionCondition condition) {
	setEnabled(condition.isEnabled());
    }

    protected void executeOn(SheetView view) {
	show((CalcViewHost) view);
    }

    /** Shows the Find and Replace dialog of the window. */
    static void show(final CalcViewHost host) {
	// Each call builds a new dialog; nothing here keeps or reuses an earlier one.
	final JDialog dialog = new com.tf.calc.view.dlg.CalcDialog(host.getOwnerFrame(), "Find and Replace", false);
	final JTextField find = new JTextField(20);
	final JTextField replace = new JTextField(20);
	JPanel fields = new JPanel(new GridLayout(2, 2, 4, 4));
	fields.add(new JLabel("Find what:"));
	fields.add(find);
	fields.add(new JLabel("Replace with:"));
	fields.add(replace);
	JPanel buttons = new JPanel();
	String[] names = { "Find Next", "Replace", "Replace All", "Close" };
	for (int i = 0; i < names.length; i++) {
	    // A final copy of the index is kept for the listener: 0 is Find Next, 1 Replace, 2 Replace
	    // All and 3 Close.
	    final int button = i;
	    JButton each = new JButton(names[i]);
	    each.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    if (button == 3) {
			dialog.dispose();
		    } else if (button == 2) {
			int count = replaceAll(host, find.getText(), replace.getText());
			// A count of -1 means a protected sheet refused the replace, and then no count is
			// shown.
			if (count >= 0) {
			    JOptionPane.showMessageDialog(dialog, count + " replacement(s) made.");
			}
		    } else if (!(button == 0 ? findNext(host, find.getText()) : replace(host, find.getText(),
			    replace.getText()))) {
			// Find Next and Replace share this message; Replace on a protected sheet returns true,
			// so it stays silent.
			SelectionUtil.showMessage("ID_MSG_NOT_FOUND", JOptionPane.INFORMATION_MESSAGE);
		    }
		}
	    });
	    buttons.add(each);
	}
	dialog.getContentPane().add(fields, BorderLayout.CENTER);
	dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
	// Enter runs Find Next.
	dialog.getRootPane().setDefaultButton((JButton) buttons.getComponent(0));
	dialog.pack();
	dialog.setLocationRelativeTo(host);
	dialog.setVisible(true);
    }

    /** @return true when the text of the cell holds the searched text */
    private static boolean matches(CalcSheet sheet, int row, int column, String text) {
	String cell = sheet.getCellText(row, column);
	// Empty search text matches nothing, so an empty field always reports not found; case is
	// ignored, so "Total" holds "TOT".
	return text.length() > 0 && cell != null && cell.toLowerCase().indexOf(text.toLowerCase()) >= 0;
    }

    /** @return the cells of the sheet holding the text, row by row */
    private static List findAll(CalcSheet sheet, String text) {
	List found = new ArrayList();
	// findNext takes the first entry past the active cell, so the result order is the iteration
	// order of these maps.
	for (Iterator rows = sheet.getRows().values().iterator(); rows.hasNext();) {
	    CellRecord record = (CellRecord) rows.next();
	    for (Iterator columns = record.getCells().keySet().iterator(); columns.hasNext();) {
		int column = ((Integer) columns.next()).intValue();
		if (matches(sheet, record.getRow(), column, text)) {
		    found.add(new int[] { record.getRow(), column });
		}
	    }
	}
	return found;
    }

    /** Selects the next cell after the active one holding the text, from the top after the last. @return false when none does */
    public static boolean findNext(CalcViewHost host, String text) {
	CalcSheet sheet = (CalcSheet) host.getDocument();
	List found = findAll(sheet, text);
	if (found.isEmpty()) {
	    return false;
	}
	CalcSheetInfo selection = sheet.getSelection();
	// Cells are compared by row * 65536 + column, so row 2, column 3 gives 131075, which comes
	// after row 1, column 500 at 66036; the order holds while columns stay below 65536.
	long active = (long) selection.getActiveRow() * 65536 + selection.getActiveColumn();
	// The first match is the default, so after the last match the search wraps to the top; the
	// strict > skips the active cell itself.
	int[] next = (int[]) found.get(0);
	for (int i = 0; i < found.size(); i++) {
	    int[] cell = (int[]) found.get(i);
	    if ((long) cell[0] * 65536 + cell[1] > active) {
		next = cell;
		break;
	    }
	}
	host.getView().selectCell(next[0], next[1]);
	return true;
    }

    /**
     * Replaces the text in the active cell when it holds it, then finds the next; a protected sheet refuses it.
     * @return false when no cell holds it
     */
    public static boolean replace(CalcViewHost host, String text, String by) {
	CalcSheet sheet = (CalcSheet) host.getDocument();
	if (SelectionUtil.isProtectedSheet(sheet)) {
	    // This returns true on a protected sheet so the dialog shows no not-found message, and
	    // nothing changes.
	    return true;
	}
	CalcSheetInfo selection = sheet.getSelection();
	if (matches(sheet, selection.getActiveRow(), selection.getActiveColumn(), text)) {
	    // Only an active cell that holds the text is changed, and each such replace is its own
	    // undo step; the selection moves on either way.
	    host.getUndoSupport().postEdit(put(host, selection.getActiveRow(), selection.getActiveColumn(), text, by));
	    refresh(host);
	}
	return findNext(host, text);
    }

    /**
     * Replaces the text in every cell holding it, as one undoable edit; a protected sheet refuses it.
     * @return the number of cells changed, -1 when refused
     */
    public static int replaceAll(CalcViewHost host, String text, String by) {
	CalcSheet sheet = (CalcSheet) host.getDocument();
	if (SelectionUtil.isProtectedSheet(sheet)) {
	    return -1;
	}
	List found = findAll(sheet, text);
	ReplaceAllCellsEdit edit = new ReplaceAllCellsEdit(host.getView(), sheet, (CalcSheetInfo) sheet.getSelection()
		.clone());
	for (int i = 0; i < found.size(); i++) {
	    int[] cell = (int[]) found.get(i);
	    edit.addEdit(put(host, cell[0], cell[1], text, by));
	}
	edit.end();
	// With nothing found, no edit is posted and 0 is returned.
	if (found.size() > 0) {
	    host.getUndoSupport().postEdit(edit);
	    refresh(host);
	}
	return found.size();
    }

    /** Replaces the text in a cell, as the cell's new typed text. @return the undoable edit */
    private static DataUndoEdit put(CalcViewHost host, int row, int column, String text, String by) {
	CalcSheet sheet = (CalcSheet) host.getDocument();
	String cell = sheet.getCellText(row, column);
	StringBuffer result = new StringBuffer();
	String lower = cell.toLowerCase();
	int at = 0;
	// text must be non-empty, which holds because callers pass only cells that matches accepted.
	// The search runs on the lowercased copy, but pieces come from the original, so unmatched text
	// keeps its case; it resumes after each match, so "Abcabc" with "BC" to "x" gives "Axax".
	for (int next; (next = lower.indexOf(text.toLowerCase(), at)) >= 0; at = next + text.length()) {
	    result.append(cell.substring(at, next)).append(by);
	}
	result.append(cell.substring(at));
	CellContent old = sheet.getCellContent(row, column);
	CellContent now;
	// The result is read as typed text; when toContent throws IllegalArgumentException, it is
	// stored as a CellContent of the plain string.
	try {
	    now = sheet.toContent(result.toString(), sheet.getCellStyleId(row, column));
	} catch (IllegalArgumentException e) {
	    now = new CellContent(result.toString(), sheet.getCellStyleId(row, column));
	}
	sheet.setCellContent(row, column, now);
	// The undo keeps clones of the old and new contents; a null new content is recorded as null.
	return new DataUndoEdit(host.getView(), sheet, row, column, (CellContent) old.clone(), now == null ? null
		: (CellContent) now.clone());
    }

    private static void refresh(CalcViewHost host) {
	host.getView().repaint();
	host.getChangeListener().propertyChange(new CellChangeEvent(host, "cellData", null, null));
    }
}
