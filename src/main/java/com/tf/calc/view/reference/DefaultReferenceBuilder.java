/*
 * Builds the border rectangles that outline each range of a reference, in pixels measured from the
 * pane's visible top-left cell at the book's zoom. Nothing is built when the reference is on a
 * sheet other than the active one. Each range with an empty name becomes its own ReferenceBorders
 * with resize handles; ranges sharing a non-empty name are gathered into one nested RegionMetrics,
 * added at the spot of that name's first range, and get ReferenceBorderSet shapes without handles.
 */
package com.tf.calc.view.reference;

import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.CellRecord2;
import com.tf.cvcalc.doc.RangeList;
import com.tf.cvcalc.doc.SheetRangeRef;
import com.tf.cvcalc.view.SheetPane;

import java.awt.Rectangle;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 빌더
 *
 */
public class DefaultReferenceBuilder extends ReferenceBuilder {
    
    public DefaultReferenceBuilder() {
    }

    @Override
    public RegionMetrics buildReferences(SheetPane p_referenceView, ReferenceSpec p_refInfo) {
	RegionMetrics handle = new RegionMetrics();
	CalcDocument book = p_referenceView.getBook();
	SheetRangeRef range = p_refInfo.getRef();
	// A reference to a non-active sheet returns an empty list.
	if (book.getActiveSheetIndex() != range.getSheetIndex(book.getSheets())) {
	    return handle;
	}
	
	List names = p_refInfo.getNames();
	RangeList ranges = book.getMergedRanges();
	int count = range.getRangeCount();
	// Keeps one group per name so later ranges with the same name join the group already placed in
	// the result.
	Map keyToShapes = new HashMap(count);
	for (int index = 0; index < count; index++) {
	    CellRange cellRange = range.getRange(index);
	    
	    // 한 셀이면 그 셀을 포함하는 병합 영역을 사용한다.
	    if (cellRange.isSingleCell()) {
		    // For example, a single cell B2 inside merged B2:C3 is outlined as the whole B2:C3.
		    CellRange mergedRange = ranges.findRange(cellRange.getStartRow(),
			    cellRange.getStartCol());
		    if (mergedRange != null) {
			cellRange = mergedRange;
		    }
	    }
	    
	    
	    // names is read by the same index as the ranges, so it must hold at least count entries.
	    String key = (String) names.get(index);
	    
	    if(key.equals("")){
		handle.add(createReferenceShape(p_referenceView, cellRange, key));
	    }else{
		RegionMetrics shapes = (RegionMetrics) keyToShapes.get(key);
		if (shapes == null) {
		    shapes = new RegionMetrics();
		    keyToShapes.put(key, shapes);
		    handle.add(shapes);
		}
		shapes.add(createReferenceShape(p_referenceView, cellRange, key));
	    }
	}
	return handle;
    }
    
    private ReferenceBorderSet createReferenceShape(SheetPane p_referenceView, CellRange p_cr, String p_key) {
	int startRow = p_cr.getStartRow();
	int endRow = p_cr.getEndRow();
	int startCol = p_cr.getStartCol();
	int endCol = p_cr.getEndCol();
	CellRange visibleRange = p_referenceView.getVisibleRange();
	CalcDocument book = p_referenceView.getBook();
	float zoom = book.getZoom();
	int left = CellRecord2.columnToX(visibleRange.getStartCol(), startCol, 0, book, zoom);
	int top = CellRecord2.rowToY(visibleRange.getStartRow(), startRow, 0, book, zoom);
	// endCol + 1 and endRow + 1 give the far edge of the last cell, so a one-cell range still has
	// width and height.
	int right = CellRecord2.columnToX(visibleRange.getStartCol(), endCol + 1, 0, book, zoom);
	int bottom = CellRecord2.rowToY(visibleRange.getStartRow(), endRow + 1, 0, book, zoom);
	ReferenceBorders rc = null;
    	ReferenceBorderSet shape = null;
	if(p_key.equals("")){
	    shape = new ReferenceBorders();
	}else{
	    shape = new ReferenceBorderSet();
	}
	
	// range shape
	if(p_key.equals("")){
	    // Outer 4-pixel bars are set first, then 1-pixel and 2-pixel bars; bottom and right bars
	    // are pulled inward by 3 or 2 pixels so they sit inside the range.
	    setVerticalBarBounds(shape.getTopBorder(), top, left, right, 4);
	    setHorizontalBarBounds(shape.getLeftBorder(), left, top, bottom, 4);
	    setVerticalBarBounds(shape.getBottomBorder(), bottom - 3, left, right, 4);
	    setHorizontalBarBounds(shape.getRightBorder(), right - 3, top, bottom, 4);
	    
	    setVerticalBarBounds(shape.getTopBorderThin(), top, left, right, 1);
	    setHorizontalBarBounds(shape.getLeftBorderThick(), left, top, bottom, 1);
	    setVerticalBarBounds(shape.getBottomBorderThin(), bottom - 2, left, right, 1);
	    setHorizontalBarBounds(shape.getRightBorderThin(), right - 2, top, bottom, 1);
	    
	    rc = (ReferenceBorders) shape;
	    setHandleBounds(rc.getLeftTopResizeMark(), left, top);
	    setHandleBounds(rc.getRightTopResizeMark(), right - 2, top);
	    setHandleBounds(rc.getLeftBottomResizeMark(), left, bottom - 2);
	    setHandleBounds(rc.getRightBottomResizeMark(), right - 2, bottom - 2);
	    setVerticalBarBounds(rc.getTopBorderThick(), top, left, right, 2);
	    setHorizontalBarBounds(rc.getLeftBorderThin(), left, top, bottom, 2);
	    setVerticalBarBounds(rc.getBottomBorderThick(), bottom - 3, left, right, 2);
	    setHorizontalBarBounds(rc.getRightBorderThick(), right - 3, top, bottom, 2);
	}else{
	    setVerticalBarBounds(shape.getTopBorder(), top, left, right, 4);
	    setHorizontalBarBounds(shape.getLeftBorder(), left, top, bottom, 4);
	    setVerticalBarBounds(shape.getBottomBorder(), bottom - 3, left, right, 4);
	    setHorizontalBarBounds(shape.getRightBorder(), right - 3, top, bottom, 4);
	    
	    // Grouped shapes set their thin bars directly, spanning the full edge minus one pixel
	    // rather than the 3 and 4 pixel insets.
	    shape.getTopBorderThin().setBounds(left, top, right - left - 1, 1);
	    shape.getLeftBorderThick().setBounds(left, top, 1, bottom - top - 1);
	    shape.getBottomBorderThin().setBounds(left, bottom - 2, right - left - 1, 1);
	    shape.getRightBorderThin().setBounds(right - 2, top, 1, bottom - top - 1);
	}
	
	return shape;
    }

    private void setHandleBounds(Rectangle p_rect, int p_x, int p_y) {
	// A 5 by 5 square centred on the point, e.g. (100, 40) gives x 98 to 102 and y 38 to 42.
	p_rect.setBounds(p_x - 2, p_y - 2, 5, 5);
    }

    private void setHorizontalBarBounds(Rectangle p_rect, int p_x, int p_y1, int p_y2, int p_thick) {
	// Trims 3 pixels at the top and 4 at the bottom, e.g. y1 10 and y2 50 give y 13 and height 33.
	p_y1 += 3;
	p_y2 -= 4;
	p_rect.setBounds(p_x, p_y1, p_thick, p_y2 - p_y1);
    }
    
    private void setVerticalBarBounds(Rectangle p_rect, int p_y, int p_x1, int p_x2, int p_thick) {
	p_x1 += 3;
	p_x2 -= 4;
	p_rect.setBounds(p_x1, p_y, p_x2 - p_x1, p_thick);
    }
}
