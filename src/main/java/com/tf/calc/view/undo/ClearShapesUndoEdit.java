/*
 * Undoes and redoes a clear that empties cell contents in a saved selection and removes all
 * drawing shapes from the sheet. The constructor builds a RangeEdit copy source over the saved
 * primary range. Undo pastes from it back into that range by wrapping an edit command in a
 * CallbackEdit and running it through an EditExecutor, but only when the sheet's current selection
 * still matches the saved ranges. Redo clears the contents of a clone of the saved selection,
 * empties the shape list, and selects that clone.
 */
package com.tf.calc.view.undo;

import com.tf.calc.ctrl.edit.CopySource;
import com.tf.calc.ctrl.edit.RangeEdit;
import com.tf.calc.doc.CalcSheet;
import com.tf.calc.view.CalcViewHost;
import com.tf.calc.view.edit.CallbackEdit;
import com.tf.calc.view.edit.EditExecutor;
import com.tf.calc.view.edit.CellRangeEdit;
import com.tf.calc.view.edit.PasteOptions;
import com.tf.calc.view.util.SelectionUtil;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CalcSheetInfo;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.view.SheetView;
import com.tf.cvcalc.view.edit.EditCommand2;
import com.tf.drawing.DrawingShape;
import com.tf.drawing.IShapeList;

import java.util.ArrayList;
import java.util.List;

import javax.swing.undo.AbstractUndoableEdit;

public class ClearShapesUndoEdit extends AbstractUndoableEdit implements SheetMatcher{

  private String name;

  private CalcViewHost view;
  private CalcSheet doc;
  
  /**
   * Copy source over the primary range of the saved selection; undo clears its range and then
   * pastes from it.
   */
  protected CopySource editor;

  /**
   * Stored selection. It is cloned before every setSelection so the sheet never holds this
   * instance.
   */
  private CalcSheetInfo savedRanges;
  
	public ClearShapesUndoEdit(String name, CalcViewHost view, CalcSheet doc, CalcSheetInfo savedRanges){
	  this.name = name;
	  this.view = view;
	  this.doc = doc;
		
		this.savedRanges = savedRanges;
		
		editor = new RangeEdit(view.getController(), doc, savedRanges.getPrimaryRange(), false);
	}
	
	/**
	 * Paste options carry the view and sheet. The edit command carries the view, book and sheet,
	 * plus a clone of the source range so the executor cannot alter the source's own range. The
	 * CallbackEdit routes the command's callback to st.
	 */
	protected void applyEdit(SheetView fv, CalcDocument sheet, CopySource st){
	  // Options
    PasteOptions paste = new PasteOptions(false);
    paste.setOption("bookView", fv);
    paste.setOption("sheet", sheet);
    
    // Editor
    EditCommand2 editor = new EditCommand2(0, 1);
    editor.setOption("bookView", fv);
    editor.setOption("book", sheet.getBook());
    editor.setOption("sheet", sheet);
    editor.setOption("ranges", new CellRange[]{(CellRange)st.getRange().clone()});
    
    // Command : Converter
    CallbackEdit converter = new CallbackEdit(editor);
    converter.setEditCallback(st);
    
    paste.setOption("ranges", new CellRange[]{(CellRange)st.getRange().clone()});
    
    // Executor
    CellRangeEdit ee = new EditExecutor(converter);
    ee.execute(paste);
	
	}
  
  public void undo(){
    // super.undo() has already marked the edit undone when the selection check below returns
    // early.
    super.undo();
    
    // only undo when current selection is matched with old selection
    if(!SelectionUtil.isSameSelection(doc.getCurrentSelection(), savedRanges.getRanges()))
    	return;
    
    // The target range is emptied before pasting, so cells there are replaced rather than merged.
    doc.getCellTable().clear(editor.getRange());
    
    applyEdit(view, doc, editor);
    
    doc.setSelection((CalcSheetInfo)savedRanges.clone());
  }
  
  public void redo(){
    super.redo();
    
    CalcSheetInfo redoRanges = (CalcSheetInfo)savedRanges.clone();
    doc.clearContents(redoRanges);
    
    clearShapes();

    doc.setSelection(redoRanges);
  }

  /**
   * Shapes are first copied into a separate list, then removed one by one. This way removals do
   * not shift the indexes of the loop that reads the shape list. Each entry is cast to
   * DrawingShape.
   */
  private void clearShapes(){
    IShapeList shapeList = doc.getShapeList();
    
    Object object;
    if(shapeList.size() > 0) {
      final List removeList = new ArrayList();
      for(int i=0; i<shapeList.size(); ++i){
        object = shapeList.get(i);
        removeList.add(object);
      }
      DrawingShape ds;
      for(int i=0; i<removeList.size(); ++i) {
        ds = (DrawingShape)removeList.get(i);
        
        shapeList.remove(ds);
      }
    }
  }
  
  /**
   * True only for the same sheet object.
   */
  public boolean matchesSheet(CalcDocument sheet){
    if(sheet == doc)
      return true;
    else
      return false;
  }
}
