/*
 * Snapshots a sheet's row records, row style table, range list and active index before and after a
 * cell operation, and writes one snapshot back on undo or redo. captureUndoState must run before
 * the change and captureRedoState after it, because undo and redo clone the stored tables and maps
 * without checking for null. Each restore first clears the edited range in the cell table. It then
 * rewrites every row in the span that covers both the edited range and the snapshot's rows, so
 * rows the operation added or removed are set back too.
 */
package com.tf.calc.view.undo;

import com.tf.calc.doc.CalcRowStyleTable;
import com.tf.calc.doc.CalcSheet;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.CellRecord;
import com.tf.cvcalc.doc.RangeSelectionList;
import com.tf.cvcalc.doc.RowRecordIterator;
import com.tf.cvcalc.doc.RowRecordMap;
import com.tf.cvcalc.doc.util.RangeListUtil;

import javax.swing.undo.AbstractUndoableEdit;

/**
 * Records cell changes for undo/redo operations.
 */
final class CellsUndoEdit extends AbstractUndoableEdit implements SheetMatcher,
                                                        UndoStateCapture {
  /**
   * Sheet that is snapshotted and restored; matchesSheet compares against it by identity.
   */
  private CalcSheet doc;
  
  /**
   * Cloned in the constructor, so later changes to the caller's range object do not shift what
   * undo and redo clear.
   */
  private CellRange range;
  /**
   * Row-keyed deep copies of each row record. Restores clone them again, so a snapshot is never
   * handed to the sheet and can be replayed any number of times.
   */
  private RowRecordMap cellsBefore;
  private RowRecordMap cellsAfter;

  /**
   * Sheet row bounds recorded at each capture; -1 until the matching capture runs.
   */
  private int beforeFirstRow = -1, beforeLastRow = -1;
  private int afterFirstRow = -1, afterLastRow = -1;
  
  /**
   * Selection-store snapshot for the edited range, taken only by captureUndoState.
   */
  private RangeSelectionList beforeState = null;
  
  private CalcRowStyleTable beforeRowStyles = null;
  private CalcRowStyleTable afterRowStyles = null;
  
  /**
   * Range list contents and active index at each capture. Restores remove ranges within the edited
   * range and then add the stored array back.
   */
  private CellRange[] beforeRanges = null;
  private CellRange[] afterRanges = null;
  private short beforeIndex = -1;
  private short afterIndex = -1;
  
  CellsUndoEdit(CalcSheet doc, CellRange range) {
    this.doc = doc;
    this.range = (CellRange) range.clone();
  }

  public final void captureUndoState() {
    beforeRowStyles = (CalcRowStyleTable) doc.getRowStyleTable().clone();

    beforeFirstRow = doc.getFirstRowIndex();
    beforeLastRow = doc.getLastRowIndex();

    cellsBefore = new RowRecordMap();
    RowRecordIterator it;
    // The iterator's next() returns false once rows run out. Each record is cloned so later edits
    // to live rows leave the snapshot unchanged.
    for(it = doc.rowIterator(); it.next(); ){
    	cellsBefore.put(it.getRow(), (CellRecord)it.getRecord().clone());
    }
    
    beforeRanges = doc.getRangeList().toArray();
    beforeState = doc.getSelectionStore().capture(range);
    beforeIndex = doc.getActiveIndex();
  }
  
  public final void captureRedoState() {
    // If the sheet has no row style table at this point, afterRowStyles stays null.
    afterRowStyles = (doc.getRowStyleTable() != null) ? (CalcRowStyleTable) doc.getRowStyleTable().clone() : null;

    afterFirstRow = doc.getFirstRowIndex();
    afterLastRow = doc.getLastRowIndex();

    cellsAfter = new RowRecordMap();
    RowRecordIterator it;
    for(it = doc.rowIterator(); it.next(); ){
    	cellsAfter.put(it.getRow(), (CellRecord)it.getRecord().clone());
    }

    afterRanges = doc.getRangeList().toArray();
    afterIndex = doc.getActiveIndex();
  }

  public final void undo() {
    super.undo();
    doc.getCellTable().clear(range);
    doc.setRowStyleTable((CalcRowStyleTable) beforeRowStyles.clone());
    
    // Example: edited rows 5..10, sheet rows 0..20, snapshot rows 2..8 gives firstRow =
    // min(max(5,0),2) = 2 and lastRow = max(min(10,20),8) = 10. Rows in that span that are missing
    // from the snapshot are set to null.
    int firstRow = Math.min(Math.max(range.getTop(), doc.getFirstRowIndex()), cellsBefore.getFirstRow());
    int lastRow = Math.max(Math.min(range.getBottom(), doc.getLastRowIndex()), cellsBefore.getLastRow());
    
    for (int r=firstRow; r<=lastRow; ++r) {
      doc.setRowRecord(r, cellsBefore.get(r) != null ? (CellRecord)cellsBefore.get(r).clone() : null);
    }

    // Stored ranges are added back after those inside the edited range are removed. Selection and
    // active index are restored only after the cells are back in place.
    doc.getRangeList().removeWithin(range);
    doc.getRangeList().addAll(RangeListUtil.toList(beforeRanges));
    doc.getSelectionStore().restore(beforeState);
    doc.setActiveIndex(beforeIndex);
  }

  public final void redo() {
    super.redo();
    doc.getCellTable().clear(range);
    doc.setRowStyleTable((CalcRowStyleTable) afterRowStyles.clone());
    // Same span rule as undo, using the after snapshot's row bounds.
    int firstRow = Math.min(Math.max(range.getTop(), doc.getFirstRowIndex()), cellsAfter.getFirstRow());
    int lastRow = Math.max(Math.min(range.getBottom(), doc.getLastRowIndex()), cellsAfter.getLastRow());
    for (int r=firstRow; r<=lastRow; ++r) {
      doc.setRowRecord(r, cellsAfter.get(r) != null ? (CellRecord)cellsAfter.get(r).clone() : null);
    }

    doc.getRangeList().removeWithin(range);
    doc.getRangeList().addAll(RangeListUtil.toList(afterRanges));
    doc.getSelectionStore().reapply(beforeState);
    doc.setActiveIndex(afterIndex);
  }

  /**
   * True only for the same sheet object.
   */
  public final boolean matchesSheet(CalcDocument sheet){
  	if (doc == sheet) {
  		return true;
  	} else {
  		return false;
  	}
  }
}
