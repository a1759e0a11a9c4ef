/*
 * Clears selected ranges as an edit: bindContext reads the book view, sheet and ranges from the
 * paste options and extracts an area of the sheet pane, and refreshEdit then moves shapes to the
 * first range's top-left cell.
 */
package com.tf.calc.view.edit;

import com.tf.calc.doc.CalcSheet;
import com.tf.calc.view.CalcViewHost;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.view.edit.SheetEditContext;

public class ClearRangeAction extends ContextImageEdit {
    private CellRange[] ranges;

    public ClearRangeAction(SheetEditContext delegate) {
        super(delegate);
    }

    @Override
    protected void bindContext(PasteOptions context) {
        this.view = (CalcViewHost)context.getOption("bookView");
        this.activeSheet = (CalcSheet)context.getOption("sheet");
        this.ranges = (CellRange[])context.getOption("ranges");
        this.pendingEdit = this.editContext.extractArea(this.view.getSheetPane(), null, true);
    }

    @Override
    protected void refreshEdit() {
        // Depends on bindContext having run, since it reads view, pendingEdit and ranges; only
        // ranges[0] is used.
        this.pendingEdit.moveShapes(this.view.getSheetPane(), this.ranges[0].getFirstRow(), this.ranges[0].getFirstCol(), false);
    }

    @Override
    public int getPasteType() {
        return 41;
    }
}
