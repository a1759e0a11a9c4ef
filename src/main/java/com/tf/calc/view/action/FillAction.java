package com.tf.calc.view.action;

import com.tf.calc.ctrl.edit.EditorController;
import com.tf.calc.ctrl.exception.ControlException;
import com.tf.calc.ctrl.exception.EditConflictException;
import com.tf.calc.doc.CalcSheet;
import com.tf.calc.view.CalcViewHost;
import com.tf.calc.view.edit.CellRangeInsertion;
import com.tf.calc.view.undo.CalcUndoSupport;
import com.tf.calc.view.util.SelectionUtil;
import com.tf.cvcalc.base.CellChangeEvent;
import com.tf.cvcalc.doc.CalcSheetInfo;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.view.SheetView;
import com.tf.cvcalc.view.action.StatefulAction;

import javax.swing.JOptionPane;

/**
 * Fills the selection from its first row (down), last row (up), first column (right) or last column
 * (left), copying it.
 */
public class FillAction extends StatefulAction {
    /**
     * INSTANCE is Fill Down; the numbers are the direction codes that fill takes.
     */
    public static final FillAction INSTANCE = new FillAction("Fill Down", 2);
    public static final FillAction RIGHT = new FillAction("Fill Right", 3);
    public static final FillAction UP = new FillAction("Fill Up", 1);
    public static final FillAction LEFT = new FillAction("Fill Left", 4);

    private int direction;

    private FillAction(String name, int direction) {
	super(name, new com.tf.cvcalc.ctrl.CommandState[] { com.tf.calc.view.ui.UnprotectedSheetState.instance });
	this.direction = direction;
    }

    protected void executeOn(SheetView view) {
	// Only the first range of the selection is filled, from its first line, copying rather than
	// continuing a series.
	fill((CalcViewHost) view, view.getSheet().getSelection().getFirstRange(), direction, 1, false);
    }

    /**
     * Fills a range in a direction (1 up, 2 down, 3 right, 4 left) from its first count lines, as one
     * undoable edit, and selects it.
     * @param series true to continue series of numbers, dates and numbered text, false to copy
     */
    public static void fill(CalcViewHost view, CellRange range, int direction, int count, boolean series) {
	CalcSheet sheet = (CalcSheet) view.getDocument();
	CalcUndoSupport undo = view.getUndoSupport();
	// All cell changes go into one undoable edit; endUpdate sits in finally, so a failed fill
	// still closes the group.
	undo.beginUpdate();
	try {
	    new CellRangeInsertion(sheet, range, new EditorController(), direction, false, count, series).execute();
	} catch (EditConflictException e) {
	    // A fill that would cut an array formula is refused with a warning; the range below is
	    // still selected.
	    SelectionUtil.showMessage("ID_MSG_CANNOT_MODIFY_PART_OF_ARRAY", JOptionPane.WARNING_MESSAGE);
	} catch (ControlException e) {
	    SelectionUtil.showMessage("ID_MSG_CANNOT_PASTE_TO_PARTIALLY_INTERSECTED_MERGE_CELLS_RANGE", JOptionPane.WARNING_MESSAGE);
	} finally {
	    undo.endUpdate();
	}
	// Selection and change notice happen even when the fill was refused.
	CalcSheetInfo selection = new CalcSheetInfo(sheet.getSheetIndex(), range);
	view.getView().select(selection);
	view.getChangeListener().propertyChange(new CellChangeEvent(view, "cellData", null, null));
    }
}
