/*
 * Holds a comment edit in the undo history without changing any document state: undo and redo only
 * run the base-class checks, the two hooks are empty, and matchesSheet compares the sheet by
 * identity.
 */
package com.tf.calc.view.undo;

import com.tf.cvcalc.doc.CalcDocument;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotUndoException;

public class EditCommentUndoEdit extends AbstractUndoableEdit implements SheetMatcher{
  
  private CalcDocument sheet;
  
  public EditCommentUndoEdit(CalcDocument sheet){
    this.sheet = sheet;
  }

  public void beforeUndo(){
    
  }
  
  public void beforeRedo(){
    
  }
  
  public final void undo() throws CannotUndoException{
    super.undo();
  }
  
  public final void redo() throws CannotUndoException{
    super.redo();
  }
  
  public boolean matchesSheet(CalcDocument doc){
    return sheet == doc;
  }
  
  public final String getPresentationName(){
    return "Edit Comment";
  }
}
