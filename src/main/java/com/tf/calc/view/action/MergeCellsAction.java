/*
 * Two instances, merge and unmerge, each subscribe in the constructor to the matching selection
 * check and mirror its enabled state. Executing first captures the selection's cells in a
 * CompositeCellUndoEdit. For each range it then either clears every cell but the top-left and
 * merges the range in the cell store, or removes the merged ranges that intersect it. It then
 * captures the redo state, posts the edit, repaints and fires a cellData change.
 */
package com.tf.calc.view.action;

import com.tf.calc.doc.CalcSheet;
import com.tf.calc.view.CalcViewHost;
import com.tf.calc.view.ui.SelectionCanMergeCheck;
import com.tf.calc.view.ui.SelectionCanUnmergeCheck;
import com.tf.calc.view.undo.CompositeCellUndoEdit;
import com.tf.cvcalc.base.CellChangeEvent;
import com.tf.cvcalc.ctrl.ActionCondition;
import com.tf.cvcalc.ctrl.ConditionListener;
import com.tf.cvcalc.doc.CalcSheetInfo;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.view.SheetView;
import com.tf.cvcalc.view.action.StatefulAction;

/**
 * Merges each selected range into one cell that keeps the value of its top-left cell, or splits the merged
 * ranges the selection meets; enabled where SelectionCanMergeCheck / SelectionCanUnmergeCheck allow.
 */
public class MergeCellsAction extends StatefulAction implements ConditionListener {
    public static final MergeCellsAction INSTANCE = new MergeCellsAction("Merge Cells", true);

    public static final MergeCellsAction UNMERGE = new MergeCellsAction("Unmerge Cells", false);

    private boolean merge;

    private MergeCellsAction(String name, boolean merge) {
	super(name);
	this.merge = merge;
	(merge ? SelectionCanMergeCheck.instance : SelectionCanUnmergeCheck.instance).addListener(this);
    }

    protected void executeOn(SheetView view) {
	CalcViewHost host = (CalcViewHost) view;
	CalcSheet sheet = (CalcSheet) host.getDocument();
	CalcSheetInfo selection = sheet.getSelection();
	CompositeCellUndoEdit edit = new CompositeCellUndoEdit(merge ? "Merge Cells" : "Unmerge Cells", host.getView(),
		sheet, selection);
	// Undo state is taken before any cell is cleared or merged.
	edit.captureUndoState();
	edit.end();
	for (int i = 0; i < selection.getRangeCount(); i++) {
	    CellRange range = selection.getRange(i);
	    if (merge) {
		// One-cell range of the top-left corner: for a range B2:D4 only B2 keeps its content.
		CellRange keep = new CellRange(range.getFirstRow(), range.getFirstColumn(), range.getFirstRow(), range
			.getFirstColumn());
		for (int r = range.getFirstRow(); r <= range.getLastRow(); r++) {
		    for (int c = range.getFirstColumn(); c <= range.getLastColumn(); c++) {
			// Only cells that have content are cleared.
			if (!keep.contains(r, c) && sheet.getCellContent(r, c) != null) {
			    sheet.setCellContent(r, c, null);
			}
		    }
		}
		sheet.getCellStore().merge(range);
	    } else {
		// Removes every merged range found to intersect, so a selection touching part of one still
		// splits all of it.
		sheet.getMergedCells().removeAll(sheet.getMergedCells().findIntersecting(range));
	    }
	}
	edit.captureRedoState();
	host.getUndoSupport().postEdit(edit);
	host.getView().repaint();
	host.getChangeListener().propertyChange(new CellChangeEvent(host, "cellData", null, null));
    }

    public void onStateChanged(ActionCondition condition) {
	setEnabled(condition.isEnabled());
    }
}
