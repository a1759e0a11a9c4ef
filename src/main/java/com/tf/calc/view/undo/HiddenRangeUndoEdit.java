/*
 * Records row visibility around a hide or show operation and replays it. The constructor fixes an
 * inclusive row span, which is the whole sheet when the selection covers all rows.
 * captureUndoState and captureRedoState, called before and after the change, clone the row style
 * table and its scale and note the collapsed flag of each range's outline summary row. Undo and
 * redo compare the live table with the stored one row by row, pass runs of rows changing the same
 * way to CellFormatUtil, and then install a clone of the stored table.
 */
package com.tf.calc.view.undo;

import com.tf.calc.doc.CalcSheet;
import com.tf.calc.view.CalcInputEvent;
import com.tf.calc.view.util.SelectionUtil;
import com.tf.cvcalc.base.CellChangeEvent;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CalcSheetInfo;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.DocUtil;
import com.tf.cvcalc.doc.RowStyle;
import com.tf.cvcalc.doc.RowStyleTable;
import com.tf.cvcalc.view.CellFormatUtil;

import java.util.ArrayList;

import javax.swing.undo.AbstractUndoableEdit;

/**
 * Undoable edit for hiding or showing rows.
 */
public class HiddenRangeUndoEdit extends AbstractUndoableEdit implements SheetMatcher, UndoStateCapture {
  /**
   * Example: start 7 and extend 3 give rows 3..7. A negative first row is clamped to 0. start -5
   * and extend -2 give 0..-2, which throws IllegalArgumentException.
   */
  public HiddenRangeUndoEdit(CalcInputEvent v, CalcSheet doc, CalcSheetInfo sel, int start, int extend) {
    view = v;
    this.doc = doc;
    // Cloned, so later changes to the caller's selection do not alter what is restored.
    selection = (CalcSheetInfo)sel.clone();
    if(sel.coversAllRows(doc)) {
      firstRow = 0;
      lastRow = this.doc.getMaxRow();
    } else {
      firstRow = Math.min(start, extend);
      lastRow = Math.max(start, extend);
    }
    firstRow = (firstRow<0)? 0 : firstRow;
    
    // Each list holds pairs: an Integer row followed by a Boolean collapsed flag.
    hiddenBefore = new ArrayList<Object>(3);
    hiddenAfter = new ArrayList<Object>(3);
    
    if(lastRow < firstRow || lastRow < 0) {
      throw new IllegalArgumentException();
    }
  }
    
  /**
   * Must run before the change. The visible range, tagged with the sheet index, becomes extent for
   * SelectionUtil.restoreSelection in fireChanges.
   */
  public void captureUndoState() {
    oldScale = doc.getRowStyleTable().getScale();
    oldState = (RowStyleTable)doc.getRowStyleTable().clone();
    CellRange er = view.getVisibleRange();
    extent = new CalcSheetInfo(DocUtil.getSheetIndex(doc), er);
    recordBefore();
	}
	
	/**
	 * For each selected range, the summary row is the row after its end when summaries sit below,
	 * otherwise the row before its start. For example, rows 4..9 give row 10 or row 3. A pair is
	 * added only when that row has a style.
	 */
	private void recordBefore(){
    final RowStyleTable rst = doc.getRowStyleTable();
    for(int i=0; i<selection.getRangeCount(); ++i) {
      final CellRange r = selection.getRange(i);
      if(doc.getOutlineSettings().isSummaryBelow()) {
        final RowStyle rs = rst.getRowStyle(r.getEndRow()+1);
        if(rs != null){
	      	hiddenBefore.add(new Integer(r.getEndRow()+1));
	      	if(rs.isCollapsed()){
						hiddenBefore.add(Boolean.TRUE);
					}else{
						hiddenBefore.add(Boolean.FALSE);
					}
        }
      }else{
	      final RowStyle rs = rst.getRowStyle(r.getStartRow()-1);
	      if(rs != null){
		      hiddenBefore.add(new Integer(r.getStartRow()-1));
					if(rs.isCollapsed()){
						hiddenBefore.add(Boolean.TRUE);
					}else{
						hiddenBefore.add(Boolean.FALSE);
					}
	      }
      }
    }
	}
	    
  /**
   * Must run after the change; fills hiddenAfter the same way recordBefore fills hiddenBefore.
   */
  public void captureRedoState() {
	  newScale = doc.getRowStyleTable().getScale();
	  newState = (RowStyleTable)doc.getRowStyleTable().clone();
	  
	  recordAfter();
  }
  
  private void recordAfter(){
    final RowStyleTable rst = doc.getRowStyleTable();
	  for(int i=0; i<selection.getRangeCount(); ++i) {
      final CellRange r = selection.getRange(i);
		  if(doc.getOutlineSettings().isSummaryBelow()) {
        final RowStyle rs = rst.getRowStyle(r.getEndRow()+1);
        if(rs != null){
	      	hiddenAfter.add(new Integer(r.getEndRow()+1));
					if(rs.isCollapsed()){
						hiddenAfter.add(Boolean.TRUE);
	      	}else{
						hiddenAfter.add(Boolean.FALSE);
	      	}
        }
		  }else{
        final RowStyle rs = rst.getRowStyle(r.getStartRow()-1);
        if(rs != null){
          hiddenAfter.add(new Integer(r.getStartRow()-1));
					if(rs.isCollapsed()){
						hiddenAfter.add(Boolean.TRUE);
	      	}else{
						hiddenAfter.add(Boolean.FALSE);
	      	}
        }
		  }
	  }
  }
	
  /** Undo the size change. */
  public void undo() {
    super.undo();
    
    // rst is the live table, compared against oldState before it is replaced.
    final RowStyleTable rst = doc.getRowStyleTable();
    boolean changedHidden = false; 
    
    int firstHidden = -1;
    int firstType = 0;
    int continuousRows = 0;
    
    int type;

    int cols = doc.getMaxColumn();
    // Groups consecutive rows by change type. Example: rows 3..7 with types 1,1,2,0,1. Rows 3..4
    // form a hide run, which is flushed when row 5's type differs. Row 5 starts an unhide run that
    // row 6 (type 0) flushes. Row 7 is flushed after the loop. The last argument, firstType != 1,
    // is true for rows being unhidden.
    for(int sr=firstRow; sr<=lastRow; ++sr) {
    	type = compareVisibility(rst, oldState, sr);

    	if(type > 0) {
    		changedHidden = true;
    		
      	if(firstHidden > -1 && type != firstType) {
      		CellFormatUtil.applyHiddenChange(doc, new CellRange(firstHidden, 0, firstHidden+continuousRows-1, cols), firstType != 1);
      		firstHidden = -1;
      	}
      	if(firstHidden == -1) {
      		firstHidden = sr;
      		firstType = type;
      		continuousRows = 1;
      	}else{
        	++continuousRows;
      	}
      }else{
      	if(firstHidden > -1){
      		CellFormatUtil.applyHiddenChange(doc, new CellRange(firstHidden, 0, firstHidden+continuousRows-1, cols), firstType != 1);
      		
        	firstHidden = -1;
        	firstType = 0;
      	}
      }
    	applyRow(rst, type, sr, selection.getRanges());
    }
    if(firstHidden > -1){
    	CellFormatUtil.applyHiddenChange(doc, new CellRange(firstHidden, 0, firstHidden+continuousRows-1, cols), firstType != 1);
    	firstHidden = -1;
    }
    // restore the old scale and row styles
    doc.getRowStyleTable().setScale(oldScale);
    doc.setRowStyleTable((RowStyleTable) oldState.clone());

    // The hidden-attribute event is sent only if at least one row's visibility changed, and it
    // carries the selection.
    if(changedHidden){
    	view.getDocumentView().propertyChange(new CellChangeEvent(this, "hiddenAttributeChanged", null,
    		selection));
    }
    fireChanges();
    
	// Revalidates the component only when the sheet is displayed.
	if(doc.isDisplayed()){
		view.getComponent().revalidate();
	}
  }
  
  /** Redo the size change. */
  public void redo() {
    super.redo();
    
    final RowStyleTable rst = doc.getRowStyleTable();
    boolean changedHidden = false; 
    
    int firstHidden = -1;
    int firstType = 0;
    int continuousRows = 0;
    
    int type;

    int cols = doc.getMaxColumn();
    for(int sr=firstRow; sr<=lastRow; ++sr) {
    	// Same grouping as undo, comparing the live table against newState.
    	type = compareVisibility(rst, newState, sr);
    	
    	if(type > 0) {
    		changedHidden = true;
      	
    		if(firstHidden > -1 && type != firstType) {
    			CellFormatUtil.applyHiddenChange(doc, new CellRange(firstHidden, 0, firstHidden+continuousRows-1, cols), firstType != 1);
    			firstHidden = -1;
    		}
    		if(firstHidden == -1) {
      		firstHidden = sr;
      		firstType = type;
      		continuousRows = 1;
      	}else{
        	++continuousRows;
      	}
      }else{
      	if(firstHidden > -1){
      		CellFormatUtil.applyHiddenChange(doc, new CellRange(firstHidden, 0, firstHidden+continuousRows-1, cols), firstType != 1);
      		
        	firstHidden = -1;
        	firstType = 0;
      	}
      }
    	applyRow(rst, type, sr, selection.getRanges());
    }
    if(firstHidden > -1){
    	CellFormatUtil.applyHiddenChange(doc, new CellRange(firstHidden, 0, firstHidden+continuousRows-1, cols), firstType != 1);
    	firstHidden = -1;
    }
    doc.getRowStyleTable().setScale(newScale);
    doc.setRowStyleTable((RowStyleTable) newState.clone());
    
    if(changedHidden){
    	view.getDocumentView().propertyChange(new CellChangeEvent(this,
    		"hiddenAttributeChanged", null, selection));
    }
  	fireChanges();
}
    
  private void applyRow(RowStyleTable rst, int type, int sr, CellRange[] ranges){
    for(int i=0; i<ranges.length; ++i) {
    }
  }
  
  /**
   * Does nothing unless notifyChanges is set. Otherwise it sends the size event, reselects a clone
   * of the stored selection, restores the view from extent and repaints, in that order.
   */
  private void fireChanges(){
    if(!notifyChanges) return;
    view.getDocumentView().propertyChange(
                new CellChangeEvent(this, "sizeChanged", null, null));
      
		doc.setSelection((CalcSheetInfo)selection.clone());
      
		SelectionUtil.restoreSelection(view, doc, extent, extent);
		view.getComponent().repaint();
  }

// fields
  protected CalcInputEvent view;
  protected CalcSheet doc;
  protected CalcSheetInfo selection;
  protected CalcSheetInfo extent;
      
	/**
	 * Values from the two captures. Tables are cloned again on each restore, so the stored copies
	 * are never handed to the sheet.
	 */
	private double oldScale;
	private double newScale;
  private RowStyleTable oldState;
  private RowStyleTable newState;
  private ArrayList hiddenBefore;
  private ArrayList hiddenAfter;

  /**
   * Inclusive span set by the constructor, with 0 <= firstRow <= lastRow.
   */
  private int firstRow, lastRow;  
      
  /**
   * Defaults to false, so fireChanges is silent unless setNotify(true) is called.
   */
  private boolean notifyChanges;
    
  public void setNotify(boolean notify){
    this.notifyChanges = notify;
  }

  public boolean matchesSheet(CalcDocument doc){
  	if(doc == this.doc) {
  		return true;
  	}else{
  		return false;
  	}
  }

  /**
   * compares visibility of 2 RowStyle from oldTable and currentTable.
   * 
   * @param currentTable
   *            the current table
   * @param oldTable
   *            the old table
   * @param row
   *            the row to compare
   * @return 0 if unchanged. 1 if hide is turned on. 2 if hide is turned off.
   */
  private int compareVisibility(RowStyleTable currentTable,
                                    RowStyleTable oldTable, int row)
  {
      // A missing style counts as visible. If the current row has no style but the old one is
      // hidden, the result is 2. If both are missing, the result is 1 when only the old table has
      // styles, 2 when only the current table has styles, and 0 otherwise.
      final RowStyle crs = currentTable.getRowStyle(row);
      final RowStyle ors = oldTable.getRowStyle(row);
      if (crs == null) {
      	if(ors == null || ors.isHidden() == false) {
      		if(currentTable.getStyleCount() == 0 && oldTable.getStyleCount() > 0)
      			return 1;
      		if(currentTable.getStyleCount() > 0 && oldTable.getStyleCount() == 0)
      			return 2;
      		return 0;
      	}
      	return 2;
      }
      if (ors == null) {
        return crs.isHidden() ? 1 : 0;
      }
      
      int type = (crs.isHidden() && !ors.isHidden()) ? 1 : ((!crs.isHidden() && ors.isHidden()) ? 2 : 0);
      return type;
  }// end compareVisibility(RowStyleTable, RowStyleTable, int)
}// end HiddenRangeUndoEdit
