/*
 * Fills a sheet selection up, down, left or right by repeating the cells of a source block at one
 * end of it. The constructor splits the selection into a source range of count lines and the
 * remaining target range. It then reads the source into parallel grids of values and fill info,
 * one grid row per line running in the fill direction. commit posts an undo record for the target,
 * moves cells through CellRangeInsertion, asks the CellEditor for the computed series of each
 * line, and writes each step with setCellValue plus a repeat-paste of the matching source cell.
 * Merged blocks are collected once and replayed as whole blocks, clipped at the selection edge.
 */
package com.tf.calc.view.edit;

import com.tf.calc.ctrl.edit.CellEditor;
import com.tf.calc.ctrl.edit.EditConstants;
import com.tf.calc.ctrl.edit.FillCellInfo;
import com.tf.calc.ctrl.edit.FillCellInfoFactory;
import com.tf.calc.ctrl.edit.MergedCellValue;
import com.tf.calc.ctrl.edit.MergedFillCellInfo;
import com.tf.calc.ctrl.edit.RichTextValue;
import com.tf.calc.ctrl.exception.EditException;
import com.tf.calc.ctrl.exception.FillException;
import com.tf.calc.doc.CalcBook;
import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.FormulaCell;
import com.tf.calc.doc.FormulaCellAction;
import com.tf.cvcalc.base.format.BuiltInFormats;
import com.tf.cvcalc.base.format.BuiltInFormatsFactory;
import com.tf.cvcalc.base.format.FormatPattern;
import com.tf.cvcalc.base.formula.CellError;
import com.tf.cvcalc.base.formula.ErrorConstant;
import com.tf.cvcalc.base.text.RunInfo;
import com.tf.cvcalc.base.util.Handler;
import com.tf.cvcalc.base.util.IndexRange;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CalcSheetInfo;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.DocUtil;
import com.tf.cvcalc.doc.RangeItem;
import com.tf.cvcalc.doc.RangeSelectionList;
import com.tf.cvcalc.doc.formula.FormulaRelocator;
import com.tf.cvcalc.doc.util.CellContent;
import com.tf.cvcalc.view.edit.EditCommand2;

import java.util.Vector;

/**
 * Handles fill modes. 
 * <li>Up<br>
 * <li>Down<br>
 * <li>Left<br>
 * <li>Right<br>
 */
class FillHandler implements Handler, EditConstants {
    /**
     * the document.
     */
    private CalcSheet document;

    /**
     * Passed in by the caller and read by buildFillRange and setCellValue when a filled formula
     * belongs to a range-list item.
     */
    private CellRange baseRange;

    /**
     * the selection range to be filled.
     */
    private CellRange selectionRange;

    /**
     * the range of the value to be used.
     */
    private CellRange sourceRange;

    /**
     * the target range excluding the source range.
     */
    private CellRange targetRange;

    /**
     * the editor.
     */
    private CellEditor editor;

    /**
     * the fill direction.
     */
    private int direction;

    /**
     * the size of the source range in the fill direction.
     */
    private int count;

    /**
     * Passed unchanged to CellEditor.computeFillValues for every line.
     */
    private boolean keepFormat;
    
    /**
     * Handed by commit to fillSelection and from there to computeFillValues as its protect
     * argument.
     */
    private boolean applyValues;

    /**
     * Stays false unless setSkipBlanks is called; forwarded to computeFillValues for every line.
     */
    private boolean skipBlanks;

    /**
     * the source values.
     */
    private Object[][] values;

    /**
     * the source cells.
     */
    private FillCellInfo[][] cells;
    private boolean[][] mask;

    /**
     * The call order matters. createSourceRange reads selectionRange, direction and count;
     * createTargetRange reads the new sourceRange; collectByDirection needs the editor and the
     * source range. So every field must be set first. An unknown direction throws
     * IllegalArgumentException from createSourceRange.
     */
    FillHandler(CalcSheet sheet, CellRange baseRange, CellRange selectionRange, CellEditor editor,
                int direction, boolean keepFormat, int count, boolean applyValues)
                    throws EditException {
        //set the member variables
        this.editor = editor;
        document = sheet;
        this.baseRange = baseRange;
        this.selectionRange = selectionRange;
        this.direction = direction;
        this.keepFormat = keepFormat;
        this.count = count;
        this.applyValues = applyValues;

        // Example: a downward fill of selection rows 4..10 with count 2 gives source rows 4..5 and
        // target rows 6..10, both spanning the selection's columns.
        sourceRange = createSourceRange();
        targetRange = createTargetRange();

        //get the source values and cell information
        collectByDirection(sourceRange);
    }

    /**
     * Only read inside fillCells, so it must be called before commit to affect the computed
     * values.
     */
    void setSkipBlanks(boolean skip) {
        skipBlanks = skip;
    }

    /**
     * Returns the grid field itself, one row per source line in fill order, so callers share it
     * with this handler.
     */
    FillCellInfo[][] getCells() {
        return cells;
    }

    void setMask(boolean[][] mask) {
        this.mask = mask;
    }

    /**
     * Builds a grid of the same shape as values, asking FillCellInfoFactory for each entry's info;
     * null entries are passed to the factory as they are.
     */
    private FillCellInfo[][] toCells(Object[][] values) {
        FillCellInfo[][] cells = new FillCellInfo[values.length][];

        for (int i = 0; i < values.length; i++) {
            cells[i] = new FillCellInfo[values[i].length];

            for (int j = 0; j < values[i].length; j++) {
                cells[i][j] = FillCellInfoFactory.create(editor, values[i][j]);
            }
        }

        return (cells);
    }

    /**
     * Returns whether the cell may be filled; currently always false.
     */
    private boolean canFillCell(FillCellInfo[][] cells, int x, int y) {
        return false;
    }

    /**
     * Create the source range.
     */
    private CellRange createSourceRange() {
        // Takes count lines from the end the fill starts at: the last rows for up, the first rows
        // for down, the first columns for right and the last columns for left. With selection rows
        // 4..10 and count 2, up yields rows 9..10 and down yields rows 4..5.
        switch (direction) {
        case 1: // up
            return new CellRange(true, selectionRange.getLastRow() - count + 1, true, selectionRange.getFirstColumn(), true, selectionRange.getLastRow(), true, selectionRange.getLastColumn());

        case 2: // down
            return new CellRange(true, selectionRange.getFirstRow(), true, selectionRange.getFirstColumn(), true, selectionRange.getFirstRow() + count - 1, true, selectionRange.getLastColumn());

        case 3: // right
            return new CellRange(true, selectionRange.getFirstRow(), true, selectionRange.getFirstColumn(), true, selectionRange.getLastRow(), true, selectionRange.getFirstColumn() + count - 1);

        case 4: // left
            return new CellRange(true, selectionRange.getFirstRow(), true, selectionRange.getLastColumn() - count + 1, true, selectionRange.getLastRow(), true,  selectionRange.getLastColumn());

        default:
            throw new IllegalArgumentException();
        }
    }

    /**
     * Aligns target range.
     */
    private void alignTarget() {
        // Despite the names, width is the source row count and height is its column count. The
        // target is stretched so its size along the fill direction becomes a multiple of the
        // source's. Example: a 2-row source and a 5-row target give xRem 1 and xDiff 1, so a
        // downward fill moves the target's last row one further to reach 6 rows.
        int width = sourceRange.getRowCount();
        int height = sourceRange.getColumnCount();
        int xRem = targetRange.getRowCount() % width;
        int yRem = targetRange.getColumnCount() % height;
        int xDiff = width - xRem;
        int yDiff = height - yRem;

        if (xRem != 0) {
            switch (direction) {
            case 1:
                targetRange.setFirstRow(targetRange.getFirstRow() - xDiff);
                // The sheet view's selection is updated together with the target, so the shown
                // selection follows the stretched range.
                document.getSheetView().getSelectionRange().setFirstRow(targetRange.getFirstRow());

                break;

            case 2:
                targetRange.setLastRow(targetRange.getLastRow() + xDiff);
                document.getSheetView().getSelectionRange().setLastRow(targetRange.getLastRow());

                break;

            default:
                break;
            }
        }

        // For right and left only the column remainder is checked; right pushes the last column
        // outward by yDiff and copies it into the view selection.
        if (yRem != 0) {
            switch (direction) {
            case 3:
                targetRange.setLastColumn(targetRange.getLastColumn() + yDiff);
                document.getSheetView().getSelectionRange().setLastColumn(targetRange.getLastColumn());

                break;

            case 4:
                targetRange.setLastColumn(targetRange.getFirstColumn() - yDiff);
                document.getSheetView().getSelectionRange().setFirstColumn(targetRange.getFirstColumn());

                break;

            default:
                break;
            }
        }
    }

    /**
     * Returns the step size.
     */
    private int getStepSize() {
        // The step given to computeFillValues is the whole selection length in the fill direction,
        // source lines included: the row count for up and down, the column count for right and
        // left.
        switch (direction) {
        case 1:
        case 2:
            return (selectionRange.getRowCount());
            
        case 3:
        case 4:
            return (selectionRange.getColumnCount());
        }

        throw new IllegalArgumentException();
    }

    /**
     * Return the target range of the filling operation
     */
    protected CellRange createTargetRange() {
        // Relies on sourceRange already being built, so the target is the rest of the selection
        // beyond the source. For down with source rows 4..5 in a selection of rows 4..10, the
        // target is rows 6..10.
        CellRange target = null;

        switch (direction) {
        case 1:
            target = new CellRange(true, selectionRange.getFirstRow(), true, selectionRange.getFirstColumn(), true, sourceRange.getFirstRow() - 1, true,  selectionRange.getLastColumn());

            break;

        case 2:
            target = new CellRange(true, sourceRange.getLastRow() + 1, true, selectionRange.getFirstColumn(), true,  selectionRange.getLastRow(), true,  selectionRange.getLastColumn());

            break;

        case 3:
            target = new CellRange(true, selectionRange.getFirstRow(), true, sourceRange.getLastColumn() + 1, true,  selectionRange.getLastRow(), true,  selectionRange.getLastColumn());

            break;

        case 4:
            target = new CellRange(true, selectionRange.getFirstRow(), true, selectionRange.getFirstColumn(), true,  selectionRange.getLastRow(), true, sourceRange.getFirstColumn() - 1);

            break;
        }

        return (target);
    }

    /**
     * Fills the selection.
     */
    final void commit() throws FillException, EditException {
        // The undo record is posted before anything is written and covers targetRange.
        document.getUndoSupport().postEdit(new CalcSheetInfo(DocUtil.getSheetId(document), targetRange));

        // applyValues travels as the protect flag through fillSelection and fillCells to
        // computeFillValues.
        fillSelection(applyValues);
    }

    /**
     * Fills the selection.
     */
    private void fillSelection(boolean protect)
                                                                throws FillException {
        // The whole selection is filled, not just the target, because the fill loops use their
        // first pass over each source entry to build the paste commands and write nothing there.
        fillCells(selectionRange, protect);
    }

    /**
     * Fills the cells.
     */
    private void fillCells(CellRange range, boolean protect) {
        // Cells are moved through CellRangeInsertion before any value is written, so the writes
        // below land on the positions after the move.
        CellRangeInsertion.moveCells(range, document, direction, count);

        //fill cells
        for (int i = 0; i < values.length; i++) {
            // Each line gets its own results array; the fill methods index it by step number i
            // rather than by source index, so it needs an entry for every step along the line.
            Object[] results = editor.computeFillValues(values[i], cells[i], getStepSize(), protect, sourceRange.getReferenceMode(), skipBlanks, keepFormat);
            //depending on the direction, the fill range rows or columns must be incremented
            if(direction != 2 && direction != 1) {
                fillByDirection(new CellRange(range.getFirstRow()+i, range.getFirstColumn(), range.getLastRow()+i, range.getLastColumn()), values[i], results);
            } else {
                fillByDirection(new CellRange(range.getFirstRow(), range.getFirstColumn()+i, range.getLastRow(), range.getLastColumn()+i), values[i], results); 
            }
        }
    }

    /**
     * Fills a line in the fill direction.
     */
    private void fillByDirection(CellRange range, Object[] values, Object[] results) {
        // Uses the same direction codes as the constructor; any other value throws
        // IllegalArgumentException.
        switch (direction) {
        case 1:
            fillUpward(range, values, results);

            break;

        case 2:
            fillDownward(range, values, results);

            break;

        case 3:
            fillForward(range, values, results);

            break;

        case 4:
            fillBackward(range, values, results);

            break;

        default:
            throw new IllegalArgumentException();
        }
    }

    /**
     * Wraps an edit command carrying the sheet and one range in a CallbackEdit. Each fill method
     * builds one for a source entry the first time it meets it and reuses it as the paste source
     * for every later repeat of that entry.
     */
    private CallbackEdit buildRangeCommand(CalcDocument sheet, CellRange range) {
        EditCommand2 command = new EditCommand2(2, 8);
        command.setArgument("sheet", sheet);
        command.setArgument("ranges", new CellRange[] {
            range
        });

        return (new CallbackEdit(command));
    }

    private PasteOptions buildPasteOptions(CalcDocument sheet, CellRange range,
                                                     CellRange limitRange) {
        // The limit range clips a merged block that would run past the line; the fill loops pass
        // null for plain cells.
        PasteOptions pasteOptions = new PasteOptions(false);

        pasteOptions.setOption("sheet", sheet);
        pasteOptions.setOption("ranges", new CellRange[] {
            range
        });
        pasteOptions.setOption("limitRanges", limitRange);
        PasteMode mode = new PasteMode();
        mode.setPasteType(4);
        pasteOptions.setOption("pasteSpecial", mode);

        return (pasteOptions);
    }

    /**
     * Fills forward.
     */
    private void fillForward(CellRange range, Object[] values, Object[] results) {
        // Walks the line left to right, cycling through source entries with index = i %
        // values.length. Example: two plain entries over columns 0..5 give indexes 0,1,0,1,0,1.
        // Steps 0 and 1 sit on the source and only create the commands. Steps 2..5 write
        // results[2..5] and paste the matching source cell over each.
        int i = 0;
        int col = 0;

        col = range.getFirstColumn();

        CellRange lr = null;
        PasteCommand[] commands = new PasteCommand[values.length];

        while (col <= range.getLastColumn()) {
            int index = i % values.length;

            if (values[index] instanceof MergedCellValue) {
                CellRange cr = (CellRange) (((MergedCellValue) values[index]).getRange().clone());

                cr.moveTo(range.getFirstRow(), col);

                // A null command marks the first visit of this source entry, which lies on the
                // source itself, so no value is written at that step.
                if (commands[index] == null) {
                    commands[index] = new RepeatPasteCommand(buildRangeCommand(document, cr));
                } else {
                    // A merged block that would cross the line's last column gets a clipped copy
                    // lr, which is used as the paste limit; lr is reset to null at the end of
                    // every step.
                    if (cr.getLastColumn() > range.getLastColumn()) {
                        lr = (CellRange) cr.clone();
                        lr.setLastColumn(range.getLastColumn());
                    }

                    setCellValue(range.getFirstRow(), col, values[index], results[i]);

                    // The value is written at every visit, but the block paste runs only for the
                    // entry that held the merge's top-left cell, so each merged block is pasted
                    // once.
                    if (((MergedCellValue) values[index]).isTopLeft()) {
                        commands[index].execute(buildPasteOptions(document, cr, lr));
                    }
                }

                // Jumps past the whole block: a 3-column merge placed at column 6 makes the next
                // column 9.
                col = cr.getFirstColumn() + cr.getColumnCount();
            } else {
                CellRange cr = new CellRange(range.getFirstRow(), col, range.getFirstRow(),
                                                                    col);

                if (commands[index] == null) {
                    commands[index] = new RepeatPasteCommand(buildRangeCommand(document, cr));
                } else {
                    setCellValue(range.getFirstRow(), col, values[index], results[i]);
                    commands[index].execute(buildPasteOptions(document, cr, null));
                }

                col++;
            }

            i++;
            lr = null;
        }
    }

    /**
     * Fills backward.
     */
    private void fillBackward(CellRange range, Object[] values, Object[] results) {
        int i = 0;
        int col = 0;

        col = range.getLastColumn();

        CellRange lr = null;
        PasteCommand[] commands = new PasteCommand[values.length];

        while (col >= range.getFirstColumn()) {
            int index = i % values.length;

            if (values[index] instanceof MergedCellValue) {
                CellRange cr = (CellRange) (((MergedCellValue) values[index]).getRange().clone());

                // Moving right to left, col first steps back to the block's left edge. At col 9, a
                // 3-column merge is placed at column 7, and col-- then continues at 6.
                col = (col - cr.getColumnCount()) + 1;
                cr.moveTo(range.getFirstRow(), col);

                if (commands[index] == null) {
                    commands[index] = new RepeatPasteCommand(buildRangeCommand(document, cr));
                } else {
                    // A block that would start before the line is re-anchored at the line's first
                    // column, and lr holds the range clipped to start there, which is used as the
                    // paste limit.
                    if (cr.getFirstColumn() < range.getFirstColumn()) {
                        lr = (CellRange) cr.clone();
                        lr.setFirstColumn(range.getFirstColumn());
                        col = range.getFirstColumn();
                        cr.moveTo(range.getFirstRow(), col);
                    }

                    setCellValue(range.getFirstRow(), col, values[index], results[i]);

                    if (((MergedCellValue) values[index]).isTopLeft()) {
                        commands[index].execute(buildPasteOptions(document, cr, lr));
                    }
                }

                col--;
            } else {
                CellRange cr = new CellRange(range.getFirstRow(), col, range.getFirstRow(),
                                                                    col);

                if (commands[index] == null) {
                    commands[index] = new RepeatPasteCommand(buildRangeCommand(document, cr));
                } else {
                    setCellValue(range.getFirstRow(), col, values[index], results[i]);
                    commands[index].execute(buildPasteOptions(document, cr, null));
                }

                col--;
            }

            i++;
            lr = null;
        }
    }

    /**
     * Fills downward.
     */
    private void fillDownward(CellRange range, Object[] values, Object[] results) {
        // Same scheme as fillForward with rows in place of columns, walking top to bottom in the
        // line's first column.
        int i = 0;
        int row = 0;

        row = range.getFirstRow();

        CellRange lr = null;
        PasteCommand[] commands = new PasteCommand[values.length];

        while (row <= range.getLastRow()) {
            int index = i % values.length;

            if (values[index] instanceof MergedCellValue) {
                CellRange cr = (CellRange) (((MergedCellValue) values[index]).getRange().clone());

                cr.moveTo(row, range.getFirstColumn());

                if (commands[index] == null) {
                    commands[index] = new RepeatPasteCommand(buildRangeCommand(document, cr));
                } else {
                    if (cr.getLastRow() > range.getLastRow()) {
                        lr = (CellRange) cr.clone();
                        lr.setLastRow(range.getLastRow());
                    }

                    setCellValue(row, range.getFirstColumn(), values[index], results[i]);

                    if (((MergedCellValue) values[index]).isTopLeft()) {
                        commands[index].execute(buildPasteOptions(document, cr, lr));
                    }
                }

                // Continues below the block, for example at row 8 after a 2-row merge placed at
                // row 6.
                row = cr.getFirstRow() + cr.getRowCount();
            } else {
                CellRange cr = new CellRange(row, range.getFirstColumn(), row,
                                               range.getFirstColumn());

                if (commands[index] == null) {
                    commands[index] = new RepeatPasteCommand(buildRangeCommand(document, cr));
                } else {
                    setCellValue(row, range.getFirstColumn(), values[index], results[i]);
                    commands[index].execute(buildPasteOptions(document, cr, null));
                }

                row++;
            }

            i++;
            lr = null;
        }
    }

    /**
     * Fills upward.
     */
    private void fillUpward(CellRange range, Object[] values, Object[] results) {
        // Mirror of fillBackward along rows: it starts at the line's last row and works upward.
        int i = 0;
        int row = 0;

        row = range.getLastRow();
        
        CellRange lr = null;
        PasteCommand[] commands = new PasteCommand[values.length];

        while (row >= range.getFirstRow()) {
            int index = i % values.length;

            if (values[index] instanceof MergedCellValue) {
                CellRange cr = (CellRange) (((MergedCellValue) values[index]).getRange().clone());

                // Moves row to the block's top edge; at row 5, a 3-row merge is placed at row 3,
                // and row-- then continues at 2.
                row = (row - cr.getRowCount()) + 1;
                cr.moveTo(row, range.getFirstColumn());

                if (commands[index] == null) {
                    commands[index] = new RepeatPasteCommand(buildRangeCommand(document, cr));
                } else {
                    // A block reaching above the line is re-anchored at the line's first row, with
                    // lr clipped to start there.
                    if (cr.getFirstRow() < range.getFirstRow()) {
                        lr = (CellRange) cr.clone();
                        lr.setFirstRow(range.getFirstRow());
                        row = range.getFirstRow();
                        cr.moveTo(row, range.getFirstColumn());
                    }

                    setCellValue(row, range.getFirstColumn(), values[index], results[i]);

                    if (((MergedCellValue) values[index]).isTopLeft()) {
                        commands[index].execute(buildPasteOptions(document, cr, lr));
                    }
                }

                row--;
            } else {
                CellRange cr = new CellRange(row, range.getFirstColumn(),
                                                       row, range.getFirstColumn());

                if (commands[index] == null) {
                    commands[index] = new RepeatPasteCommand(buildRangeCommand(document, cr));
                } else {
                    setCellValue(row, range.getFirstColumn(), values[index], results[i]);
                    commands[index].execute(buildPasteOptions(document, cr, null));
                }

                row--;
            }

            i++;
            lr = null;
        }
    }

    /**
     * Returns the range used to compute relative formula.
     */
    private CellRange buildFillRange(CellRange dest) {
        // The span comes from CellRangeInsertion.computeSpan over baseRange, count and the fill
        // direction. Combining it with dest in a new CellRange gives the range that the rebuilt
        // range-list formula covers.
        CellRange range = CellRangeInsertion.computeSpan(baseRange,
                                                      count, this.direction);

        CellRange fillrange = new CellRange();
        fillrange.combine(range, dest);

        return (fillrange);
    }

    /**
     * Returns the relative range.
     */
    private CellRange adjustRange(CellRange dest, int row, int column, int direction) {
        // Down and right fills place dest directly at the target cell. Up and left fills step a
        // window the size of the shifted selection backward until it covers the target index, then
        // keep dest's offset from that window. Example for up: shifted rows 10..12 with row 5 step
        // to 7..9, then 4..6. With dest starting at row 11 the gap is 1, so dest moves to row 5.
        if ((direction == 2) || (direction == 3)) {
            dest.moveTo(row, column);

            return (dest);
        }

        CellRange range = CellRangeInsertion.shiftRange(selectionRange, count, this.direction);
        int gap = 0;

        if (direction == 1) {
            int length = range.getRowCount();
            IndexRange ir = new IndexRange(range.getFirstRow(), range.getLastRow());

            // The window moves toward lower indices before its first check, so the loop stops only
            // for a row that lies before the shifted range.
            do {
                ir.setStart(ir.getStart() - length);
                ir.setEnd(ir.getEnd() - length);
            } while (!ir.contains(row, row));

            // preserve the relative info when beginning row is different with original
            gap = dest.getFirstRow() - range.getFirstRow();

            // this sets the beginning index of the range
            dest.moveTo(ir.getStart() + gap, dest.getFirstColumn());
        } else {
            int length = range.getColumnCount();
            IndexRange ir = new IndexRange(range.getFirstColumn(), range.getLastColumn());

            do {
                ir.setStart(ir.getStart() - length);
                ir.setEnd(ir.getEnd() - length);
            } while (!ir.contains(column, column));

            // preserve the relative info when beginning column is different with original
            gap = dest.getFirstColumn() - range.getFirstColumn();

            // this sets the beginning index of the range
            dest.moveTo(dest.getFirstRow(), ir.getStart() + gap);
        }

        return (dest);
    }

    /**
     * Sets the given value and content to the cell.
     *
     * @param  x                   the row index.
     * @param  y                   the column index.
     * @param  value               the source value.
     * @param  content             the value to set.
     */
    private void setCellValue(int x, int y, Object value, Object content) {
        // value is the source entry, which supplies a formula's cached result and a text's runs;
        // content is the computed result that is actually written. A merged entry is unwrapped so
        // it is treated like its inner value.
        if (value instanceof MergedCellValue) {
            value = ((MergedCellValue)value).getValue();
        }
        
        // A null result, or a CellContent reporting null, leaves the target cell untouched.
        if ((content == null) || ((content instanceof CellContent) && ((CellContent) content).isNull())) {
            return;
        }

        // For formulas, content is the FormulaCell whose position rx, ry anchors relocation, and
        // value is the source formula whose result is cached into the new cells.
        if (content instanceof FormulaCell) {
            RangeSelectionList reference = document.getRangeList();

            // get corresponding range list item of original formula cell
            FormulaCell originFormula = (FormulaCell) content;
            FormulaCell profileFormula = (FormulaCell) value;
            FormulaCell formula = null;
            int rx = originFormula.getRow();
            int ry = originFormula.getColumn();
            RangeItem item = (RangeItem) reference.findItem(rx, ry);
            byte[] sourceFormula = null;
            CellRange range = null;

            // A formula belonging to a range-list item is rebuilt over its whole range rather than
            // cell by cell.
            if (item != null) {
                // original formula cell which has a corresponding range list item
                sourceFormula = item.getTokens();
                range = new CellRange();
                range.combine(baseRange, item.getRange());

                // Only a formula at the top-left of the combined range rebuilds the item; any
                // other position returns here, so the item is written once.
                if ((range.getFirstRow() != rx) || (range.getFirstColumn() != ry)) {
                    return;
                }

                CellRange r = adjustRange(range, x, y, direction);
                FormulaCellAction undoAction = null;
                byte[] formulaCopy = new byte[sourceFormula.length];
                // Relocation runs on this copy, so the item's own token array is not passed to it.
                // References shift by the column delta y - ry and the row delta x - rx; moving
                // from (2,3) to (6,3) gives deltas 0 and 4.
                System.arraycopy(sourceFormula, 0, formulaCopy, 0, sourceFormula.length);

                // move cell refs in the copied formula
                FormulaRelocator.relocate(document.getBook(), formulaCopy, rx, ry,
                                                    y - ry, x - rx, false);

                CellRange fillrange = buildFillRange(r);
                // The new action is added to the range list at once and is posted to undo support
                // only after every cell is written.
                undoAction = new FormulaCellAction(document.getSheetIndex(), fillrange,
                                                                 formulaCopy, item.getOptions());

                // update list index
                reference.add(undoAction);

                CellRange cr = fillrange;
                // Every cell of the fill range gets tokens referring to the range's top-left cell,
                // and the cells are written from bottom-right to top-left. Only that top-left cell
                // is then computed with the book's formula calculator.
                byte[] referenceTokens = document.getBook().getFormulaContext().getReferenceBuilder()
                        .buildReference(document.getBook(), cr.getFirstRow(), cr.getFirstColumn());

                for (int ox = cr.getLastRow(); ox >= cr.getFirstRow(); ox--) {
                    for (int oy = cr.getLastColumn(); oy >= cr.getFirstColumn(); oy--) {
                        // The source formula's cached result is used when present, otherwise its
                        // default result; each cell keeps its existing format.
                        if (profileFormula.getResult() != null) {
                            document.setCellFormula(ox, oy, referenceTokens, profileFormula.getResult(), (byte) 0, document.getCellFormat(ox, oy));
                        } else {
                            document.setCellFormula(ox, oy, referenceTokens, profileFormula.getDefaultResult(), (byte) 0, document.getCellFormat(ox, oy));
                        }

                        if ((ox == cr.getFirstRow()) && (oy == cr.getFirstColumn())) {
                            formula = (FormulaCell) document.getCell(ox, oy); // first cell

                            CalcBook book = (CalcBook) document.getBook();
                            book.getFormulaCalculator().calculate(formula);
                        }
                    }
                }
                
                document.getUndoSupport().postEdit(undoAction);
                
            } else {
                // original formula cell which has not a corresponding range list item
                byte[] bb = originFormula.getTokens();
                byte[] formulaCopy = new byte[bb.length];
                System.arraycopy(bb, 0, formulaCopy, 0, bb.length);

                FormulaRelocator.relocate(document.getBook(), formulaCopy, rx, ry,
                                                    y - ry, x - rx, false);

                if (profileFormula.getResult() != null) {
                    document.setCellFormula(x, y, formulaCopy, profileFormula.getResult(), (byte) 0, document.getCellFormat(x, y));
                } else {
                    document.setCellFormula(x, y, formulaCopy, profileFormula.getDefaultResult(), (byte) 0, document.getCellFormat(x, y));
                }
                document.calculateFormula((FormulaCell)document.getCell(x, y));
            }
        } else if (content instanceof Number) {
            Number n = (Number) content;
            document.setCellNumber(x, y, n.doubleValue(), document.getCellFormat(x, y));
        } else if (content instanceof String) {
            String string = (String) content;
            document.setCellText(x, y, document.getBook().createTextValue(string), document.getCellFormat(x, y));
            // The text comes from the computed result, but the runs come from the source entry, so
            // this branch requires value to be a RichTextValue; the runs are applied only when the
            // source had any.
            RichTextValue s = (RichTextValue) value;
            if(s.runs != null) {
                document.setTextRuns(x, y, s.runs);
            }
        } else if (content instanceof Boolean) {
            Boolean bb = (Boolean) content;
            document.setCellBoolean(x, y, bb.booleanValue(), document.getCellFormat(x, y));
        } else if (content instanceof ErrorConstant) {
            ErrorConstant e = (ErrorConstant) content;
            document.setCellError(x, y, e.getCode(), document.getCellFormat(x, y));
        } else {
          throw new IllegalArgumentException();
        }
    }

    /**
     * collect the source values and cells.
     */
    private void collectByDirection(CellRange range) {
        // Each collector reads the source one line at a time. Within a line it starts at the edge
        // farthest from the target and moves toward it, which is the order the fill methods walk.
        switch (direction) {
        case 1:
            collectRowMajorReverse(range);

            break;

        case 2:
            collectRowMajor(range);

            break;

        case 3:
            collectColumnMajor(range);

            break;

        case 4:
            collectColumnMajorReverse(range);

            break;

        default:
            throw new IllegalArgumentException();
        }
    }

    /**
     * Collects the source values line by line, scanning each line forward.
     */
    private void collectRowMajor(CellRange range) {
        // Despite the loop names, the outer variable runs over the source's columns and the inner
        // one over its rows. Each outer pass therefore collects one column top to bottom, and i
        // ends as the column count, which becomes the number of lines.
        Vector valueList = new Vector();
        Vector cellList = new Vector();
        CellRange r = null;
        int i = 0;

        for (int row = range.getFirstColumn(); row <= range.getLastColumn(); row++,
             i++) {
            for (int column = range.getFirstRow(); column <= range.getLastRow();
                 column++) {
                if (isMergedCell(column, row)) {
                    r = document.getMergeList().getMergedRange(column, row);

                    if (isTopLeftOfMerge(column, row)) {
                        collectCellOrMerged(valueList, cellList, column, row, r, true);
                    } else {
                        collectCellOrMerged(valueList, cellList, column, row, r, false);
                    }

                    // A merged block contributes one entry, and the scan resumes below its last
                    // row.
                    column = r.getLastRow();
                } else {
                    collectCellOrMerged(valueList, cellList, column, row, null, false);
                }
            }
        }

        values = toValueArray(valueList, i);
        cells = toCellArray(cellList, i);
    }

    /**
     * Collects the source values line by line, scanning each line backward.
     */
    private void collectRowMajorReverse(CellRange range) {
        Vector valueList = new Vector();
        Vector cellList = new Vector();
        CellRange r = null;
        int i = 0;

        for (int row = range.getFirstColumn(); row <= range.getLastColumn(); row++,
             i++) {
            for (int column = range.getLastRow(); column >= range.getFirstRow();
                 column--) {
                if (isMergedCell(column, row)) {
                    r = document.getMergeList().getMergedRange(column, row);
                    // Scanning upward, the index jumps to the block's first row before collecting,
                    // so the loop continues above the block.
                    column = r.getFirstRow();

                    if (isTopLeftOfMerge(column, row)) {
                        collectCellOrMerged(valueList, cellList, column, row, r, true);
                    } else {
                        collectCellOrMerged(valueList, cellList, column, row, r, false);
                    }
                } else {
                    collectCellOrMerged(valueList, cellList, column, row, null,
                                        false);
                }
            }
        }

        values = toValueArray(valueList, i);
        cells = toCellArray(cellList, i);
    }

    /**
     * Collects the source values line by line, scanning each line forward.
     */
    private void collectColumnMajor(CellRange range) {
        Vector valueList = new Vector();
        Vector cellList = new Vector();
        CellRange r = null;
        int i = 0;

        // Here the outer variable runs over rows and the inner one over columns, so each line is
        // one source row read left to right; positions are still passed in (row, column) order.
        for (int column = range.getFirstRow(); column <= range.getLastRow();
             column++, i++) {
            for (int row = range.getFirstColumn(); row <= range.getLastColumn(); row++) {
                if (isMergedCell(column, row)) {
                    r = document.getMergeList().getMergedRange(column, row);

                    if (isTopLeftOfMerge(column, row)) {
                        collectCellOrMerged(valueList, cellList, column, row, r,true);
                    } else {
                        collectCellOrMerged(valueList, cellList, column, row, r,false);
                    }

                    // Continues to the right of the merged block.
                    row = r.getLastColumn();
                } else {
                    collectCellOrMerged(valueList, cellList, column, row, null,false);
                }
            }
        }

        values = toValueArray(valueList, i);
        cells = toCellArray(cellList, i);
    }

    /**
     * Collects the source values line by line, scanning each line backward.
     */
    private void collectColumnMajorReverse(CellRange range) {
        Vector valueList = new Vector();
        Vector cellList = new Vector();
        CellRange r = null;
        int i = 0;

        for (int column = range.getFirstRow(); column <= range.getLastRow();
             column++, i++) {
            for (int row = range.getLastColumn(); row >= range.getFirstColumn(); row--) {
                if (isMergedCell(column, row)) {
                    r = document.getMergeList().getMergedRange(column, row);
                    // Scanning leftward, the index jumps to the block's first column before
                    // collecting.
                    row = r.getFirstColumn();

                    if (isTopLeftOfMerge(column, row)) {
                        collectCellOrMerged(valueList, cellList, column, row, r,
                                            true);
                    } else {
                        collectCellOrMerged(valueList, cellList, column, row, r,
                                            false);
                    }
                } else {
                    collectCellOrMerged(valueList, cellList, column, row, null,
                                        false);
                }
            }
        }

        values = toValueArray(valueList, i);
        cells = toCellArray(cellList, i);
    }

    //========================================================================================
    // CELL HELPER
    //========================================================================================

    /**
     * Returns whether the given cell is handled as part of a merged range.
     *
     * @param  row                 the row index.
     * @param  column              the column index.
     */
    private boolean isMergedCell(int row, int column) {
        return (document.getCellAttributes(row, column).isMerged());
    }

    /**
     * Returns whether the cell is top-left in the merge range.
     *
     * @param  row                 the row index.
     * @param  column              the column index.
     */
    private boolean isTopLeftOfMerge(int row, int column) {
        // Called only after isMergedCell has returned true, so the merge list has a range for the
        // cell.
        CellRange r = document.getMergeList().getMergedRange(row, column);
        
        if(r.getFirstRow() == row && r.getFirstColumn() == column){
            return (true);
        } else {
            return (false);
        }
    }

    /**
     * Classifies a number cell's format for its fill info. Type 2 is used for format index 0 or
     * when no built-in pattern matches. Type 7 is used when some built-in date pattern starts with
     * the format string, and type 8 when a time pattern does. Dates are tried first, so a format
     * matching both gives 7.
     */
    private int getFormatType(CellContent cf) {
    	int type = 2;
        short fi = document.getCellStyle(cf).getFormatIndex();
        if (fi == 0) {
            type = 2;
        } else {
            FormatPattern f = (FormatPattern) document.getBook().getFormatTable().getFormat(fi);
            String format = f.toString();

            BuiltInFormats formats = BuiltInFormatsFactory.getInstance();
            String[] datePatterns = formats.getDatePatterns();

            for (int i = 0; i < datePatterns.length; i++) {
                if (datePatterns[i].startsWith(format)) {
                	type = 7;
                	break;
                }
            }
            if(type == 7){
            	return type;
            }
            String[] timePatterns = formats.getTimePatterns();
            for (int j = 0; j < timePatterns.length; j++) {
                if (timePatterns[j].startsWith(format)) {
                	type = 8;
                	break;
                }
            }
        }
        return type;
    }
            
    /**
     * Collects the cell and the format information.
     *
     * @param  x                   the x coordinate.
     * @param  y                   the y coordinate.
     * @param  values              the vector to collect the values.
     * @param  cells               the vector to collect the formats.
     */
    private void collectCell(Vector values, Vector cells, int x, int y) {
        // Each branch appends one value and one info, keeping the two lists aligned; a content
        // matching none of the checks appends nothing. Text is stored with its runs as a
        // RichTextValue while its info is built from the plain string. Numbers get an info typed
        // by getFormatType instead of the factory.
        CellContent cc = document.getCellContent(x, y);

        if (cc == null || cc.isNull() || cc.isBlank()) {
            values.addElement(null);
            cells.addElement(FillCellInfoFactory.create(editor, null));
        } else if (cc.isFormula()) {
            FormulaCell formula = (FormulaCell) document.getCell(x, y);

            values.addElement(formula);
            cells.addElement(FillCellInfoFactory.create(editor, formula));
        } else if (cc.isNumber()) {
            values.addElement(new Double(document.getNumberValue(x, y)));
            int type = getFormatType(cc);
            cells.addElement(new FillCellInfo(type, null));
        } else if (cc.isBoolean()) {
            Boolean b = new Boolean(document.getBooleanValue(x, y));
            values.addElement(b);
            cells.addElement(FillCellInfoFactory.create(editor, b));
        } else if (cc.isText()) {
            String s = document.getText(x, y, true);
            RunInfo[] rs = document.getTextRuns(x, y);
            values.addElement(new RichTextValue(s, rs));
            cells.addElement(FillCellInfoFactory.create(editor, s));
        } else if (cc.isError()) {
            CellError e = CellError.valueOf(document.getErrorCode(x, y));
            values.addElement(e);
            cells.addElement(FillCellInfoFactory.create(editor, e));
        }
    }

    /**
     * Returns the value of the cell, or null for an empty cell.
     */
    private Object getCellValue(int x, int y) {
        // Uses the same classification as collectCell without building the info; text is read with
        // getStringValue rather than getText.
        CellContent cc = document.getCellContent(x, y);

        if (cc == null || cc.isNull() || cc.isBlank()) {
            return (null);
        }
        else if(cc.isFormula())
        {
            return (FormulaCell)document.getCell(x, y);

        }else if (cc.isNumber()) {
            return new Double(document.getNumberValue(x, y));

        }else if (cc.isBoolean()) {
            return new Boolean(document.getBooleanValue(x, y));

        }else if (cc.isText()) {
            String s = document.getStringValue(x, y);
            RunInfo[] rs = document.getTextRuns(x, y);

            return new RichTextValue(s, rs);

        }else if (cc.isError()) {
            return CellError.valueOf(document.getErrorCode(x, y));
        }

        return (null);
    }
    
    /**
     * Collect a cell which is a part of the merge range or a pure value cell.
     * 
     * @param  values              the list of values.
     * @param  cells               the list of cells.
     * @param  row                 the row index.
     * @param  column              the column index.
     * @param  r                   the merged range.
     * @param  isTopLeft           whether the cell is top-left in the merge range.
     */
    private void collectCellOrMerged(Vector values, Vector cells, int row, int column,
                                                   CellRange r, boolean isTopLeft) {
        // For a merged cell, the value is wrapped with the merge range and top-left flag, and the
        // info is wrapped with the same range, so the fill methods can place the whole block.
        if (r != null) {
            Object value = getCellValue(row, column);
            MergedCellValue pce = new MergedCellValue(value, r, isTopLeft);

            CellContent cc = document.getCell(row, column);
            FillCellInfo cf = null;
            if (cc != null && cc.isNumber()) {
                int type = getFormatType(cc);
                cf = new FillCellInfo(type, null);
            } else {
                cf = FillCellInfoFactory.create(editor, value);
            }
            values.addElement(pce);
            cells.addElement(new MergedFillCellInfo(cf, pce.getRange()));
        } else {
            collectCell(values, cells, row, column);
        }
    }

    /**
     * Converts a vector into an array.
     *
     * @param  v                   the vector to convert.
     * @param  length              the number of lines.
     */
    private Object[][] toValueArray(Vector v, int length) {
        int index = 0;
        // The width is the entry count divided by the line count, and entries are laid out line
        // after line; 6 entries over 3 lines give three rows of 2. This relies on every line
        // contributing the same number of entries.
        int width = v.size() / length;
        Object[][] array = new Object[length][width];

        for (int row = 0; row < length; row++) {
            for (int column = 0; column < width; column++) {
                array[row][column] = v.elementAt(index++);
            }
        }

        return array;
    }

    /**
     * Converts a vector into an array.
     *
     * @param  v                   the vector to convert.
     * @param  length              the number of lines.
     */
    private FillCellInfo[][] toCellArray(Vector v, int length) {
        int index = 0;
        // Uses the same layout as toValueArray, so cells[i][j] describes values[i][j].
        int width = v.size() / length;
        FillCellInfo[][] array = new FillCellInfo[length][width];

        for (int row = 0; row < length; row++) {
            for (int column = 0; column < width; column++) {
                array[row][column] = (FillCellInfo)v.elementAt(index++);
            }
        }

        return array;
    }
}
