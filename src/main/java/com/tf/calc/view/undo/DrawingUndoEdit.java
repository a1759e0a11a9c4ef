/*
 * Applies one of two stored shape states to a single drawing shape: the before state on undo and
 * the after state on redo. The sheet is held only so that getSheet and getOwner can report it.
 */
package com.tf.calc.view.undo;

import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.ShapeState;
import com.tf.cvcalc.view.SheetOwnedEdit;
import com.tf.drawing.DrawingShape;

import javax.swing.undo.AbstractUndoableEdit;

/**
 * Records drawing shape changes for undo/redo operations.
 */
public class DrawingUndoEdit extends AbstractUndoableEdit implements SheetOwnedEdit{
	private CalcDocument sheet;
	
	private ShapeState beforeState;
	private ShapeState afterState;
	private DrawingShape target;
  
  public DrawingUndoEdit(CalcDocument sheet, DrawingShape target, ShapeState beforeState, ShapeState afterState){
    this.sheet = sheet;
    
    this.target = target;
    this.beforeState = beforeState;
    this.afterState = afterState;
  }
  
  public Object getSheet(){
    return sheet;
  }

  public Object getOwner(){
    return getSheet();
  }
  	
	public void undo(){
	  super.undo();
	
	  target.applyState(beforeState);
	}
	
	
  public void redo(){
    super.redo();
    
    target.applyState(afterState);
  }
}
