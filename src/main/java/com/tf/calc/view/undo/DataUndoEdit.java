/*
 * Swaps one cell's content between two stored CellContent values on undo and redo, keeping the
 * formula manager in step. Each step unregisters any formula now in the cell, writes a clone of
 * the stored content, and registers that content if it is a formula.
 */
package com.tf.calc.view.undo;

import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.FormulaCell;
import com.tf.calc.view.CalcInputEvent;
import com.tf.cvcalc.doc.util.CellContent;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class DataUndoEdit extends RangeUndoEdit {

  /**
   * Contents before and after the edit; null means the cell is set to null on restore.
   */
  private CellContent undoState;
  private CellContent redoState;
  
  public DataUndoEdit(CalcInputEvent v, CalcSheet doc, int startIndex, int endIndex, CellContent undoState, CellContent redoState){
    super(v, doc, startIndex,  endIndex);
    this.undoState = undoState;
    this.redoState = redoState;
  }
  
  public void redo() throws CannotRedoException{
    super.redo();

    clearCurrent();

    restore(redoState);
  }
  
  public void undo() throws CannotUndoException{
    super.undo();

    clearCurrent();

    restore(undoState);
  }
  
  /**
   * Unregisters before overwriting, so the formula manager stops tracking a cell that is about to
   * be replaced.
   */
  private void clearCurrent(){
    CellContent content = doc.getCellContent(startIndex, endIndex);
    if(content != null && content.isFormula()){
      doc.getFormulaManager().unregister((FormulaCell)content);
    }
  }

  private void restore(CellContent content){
    // Cloning keeps the stored state out of the sheet, so it can be restored again on every
    // repeat.
    CellContent clone = content != null ? (CellContent)content.clone() : null;

    doc.setCellContent(startIndex, endIndex, clone);

    if(clone != null && clone.isFormula()){
      // Registers the content as read back from the sheet after the set.
      doc.getFormulaManager().register((FormulaCell)doc.getCellContent(startIndex, endIndex));
    }
  }
}
