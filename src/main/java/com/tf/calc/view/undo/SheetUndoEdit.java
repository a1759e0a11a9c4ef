/*
 * Undoes and redoes structural edits of one sheet: inserting or deleting rows, columns, or cells
 * with a shift. The byte editType selects the branch of the switch in undo and in redo. For codes
 * 4 to 7 the constructor also creates a RangeEdit over the range, and undo replays it after the
 * structure is rebuilt. The caller may attach extra state before the edit is used. This includes
 * range-entry snapshots, cell values held by drawing shapes, outline data, a selection group and a
 * linked paste edit. Undo then restores each item that is set, and redo reapplies the after-state.
 * Every undo also calls snapshotHolder.restore, runs the sheet's range adjuster with a code from
 * mapUndoType, and notifies the sheet listener.
 */
package com.tf.calc.view.undo;

import com.tf.calc.ctrl.edit.RangeEdit;
import com.tf.calc.doc.CalcBook;
import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.OutlineRange;
import com.tf.calc.doc.SheetListener;
import com.tf.calc.doc.exception.SheetException;
import com.tf.calc.doc.util.SheetChangeListener;
import com.tf.calc.view.CalcInputEvent;
import com.tf.calc.view.edit.CallbackEdit;
import com.tf.calc.view.edit.CellRangeEdit;
import com.tf.calc.view.edit.EditExecutor;
import com.tf.calc.view.edit.PasteOptions;
import com.tf.common.debug.DebugFlags;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CalcSheetInfo;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.CellRecord2;
import com.tf.cvcalc.doc.CellValue;
import com.tf.cvcalc.doc.DrawingObject;
import com.tf.cvcalc.doc.RangeEntryList;
import com.tf.cvcalc.doc.SelectionGroup;
import com.tf.cvcalc.view.edit.EditCommand;
import com.tf.cvcalc.view.edit.EditCommand2;
import com.tf.drawing.DrawingContext;
import com.tf.drawing.DrawingShape;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class SheetUndoEdit
    extends AbstractUndoableEdit
    implements SheetMatcher, SheetChangeListener, EditCommand
{
    /**
     * Supplies the book view used by executeRangeEdit.
     */
    protected CalcInputEvent view;

    protected CalcSheet sheet;

    /**
     * Selects the undo and redo branch; isRangeOp decides from it whether a RangeEdit is made.
     */
    protected byte editType;

    /**
     * Area of the edit; its row or column count is also the distance by which the linked edit's
     * first range is shifted.
     */
    protected CellRange range;

    /**
     * Set only when isRangeOp(editType) is true, and undo calls executeRangeEdit only in that
     * case, so it is never read while null.
     */
    protected RangeEdit rangeEdit;

    private RangeEdit spareRangeEdit;

    /**
     * Must be a SelectionPasteUndo2 or a SelectionPasteUndo, or the cast in undo and redo throws
     * ClassCastException.
     */
    private AbstractUndoableEdit linkedEdit;

    /**
     * Maps each DrawingShape to the CellValue of its CellRecord2 client data as it was before the
     * edit; HashMap iteration gives no fixed restore order.
     */
    private Map undoCells;

    /**
     * The same kind of map, filled with the values after the edit, and applied by redo.
     */
    private Map redoCells;

    private SelectionGroup selectionGroup;

    protected CalcSheetInfo selectionState;

    /**
     * Built at construction from the book and the shape list; undo calls restore on it every time,
     * after the structure and contents are rebuilt.
     */
    ListRestoreAction snapshotHolder;

    /**
     * Stored as the result of copy(), and undo hands the sheet another copy(), so the stored list
     * itself never goes to the sheet.
     */
    private RangeEntryList beforeSnapshot;

    private RangeEntryList afterSnapshot;

    private DrawingContext drawingContext;

    /**
     * Outline data for codes 4 and 5: undo loads [1] and takes the level from [0], while redo
     * loads [0] and applies [1]. A non-null array therefore needs at least two elements.
     */
    private DrawingObject[] shapes;

    /**
     * When true, the linked edit's range is left unshifted in both undo and redo.
     */
    private boolean skipRangeAdjust;

    public SheetUndoEdit(CalcInputEvent bookView,
                         CalcSheet sheet,
                         byte editType,
                         CellRange aRange,
                         boolean skipRangeAdjust,
                         List shapes)
    {
        // Uses the sheet parameter, since the field is not yet assigned at this point.
        snapshotHolder = new ListRestoreAction((CalcBook)sheet.getBook(), shapes);
        view = bookView;
        this.sheet = sheet;
        this.editType = editType;
        range = aRange;
        this.skipRangeAdjust = skipRangeAdjust;
        // initialize runs last because createRangeEdit reads sheet and range, and isRangeOp reads
        // editType.
        initialize();
    }

    protected void initialize()
    {
        if (isRangeOp(editType))
        {
            createRangeEdit();
        }
    }

    protected void createRangeEdit()
    {
        // Passes the edit's own range object, not a clone.
        rangeEdit = new RangeEdit(sheet, range);
    }

    public void setStateBefore(RangeEntryList snapshot)
    {
        beforeSnapshot = snapshot.copy();
    }

    public void setStateAfter(RangeEntryList snapshot)
    {
        afterSnapshot = snapshot.copy();
    }

    /**
     * Only the first call has effect, because the map is created only while it is null. A null or
     * empty list still creates an empty map, and that blocks any later call.
     */
    public void setItemsBefore(List shapes)
    {
        if (undoCells == null)
        {
            undoCells = new HashMap();
            fillCellMap(undoCells, shapes);
        }
    }

    public void setItemsAfter(List shapes)
    {
        if (redoCells == null)
        {
            redoCells = new HashMap();
            fillCellMap(redoCells, shapes);
        }
    }

    /**
     * Each shape's client data must be a CellRecord2, or the cast throws. The value is read at the
     * moment of the call, so the call must come at the right point before or after the change.
     */
    private void fillCellMap(Map cellMap,
                             List shapes)
    {
        if (shapes != null && shapes.size() > 0)
        {
            for (int i = 0; i < shapes.size(); i++)
            {
                DrawingShape shape = (DrawingShape)shapes.get(i);
                cellMap.put(shape, ((CellRecord2)shape.getClientData()).getValue());
            }
        }
    }

    @Override
    public void undo()
        throws CannotUndoException
    {
        // The base state check runs first, so a refused undo leaves the sheet unchanged.
        super.undo();
        try
        {
            // Codes with no case of their own, 2 among them, take the default branch and remove
            // cells with an upward shift.
            switch (this.editType)
            {
                // insert columns
                case 1:
                {
                    sheet.removeColumns(range.getStartColumn(), range.getEndColumn(),
                                             true);
                    
                    OutlineRange outlineRange = sheet.getColumnOutline();
                    if (outlineRange != null)
                    {
                        // Outline positions are one higher than sheet indices: sheet columns 2 to
                        // 4 remove outline entries 3 to 5.
                        outlineRange.remove(range.getStartColumn() + 1, range.getEndColumn() + 1);
                    }
                    break;
                }
                // insert rows
                case 0:
                {
                    sheet.removeRows(range.getStartRow(), range.getEndRow(),
                                                 true);
                    
                    OutlineRange outlineRange = sheet.getRowOutline();
                    if (outlineRange != null)
                    {
                        outlineRange.remove(range.getStartRow() + 1, range.getEndRow() + 1);
                    }
                    break;
                }
                // insert cells, shifting right
                case 3:
                {
                    sheet.removeCellsShiftLeft(range.getStartRow(), range.getStartColumn(),
                                                    range.getEndRow(), range.getEndColumn(), true);
                    break;
                }
                // delete columns
                case 5:
                {
                    sheet.restoreColumns(range.getStartColumn(), range.getEndColumn(), true);
                    // The outline is rebuilt only when outline data was attached through setShapes
                    // or addUndoData. The saved state is reloaded, the restored span is
                    // reinserted, and the level is set from the other saved element.
                    if (this.shapes != null)
                    {
                        OutlineRange orGroup = sheet.getColumnOutline();
                        orGroup.load(this.shapes[1]);
                        orGroup.insert(range.getStartColumn() + 1, range.getEndColumn() + 1);
                        orGroup.setLevel(this.shapes[0].getLevel());
                    }
                    break;
                }
                // delete rows
                case 4:
                {
                    sheet.restoreRows((short)range.getStartRow(), (short)range.getEndRow(), 
                                                    true);
                    if (this.shapes != null)
                    {
                        OutlineRange orGroup = sheet.getRowOutline();
                        orGroup.load(this.shapes[1]);
                        orGroup.insert(range.getStartRow() + 1, range.getEndRow() + 1);
                        orGroup.setLevel(this.shapes[0].getLevel());
                    }
                    break;
                }
                // delete cells, shifting left
                case 7:
                {
                    sheet.restoreCellsShiftRight(range.getStartRow(), range.getStartColumn(), range.getEndRow(),
                                                     range.getEndColumn(), true);
                    break;
                }
                // delete cells, shifting up
                case 6:
                {
                    sheet.restoreCellsShiftDown(range.getStartRow(), range.getStartColumn(), range.getEndRow(),
                                                     range.getEndColumn(), true);
                    break;
                }
                default:
                {
                    sheet.removeCellsShiftUp(range.getStartRow(), range.getStartColumn(), range.getEndRow(),
                                                    range.getEndColumn(), true);
                    break;
                }
            }
            // Contents are replayed after the rows, columns or cells exist again, so they are
            // written into the re-created area.
            if (isRangeOp(editType))
            {
                executeRangeEdit();
            }
        }
        catch (Exception e)
        {
           if(DebugFlags.DEBUG)  e.printStackTrace();
           // The exception is printed only when debug output is on, and is always rethrown; the
           // steps after the switch are then skipped.
           throw e;
        }

        // The linked edit's first range is moved back by the size of this edit. For example, with
        // code 0 and columns 2 to 3 (a count of 2), a linked range on columns 5 to 6 that
        // affectsColumns reports becomes columns 3 to 4.
        if (linkedEdit != null && !skipRangeAdjust)
        {
            CellRange[] undoRange = null;
            if (linkedEdit instanceof SelectionPasteUndo2)
            {
                undoRange = ((SelectionPasteUndo2)linkedEdit).getRanges();
            }
            else
            {
                undoRange = ((SelectionPasteUndo)linkedEdit).getSourceRanges();
            }
            CellRange r = undoRange[0];
            // Codes 0 and 2 adjust columns; every other code adjusts rows. The shift applies only
            // when the edit starts before the linked range.
            if (editType == 0 || editType == 2)
            {
                if (range.affectsColumns(r))
                {
                    if (range.getStartColumn() < r.getStartColumn())
                    {
                        // setColumns changes the CellRange object that the linked edit returned,
                        // in place.
                        r.setColumns(r.getStartColumn() - range.getColumnCount(), r.getEndColumn() - range.getColumnCount());
                    }
                }
            }
            else if (range.affectsRows(r))
            {
                if (range.getStartRow() < r.getStartRow())
                {
                    r.setRows(r.getStartRow() - range.getRowCount(), r.getEndRow() - range.getRowCount());
                }
            }
        }
        // Runs after the structural undo and after any shift of the linked range.
        snapshotHolder.restore();
        
        try
        {
            // The adjuster gets the mapped code; for example, an edit of code 1 is adjusted as
            // code 7.
            sheet.getRangeAdjuster().adjust(range, sheet, mapUndoType(editType), true);
        }
        catch (SheetException e1) 
        {
            e1.printStackTrace();
            throw e1;
        }
        // Code 0 reports onColumnsRemoved, code 4 reports onColumnsRestored, and all other codes
        // report onRangeChanged; nothing is sent when the sheet has no listener.
        SheetListener sl = sheet.getSheetListener();
        if (sl != null) 
        {
            if (editType == 0) 
            {
                sl.onColumnsRemoved(range);
            } 
            else if (editType == 4) 
            {
                sl.onColumnsRestored(range);
            } 
            else
            {
                sl.onRangeChanged(range);
            }
        }
        
        
        // Each shape gets a new CellRecord2 built from its saved value. The shape view's changed
        // flag is cleared on each pass.
        if (undoCells != null)
        {
            Set shapeSet = undoCells.keySet();
            Iterator shapeIter = shapeSet.iterator();
            while (shapeIter.hasNext())
            {
                DrawingShape shape = (DrawingShape)shapeIter.next();
                CellValue value = (CellValue)undoCells.get(shape);
                shape.setClientData(new CellRecord2(sheet, value));
                sheet.getDrawingLayer().getShapeView().setChanged(false);
            }
        }

        // Only a non-empty group is ever stored, so this reselects the group given to
        // setSelectionGroup.
        if (selectionGroup != null)
        {
            sheet.getSelectionModel().select(
                selectionGroup);
        }

        if (beforeSnapshot != null)
        {
            sheet.setRangeEntries(beforeSnapshot.copy());
        }
    }

    /**
     * Pairs of codes share one result; for example, 4 and 6 both give 4. Codes outside 0 to 7 give
     * 5, the same as 0 and 2.
     */
    private byte mapUndoType(byte type) 
    {
        switch(type) {
        case 0:
        case 2:
            return (byte)5;
        case 1:
        case 3:
            return (byte)7;
        case 4:        
        case 6:
            return (byte)4;
        case 5:
        case 7:
            return (byte)6;
        }
        return (byte)5;
    }

    @Override
    public void redo()
        throws CannotRedoException
    {
        super.redo();
        CellRange[] undoRange = null;
        
        try
        {
            // Unlike undo, code 2 has its own branch here. The default branch, which deletes cells
            // with an upward shift, covers 6 and every code without a case.
            switch (this.editType)
            {
                case 1:
                {
                    sheet.insertColumns(range.getStartColumn(), range.getEndColumn());
                    
                    OutlineRange outlineRange = sheet.getColumnOutline();
                    if (outlineRange != null)
                    {
                        outlineRange.insert(range.getStartColumn() + 1, range.getEndColumn() + 1);
                    }
                    break;
                }
                case 0:
                {
                    sheet.insertRows((short)range.getStartRow(), (short)range.getEndRow());
                    
                    OutlineRange outlineRange = sheet.getRowOutline();
                    if (outlineRange != null)
                    {
                        outlineRange.insert(range.getStartRow() + 1, range.getEndRow() + 1);
                    }
                    break;
                }
                case 3:
                {
                    sheet.insertCellsShiftRight(range.getStartRow(), range.getStartColumn(),
                                                    range.getEndRow(), range.getEndColumn());
                    break;
                }
                case 2:
                {
                    sheet.insertCellsShiftDown(range.getStartRow(), range.getStartColumn(),
                                                    range.getEndRow(), range.getEndColumn());
                    break;
                }
                case 5:
                {
                    sheet.deleteColumns(range.getStartColumn(), range.getEndColumn());
                    if (this.shapes != null)
                    {
                        OutlineRange orGroup = sheet.getColumnOutline();
                        // Loads the saved outline from [0], removes the deleted span at the +1
                        // offset, then applies [1].
                        orGroup.load(this.shapes[0]);
                        orGroup.remove(range.getStartColumn() + 1, range.getEndColumn() + 1);
                        orGroup.apply(this.shapes[1]);
                    }
                    break;
                }
                case 4:
                {
                    sheet.deleteRows(range.getStartRow(), range.getEndRow());
                    if (this.shapes != null)
                    {
                        OutlineRange orGroup = sheet.getRowOutline();
                        orGroup.load(this.shapes[0]);
                        orGroup.remove(range.getStartRow() + 1, range.getEndRow() + 1);
                        orGroup.apply(this.shapes[1]);
                    }
                    break;
                }
                case 7:
                {
                    sheet.deleteCellsShiftLeft(range.getStartRow(), range.getStartColumn(),
                                                    range.getEndRow(), range.getEndColumn());
                    break;
                }
                default:
                {
                    sheet.deleteCellsShiftUp(range.getStartRow(), range.getStartColumn(),
                                                    range.getEndRow(), range.getEndColumn());
                    break;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // The original exception is printed but not attached. The caller gets a plain
            // CannotRedoException, and the steps after the switch do not run.
            throw new CannotRedoException();
        }

        // This is the mirror of the shift in undo. With code 0 and columns 2 to 3, a linked range
        // on columns 3 to 4 that starts after column 2 moves to columns 5 to 6.
        if (linkedEdit != null && !skipRangeAdjust)
        {
            if (linkedEdit instanceof SelectionPasteUndo2)
            {
                undoRange = ((SelectionPasteUndo2)linkedEdit).getRanges();
            }
            else
            {
                undoRange = ((SelectionPasteUndo)linkedEdit).getSourceRanges();
            }
            CellRange r = undoRange[0];
            if (editType == 0 || editType == 2)
            {
                if (this.range.affectsColumns(r))
                {
                    if (this.range.getStartColumn() < r.getStartColumn())
                    {
                        r.setColumns(r.getStartColumn() + this.range.getColumnCount(), r.getEndColumn() + this.range.getColumnCount());
                    }
                }
            }
            else
            {
                if (this.range.affectsRows(r))
                {
                    if (this.range.getStartRow() < r.getStartRow())
                    {
                        r.setRows(r.getStartRow() + this.range.getRowCount(), r.getEndRow() + this.range.getRowCount());
                    }
                }
            }
        }

        // Rewrites each shape's client data with its value from after the edit; unlike undo, the
        // shape view's changed flag is left as it is.
        if (redoCells != null)
        {
            Set shapeSet = redoCells.keySet();
            Iterator shapeIter = shapeSet.iterator();
            while (shapeIter.hasNext())
            {
                DrawingShape shape = (DrawingShape)shapeIter.next();
                CellValue value = (CellValue)redoCells.get(shape);
                shape.setClientData(new CellRecord2(sheet, value));
            }
        }

        // Hands the sheet a fresh copy, so redo can run again from the same stored snapshot.
        if (afterSnapshot != null)
        {
            sheet.setRangeEntries(afterSnapshot.copy());
        }
    }

    /**
     * Must be set before undo or redo to take effect; null turns off the range shift.
     */
    public void setLinkedEdit(AbstractUndoableEdit linkedEdit)
    {
        this.linkedEdit = linkedEdit;
    }

    /**
     * Builds the same command chain as runRangeEdit in RangeUndoEdit2 (EditCommand2, CallbackEdit,
     * EditExecutor), with rangeEdit as the callback, so that the saved contents of the range are
     * written back.
     */
    protected void executeRangeEdit()
    {
        // Works on a clone, so the command and options never hold rangeEdit's own range object.
        CellRange rangeHit = (CellRange)rangeEdit.getRange().clone();

        PasteOptions po = new PasteOptions(false);
        po.setOption("bookView", view.getBookView());
        po.setOption("sheet", sheet);

        EditCommand2 originalPaste = new EditCommand2(
            0,
            classifyRange(rangeHit));
        originalPaste.setAttribute("bookView", view.getBookView());
        originalPaste.setAttribute("book", sheet.getBook());
        originalPaste.setAttribute("sheet", sheet);
        // The command holds rangeHit itself, while the paste options get a further clone of it.
        originalPaste.setAttribute("ranges", new CellRange[] { rangeHit });

        CallbackEdit callbackEdit = new CallbackEdit(
            originalPaste);

        callbackEdit.setEditCallback(rangeEdit);
        
        po.setOption("ranges", new CellRange[] { (CellRange)rangeHit.clone() });

        CellRangeEdit edit = new EditExecutor(callbackEdit);
        edit.execute(po);
    }

    /**
     * The first matching test decides, in the same order and with the same codes as
     * RangeUndoEdit2.classifyRange. It is protected, so a subclass can replace it.
     */
    protected int classifyRange(CellRange rangeHit)
    {
        int hit;
        if (rangeHit.isWholeSheet(sheet))
        {
            hit = 1;
        }
        else if (rangeHit.isFullRows(sheet))
        {
            hit = 5;
        }
        else if (rangeHit.isFullColumns(sheet))
        {
            hit = 3;
        }
        else
        {
            hit = 8;
        }
        return hit;
    }

    /**
     * Matches only the very sheet object this edit was built on.
     */
    public boolean matchesSheet(CalcDocument sh)
    {
        if (sh == sheet)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    // delete edits (4 to 7) need the removed cell contents restored on undo
    protected boolean isRangeOp(byte editType)
    {
        // Called from initialize during construction, so an override in a subclass runs before
        // that subclass's own fields are assigned.
        if (editType == 4
            || editType == 5
            || editType == 7
            || editType == 6)
        {
            return true;
        }

        return false;
    }

    public void setSelectionGroup(SelectionGroup selectionGroup)
    {
        // A null or empty group is ignored, and any group stored earlier is kept.
        if (selectionGroup != null && selectionGroup.size() > 0)
        {
            this.selectionGroup = selectionGroup;
        }
    }
    
    /**
     * The array needs outline data at index 0 and index 1 for the row and column delete branches;
     * null leaves the outline untouched.
     */
    public void setShapes(DrawingObject[] shapes) {
        this.shapes = shapes;
    }

    /** Keeps data saved before a delete: the outline state; the cells are saved by the range edit. */
    public void addUndoData(Object data) {
        // Only a DrawingObject array is kept; any other object is ignored.
        if (data instanceof DrawingObject[]) {
            setShapes((DrawingObject[]) data);
        }
    }
}
