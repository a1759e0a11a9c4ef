/*
 * Base edit tied to one sheet and a pair of indices that subclasses such as DataUndoEdit use to
 * reach a cell. matchesSheet compares the sheet by identity, and the presentation name is a fixed
 * string.
 */
package com.tf.calc.view.undo;

import com.tf.calc.doc.CalcSheet;
import com.tf.calc.view.CalcInputEvent;
import com.tf.cvcalc.doc.CalcDocument;

import javax.swing.undo.AbstractUndoableEdit;

public class RangeUndoEdit extends AbstractUndoableEdit implements SheetMatcher{

  protected CalcInputEvent view;
  protected CalcSheet doc;
  /**
   * Passed unchanged to getCellContent and setCellContent by DataUndoEdit.
   */
  protected int startIndex;
  protected int endIndex;
  
  public RangeUndoEdit(CalcInputEvent v, CalcSheet doc, int startIndex, int endIndex){
    this.view = v;
    this.doc = doc;
    this.startIndex = startIndex;
    this.endIndex = endIndex;
  }

  public final boolean matchesSheet(CalcDocument sheet){
    if(doc == sheet){
      return true;
    }else{
      return false;
    }
  }
  
  public String getPresentationName() {
    return "TFEdit";
  }
}
