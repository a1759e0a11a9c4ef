/*
 * Holds drawing shapes with their sheet, a copy flag and a cell anchor enclosing them, and copies,
 * moves and pastes them between sheets. The extract methods gather the shapes lying in a cell area
 * into a new list, duplicating them when copying. moveShapes and cascadeShapes reposition shapes
 * relative to the anchor or to other shapes. pasteFrom renumbers and rebinds incoming shapes to
 * this sheet, and across books moves them between shape containers. Grouped shapes are skipped
 * when moving, cascading and extracting. The IShapeList methods pass straight to the inner list.
 */
package com.tf.calc.view.edit;

import com.tf.calc.doc.CalcBook;
import com.tf.calc.doc.CalcTextLayout;
import com.tf.cvcalc.base.text.RunInfo;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CalcDocumentSet;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.CellRecord2;
import com.tf.cvcalc.doc.CellValue;
import com.tf.cvcalc.doc.CommentContent;
import com.tf.cvcalc.doc.ContentShape;
import com.tf.cvcalc.doc.NumberedShapeContainer;
import com.tf.cvcalc.doc.RunInfoConverter;
import com.tf.cvcalc.doc.SelectionGroup;
import com.tf.cvcalc.doc.ShapeContent;
import com.tf.cvcalc.doc.ShapeFormat;
import com.tf.cvcalc.doc.TextBody;
import com.tf.cvcalc.view.CalcView;
import com.tf.cvcalc.view.CellFormatUtil;
import com.tf.drawing.DrawingContext;
import com.tf.drawing.DrawingShape;
import com.tf.drawing.IShapeList;
import com.tf.drawing.ShapeContainer;
import com.tf.drawing.ShapeListListener;
import com.tf.drawing.ShapeView;

import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Map;

public class SheetShapeList implements IShapeList {
  public static final boolean ENABLED = true;
  public static final boolean DISABLED = false;
  
  protected static final int CASCADE_OFFSET = 15;
  protected static final int SHAPE_TOLERANCE = 15;
  
  protected CalcDocument sheet;
  protected IShapeList shapes;
  /**
   * Marks the shapes as copies; pasteFrom then gives them new ids even when they stay on the same
   * sheet.
   */
  protected boolean copy;
  /**
   * Cell region enclosing the shapes, used as the reference point for moves. It is null until the
   * constructor receives one or moveShapes computes it.
   */
  protected CellRecord2 anchor;
  
  public SheetShapeList(CalcDocument sheet, IShapeList shapes, CellRecord2 anchor, boolean copyEnabled) {
    this.sheet = sheet;
    this.copy = copyEnabled;
    this.shapes = shapes;
    this.anchor = anchor;
  }
  
  /**
   * A null shape list is replaced by an empty DrawingContext; the anchor is left null.
   */
  public SheetShapeList(CalcDocument sheet, IShapeList shapes) {
    this.sheet = sheet;
    this.copy = DISABLED;
    if (shapes != null)
      this.shapes = shapes;
    else
      this.shapes = new DrawingContext();
  }
  
  public SheetShapeList(CalcDocument sheet) {
    this.sheet = sheet;
    this.copy = DISABLED;
    this.shapes = new DrawingContext();
  }
  
  public void pasteFrom(SheetShapeList pasteShapes, CalcView view) {
    boolean sameBook, sameSheet;
    
    if (pasteShapes == null) {
      return;
    }
    
    sameBook = sameSheet = true;
    
    // sameBook stays true when the sheets differ but share one document set.
    CalcDocument srcSheet = pasteShapes.getSheet();
    if (srcSheet != sheet) {
      sameSheet = false;

      if (srcSheet.getDocumentSet() != sheet.getDocumentSet()) {
        sameBook = false;
      }
    }
    
    // The source's inner list must be a DrawingContext, since both prepareCopy here and remapIds
    // after the loop cast it.
    if (pasteShapes.isCopy() || sameSheet == false) {
      com.tf.drawing.util.DrawingUtil.prepareCopy((DrawingContext) pasteShapes.getShapes(), srcSheet.getDrawingId());
    }
    // old shape id -> new shape id
    Map idMap = null;
    for (int i = 0; i < pasteShapes.getShapeCount(); i++) {
      long shapeId;
      int nId;
      DrawingShape shape = pasteShapes.getShape(i);
      shapeId = shape.getId();
      // Copied shapes, and any shape arriving from another sheet, get this sheet as owner and the
      // sheet's next shape id.
      if (pasteShapes.isCopy()  || sameSheet == false ) {
        // set sheet
        shape.setOwnerSheet(sheet);
        // set id
        sheet.incrementShapeId();
        // The counter is advanced before it is read, so each shape takes a fresh value.
        nId = sheet.getShapeId();
        shape.setId(nId);
        // Across books, the shape's text formatting is applied and its run information is
        // converted to the target book.
        if (sameBook == false) {
          // set format
          if (shape.getTextBody() != null) {
            shape.applyFormat(ShapeFormat.TEXT);
            copyTextLayout(srcSheet.getDocumentSet(), sheet.getDocumentSet(), shape.getTextBody());
          }
        }
        
        if(idMap == null){
          idMap = new HashMap();
        }
        // The old-to-new id pairs go to remapIds after the loop, together with this sheet's
        // drawing id.
        idMap.put(new Long(shapeId), new Long(nId));
        if (shape.getNumbering() != null) {
          int maxNumber = shape.getNumbering().getMaxNumber();
          ShapeContainer container = sheet.getDocumentSet().getShapeContainer(); 
          // A maximum number is passed on only when it is positive and the book's shape container
          // keeps numbering.
          if (maxNumber > 0 && container instanceof NumberedShapeContainer ) {
            ((NumberedShapeContainer)container).updateMaxNumber(maxNumber);
          }
        }
      }
      
      if (shape instanceof ContentShape) {
        ShapeContent subShape = ((ContentShape) shape).getContent();
        
        if (subShape instanceof CalcTextLayout) {
          CalcTextLayout textLayout = (CalcTextLayout)subShape;
          textLayout.setShapeId(shape.getId());
          // Within one book, the text layout is bound to and registered with this sheet and given
          // a view. Across books, the shape is converted against the view and then bound to the
          // sheet.
          if (sameBook == true) {
            textLayout.bindSheet(sheet);
            sheet.addTextLayout(textLayout);
            view.createTextLayoutView(textLayout).attachSheet(sheet);
          } else { // book is not same
            shape = com.tf.cvcalc.view.CellFormatUtil.bindToSheet(CellFormatUtil.convertShape(view.getDrawingView(),
                shape, view), sheet);
          }
        }
      }
      
      // Null results are not added to the list.
      if (shape != null) {
        
        // Across books, the shape leaves the source book's shape container and joins this book's
        // before being added here.
        if (sameBook == false){
          com.tf.drawing.util.DrawingUtil.removeFromContainer(shape, srcSheet.getDocumentSet().getShapeContainer());
          com.tf.drawing.util.DrawingUtil.addToContainer(shape, sheet.getDocumentSet().getShapeContainer());
        }
        // insert
        shapes.addShape(shape);
      }
    } // for
    /*
     * id mapping
     */
    if (idMap != null && (pasteShapes.isCopy() || sameSheet == false)) {
      com.tf.drawing.util.DrawingUtil.remapIds((DrawingContext) pasteShapes.getShapes(), idMap, sheet.getDrawingId());
    }
    // The source list is pointed at this sheet, so a later paste from it counts as same-sheet.
    if(sameSheet == false){
      pasteShapes.setSheet(sheet);
    }
  }
  
  /**
   * Removes each shape that matches one in the given list by id and owner id, along with a
   * matching text layout in the book's list. Lists from another sheet are ignored.
   */
  public void removeSameShapes(SheetShapeList shapeList) {
    if(shapeList.getSheet() == sheet){
      SelectionGroup sg = sheet.getSelectionGroup();
      for (int i = 0; i < shapeList.getShapeCount(); i++) {
        DrawingShape checkShape = shapeList.getShape(i);
        DrawingShape targetShape = null;
        for (int j = 0; j < shapes.getShapeCount(); j++) {
          DrawingShape shape = shapes.getShape(j);
          // stop as soon as a shape of a selected group is met
          if(sg.findGroup(checkShape)!=null){
            return;
          }
          if(shape.getId() == checkShape.getId() && shape.getOwnerId() == checkShape.getOwnerId() ){
            targetShape = shape;
            break;
          }
        }
        if(targetShape != null){
          if (targetShape instanceof ContentShape) {
            ShapeContent subShape = ((ContentShape) targetShape).getContent();
            if (subShape instanceof CalcTextLayout) {
              // The document set must be a CalcBook here, because it is cast without a check.
              CalcBook book = (CalcBook) sheet.getDocumentSet();
              book.getTextLayoutList().removeTextLayout((CalcTextLayout) subShape);
            }
          }
          shapes.removeShape(targetShape);
        }
      }
    }
  }
  
  /**
   * Shifts each ungrouped shape by diffRow rows and diffCol columns measured from the anchor. With
   * move set, each cell anchor is shifted cell by cell; otherwise the shape's view position is
   * placed relative to the shifted anchor.
   */
  public void moveShapes(ShapeView shapeView, int diffRow, int diffCol, boolean move) {
    CellRecord2 srcAnchor;
    CellRecord2 dstAnchor;
    
    // Without an anchor, the bounds of all shapes are computed once and kept.
    if (anchor == null) {
      anchor = boundsOf(sheet, shapes);
    }
    
    // The anchor is replaced by the destination at the end, so each call measures from where the
    // previous one left off.
    srcAnchor = anchor;
    dstAnchor = CellFormatUtil.offsetAnchor(sheet, srcAnchor, diffRow, diffCol);
    
    for (int i = 0; i < shapes.getShapeCount(); i++) {
      DrawingShape shape = shapes.getShape(i);
      
      // shapes inside a selected group are left where they are
      boolean status = true;
      if(sheet.getSelectionGroup().findGroup(shape) != null){
        status = false;
      }
      if(status){
        if (move == false) {
            relocateShapeBounds(shapeView, shape, srcAnchor, dstAnchor);
        } else {
          relocateShape(sheet, shape, srcAnchor, dstAnchor);
        }
      }
    }
    
    // update shape anchor
    anchor = dstAnchor;
  }
  
  /**
   * Shifts each ungrouped shape diagonally by CASCADE_OFFSET times moveCount. For example, with
   * moveCount 2 each shape moves 30 right and 30 down.
   */
  public void cascadeShapes(ShapeView shapeView, IShapeList targetShapeList) {
    int moveCount = 0;
    
    if (shapes.getShapeCount() == 0) {
      return;
    }
    
    for (int j = 0; j < shapes.getShapeCount(); j++) {
      DrawingShape shape = shapes.getShape(j);
      boolean status = true;
      if(sheet.getSelectionGroup().findGroup(shape) != null){
        status = false;
      }
      if(status){
        int count = countOverlapping(shapeView, targetShapeList, shape);
        
        // The first shape's count sets moveCount. The first later shape whose count differs lowers
        // it to the smaller of the two and ends the scan.
        if (j == 0) {
          moveCount = count;
        } else if (count != moveCount) {
          moveCount = Math.min(count, moveCount); // 小さい数値の方を選択する
          break;
        }
      }
    }  
    
    for (int i = 0; i < shapes.getShapeCount(); i++) {
      DrawingShape shape = shapes.getShape(i);
      boolean status = true;
      if(sheet.getSelectionGroup().findGroup(shape) != null){
        status = false;
      }
      if(status){
        Rectangle shapeBounds = shapeView.getBounds(shape.getAnchor());
        
        // 移動先を求めて、
        shapeBounds.setLocation(shapeBounds.x + CASCADE_OFFSET * moveCount, shapeBounds.y
            + CASCADE_OFFSET * moveCount);
        
        // 適用
        shape.setAnchor(shapeView.createAnchor(null, shapeView.toAnchorBounds(shapeBounds)));
      }
    }
  }
  
  /**
   * Counts, from the shape's position in the target list onward, the shapes lying at successive
   * cascade positions. Each match at 15 times count raises count, so the next match must sit one
   * step further along.
   */
  protected int countOverlapping(ShapeView shapeView, IShapeList targetShapeList, DrawingShape shape) {
    Rectangle selectedShapeBounds;
    int index;
    int count = 0;
    
    index = indexOfShape(targetShapeList, shape);
    
    // 比較対象となる図形の座標
    selectedShapeBounds = shapeView.getBounds(shape.getAnchor());
    
    if (index > -1) {
      for (int j = index; j < targetShapeList.getShapeCount(); j++) {
        DrawingShape targetShape = targetShapeList.getShape(j);
        Rectangle targetShapeBounds = shapeView.getBounds(targetShape.getAnchor());
        
        // count shapes that already sit at the next cascade position with the same size
        boolean xEquals, yEquals, wEquals, hEquals;
        // SHAPE_TOLERANCE / 15 is 1 in integer division, so positions and sizes must agree within
        // one unit. For example, with the shape at (100, 100), a same-size shape there matches at
        // count 0 and one at (115, 115) then makes count 2.
        xEquals = (targetShapeBounds.x >= (selectedShapeBounds.x + (CASCADE_OFFSET * count)) - (SHAPE_TOLERANCE / 15) && targetShapeBounds.x <= (selectedShapeBounds.x + (CASCADE_OFFSET * count)) + (SHAPE_TOLERANCE / 15));
        yEquals = (targetShapeBounds.y >= (selectedShapeBounds.y + (CASCADE_OFFSET * count)) - (SHAPE_TOLERANCE / 15) && targetShapeBounds.y <= (selectedShapeBounds.y + (CASCADE_OFFSET * count)) + (SHAPE_TOLERANCE / 15));
            
        wEquals = (targetShapeBounds.width >= selectedShapeBounds.width - SHAPE_TOLERANCE / 15 && targetShapeBounds.width <= selectedShapeBounds.width + SHAPE_TOLERANCE / 15);
        hEquals = (targetShapeBounds.height >= selectedShapeBounds.height - SHAPE_TOLERANCE / 15 && targetShapeBounds.height <= selectedShapeBounds.height + SHAPE_TOLERANCE / 15);
            if ( xEquals && yEquals && wEquals && hEquals) {
          count++;
        }
      }
    }
    
    return count;
  }
  
  /**
   * Matches by id only and returns 0 when no shape has that id.
   */
  protected int indexOfShape(IShapeList shapeList, DrawingShape shape) {
    int index = 0;
    
    for (int i = 0; i < shapeList.getShapeCount(); i++) {
      DrawingShape targetShape = shapeList.getShape(i);
      
      if (targetShape.getId() == shape.getId()) {
        index = i;
        break;
      }
    }
    
    return index;
  }
  
  /**
   * Moves the shape's cell anchor by the row and column distance between the source and
   * destination anchors, keeping its size in cells and its offsets inside cells. For example,
   * source first row 4, destination first row 10 and shape first row 6 put the shape at row 12.
   */
  protected void relocateShape(CalcDocument sheet, DrawingShape shape, CellRecord2 srcAnchor,
      CellRecord2 dstAnchor) {
    CellRecord2 cellAnchor = (CellRecord2) shape.getAnchor();
    CellValue value = cellAnchor.getCellValue();
    CellValue valueStart = srcAnchor.getCellValue();
    CellValue valueDest = dstAnchor.getCellValue();
    CellRange range = new CellRange(value.getFirstRow(), value.getFirstCol(), value.getLastRow(), value.getLastCol());
    
    range.moveTo(valueDest.getFirstRow() + (value.getFirstRow() - valueStart.getFirstRow()),
        valueDest.getFirstCol() + (value.getFirstCol() - valueStart.getFirstCol()));
    
    value = new CellValue(range.getFirstRow(), value.getFirstRowOffset(), range.getFirstCol(), value.getFirstColOffset(), range.getLastRow(), value
        .getLastRowOffset(), range.getLastCol(), value.getLastColOffset());
    cellAnchor = new CellRecord2(sheet, value);
    shape.setAnchor(cellAnchor);
  }
  
  protected void relocateShapeBounds(ShapeView shapeView, DrawingShape shape,
      CellRecord2 srcAnchor, CellRecord2 dstAnchor) {
    // Works in view coordinates: the shape's distance from the source anchor's top-left corner is
    // reapplied at the destination anchor's corner and turned back into an anchor.
    Rectangle shapeBounds = shapeView.getBounds(shape.getAnchor());
    Rectangle srcBounds = shapeView.getBounds(srcAnchor);
    Rectangle dstBounds = shapeView.getBounds(dstAnchor);
    
    /* Keep alignment. */
    int offsetY = shapeBounds.y - srcBounds.y;
    // A shape that starts above or left of the source anchor is placed on the destination anchor's
    // edge rather than before it.
    if (offsetY < 0) {
      offsetY = 0;
    }
    int offsetX = shapeBounds.x - srcBounds.x;
    if (offsetX < 0) {
      offsetX = 0;
    }
    
    shapeBounds.setLocation(dstBounds.x + offsetX, dstBounds.y + offsetY);
    
    shape.setAnchor(shapeView.createAnchor(null, shapeView.toAnchorBounds(shapeBounds)));
  }

  /**
   * Duplicates each shape into a new DrawingContext prepared with this sheet's drawing id, clones
   * the anchor and carries over the copy flag. An empty list yields a fresh list with no anchor.
   */
  public SheetShapeList copy() {
    SheetShapeList list;
    CellRecord2 listAnchor;
    IShapeList listShapes;
    
    listAnchor = null;
    if (anchor != null) {
      listAnchor = (CellRecord2) anchor.clone();
    }
    
    listShapes = null;
    if (shapes.getShapeCount() > 0) {
      listShapes = new DrawingContext();
      for (int i = 0; i < shapes.getShapeCount(); i++) {
        DrawingShape shape = shapes.getShape(i);
        listShapes.addShape(shape.duplicate());
      }
      com.tf.drawing.util.DrawingUtil.prepareCopy((DrawingContext) listShapes, sheet.getDrawingId());
    }
    
    if (listShapes != null) {
      list = new SheetShapeList(sheet, listShapes, listAnchor, copy);
    } else {
      list = new SheetShapeList(sheet);
      list.setCopy(copy);
    }
    
    return list;
  }
  
  public SheetShapeList extractAll(ShapeView shapeView, boolean copy) {
    // Covers every row and column up to the sheet's maximum, so every ungrouped shape that holds
    // no comment is taken.
    CellRange allRange = new CellRange(0, 0, sheet.getMaxRow(), sheet.getMaxCol());
    return extractArea(shapeView, allRange, copy);
  }
  
  public SheetShapeList extractArea(ShapeView shapeView, CellRange range, boolean copy) {
    return extractArea2(shapeView, range, copy);
  }
  
  public SheetShapeList extractAreaBetween(ShapeView shapeView, CellRange first, CellRange last, boolean copy) {
    return extractAreaBetween2(shapeView, first,last, copy);
  }
  
  /**
   * Builds a new list from the shapes whose cell anchors lie inside last when it is given, and
   * otherwise inside first. Grouped shapes and comment shapes are left out, and copying duplicates
   * each shape taken. The result's anchor is the union of first with every shape taken; when first
   * is null, the bounds of all shapes are used instead of first.
   */
  protected SheetShapeList extractAreaBetween2(ShapeView shapeView, CellRange first, CellRange last, boolean copy) {
    IShapeList selectedShapes = new DrawingContext();
    CellRecord2 selectedAnchor;
    
    CellValue firstValue = null;
    CellValue lastValue = null;
    // With first null, the list must hold at least one shape, since boundsOf returns null for an
    // empty list and its value is read next.
    if (first == null) {
      selectedAnchor = boundsOf(sheet, shapes);
      firstValue = selectedAnchor.getCellValue();
    } else {
      // Uses the same fixed offsets as unionBounds.
      firstValue = new CellValue(first.getFirstRow(), 0, first.getFirstCol(), 0, first.getLastRow(), 256, first.getLastCol(), 1024);
      selectedAnchor = new CellRecord2(sheet, firstValue);
    }
      
    if (shapes.getShapeCount() > 0) {
      boolean[] selectedFlags = new boolean[shapes.getShapeCount()];
      for (int i = 0; i < selectedFlags.length; i++) {
        selectedFlags[i] = DISABLED;
      }

      CellRecord2 lastAnchor = null;
      if (last != null) {
        lastValue = new CellValue(last.getFirstRow(), 0, last.getFirstCol(), 0, last.getLastRow(), 256, last.getLastCol(), 1024);
        lastAnchor = new CellRecord2(sheet, lastValue);
      }
      
      for (int i = 0; i < shapes.getShapeCount(); i++) {

        if (!selectedFlags[i]) {
          selectedFlags[i] = true;
          DrawingShape candidateShape = shapes.getShape(i);
          if (sheet.getSelectionGroup().findGroup(candidateShape) == null) {
            // shapes holding comment content are not extracted
            if ((candidateShape instanceof ContentShape) && (((ContentShape) candidateShape).getContent() instanceof CommentContent)) {
            	continue;
            }
            
            CellValue candidateValue = ((CellRecord2) candidateShape.getAnchor()).getCellValue();
            
            // when a last range is given, only shapes inside it are taken
            boolean exclude = false;
            if (last != null) {
              if (lastValue.contains(candidateValue) == false) {
                exclude = true;
              }
            }
            else{
            	 if (firstValue.contains(candidateValue) == false) {
            		exclude = true;
            	 }
            }
            if (exclude == true)
              continue;
            
            if (copy == true) {
              candidateShape = candidateShape.duplicate();
            }
            // The anchor only grows, so it still covers first even when last chose the shapes.
            selectedAnchor = unionBounds(sheet, selectedAnchor, (CellRecord2) candidateShape.getAnchor());
            selectedShapes.addShape(candidateShape);
          }
        }
      }
    }
    
    // Without copy, the new list holds the same shape objects as this one; the copy flag passes to
    // it.
    return new SheetShapeList(sheet, selectedShapes, selectedAnchor, copy);
  }
  
  protected SheetShapeList extractArea2(ShapeView shapeView, CellRange range, boolean copy) {
		return extractAreaBetween2(shapeView, range, null, copy);
  }
    
  /**
   * Does nothing when both sets are the same. Otherwise the text body's run information is
   * replaced by its conversion to the target set, unless the conversion gives null.
   */
  public static final void copyTextLayout(CalcDocumentSet source, CalcDocumentSet target, TextBody subShape) {
    if (source == target) {
      return;
    }
    RunInfo[] runInfos = RunInfoConverter.convert(source, target,
        subShape.getRunInfos());
    if (runInfos != null) {
      subShape.setRunInfos(runInfos);
    }
  }
  
  /**
   * The first anchor is cloned, so the result is never a shape's own anchor object; an empty list
   * gives null.
   */
  protected CellRecord2 boundsOf(CalcDocument sheet, IShapeList shapes) {
	  DrawingShape shape = null;

	  CellRecord2 anchor = null;
	  for (int i = 0; i < shapes.getShapeCount(); i++) {
		  shape = shapes.getShape(i);
		  if (i == 0) {
			  CellRecord2 temp = (CellRecord2) shape.getAnchor();
			  anchor = ((CellRecord2)temp.clone());

			  continue;
		  }

		  anchor = unionBounds(sheet, anchor, (CellRecord2) shape.getAnchor());
	  }
  
	  return anchor;
  }
  
  /**
   * Returns a new anchor spanning the smallest and largest rows and columns of both inputs. For
   * example, rows 2 to 4 and rows 3 to 7 give rows 2 to 7. The inputs' in-cell offsets are
   * replaced by fixed values.
   */
  protected CellRecord2 unionBounds(CalcDocument sheet, CellRecord2 first, CellRecord2 second) {
	  CellValue firstValue = first.getCellValue();
	  CellValue secondValue = second.getCellValue();
	  
	  int firstRow = 0;
	  int lastRow = 0;
	  int firstCol = 0;
	  int lastCol = 0;
  
	  if (secondValue.getFirstRow() < firstValue.getFirstRow()) {
		  firstRow = secondValue.getFirstRow();
	  } else {
		  firstRow = firstValue.getFirstRow();
	  }
  
	  if (secondValue.getLastRow() > firstValue.getLastRow()) {
		  lastRow = secondValue.getLastRow();
	  } else {
		  lastRow = firstValue.getLastRow();
	  }
  
	  if (secondValue.getFirstCol() < firstValue.getFirstCol()) {
		  firstCol = secondValue.getFirstCol();
	  } else {
		  firstCol = firstValue.getFirstCol();
	  }
	  
	  if (secondValue.getLastCol() > firstValue.getLastCol()) {
		  lastCol = secondValue.getLastCol();
	  } else {
		  lastCol = firstValue.getLastCol();
	  }
    
    return new CellRecord2(sheet, new CellValue(firstRow, 0, 
        firstCol, 0,
        lastRow, 256, 
        lastCol, 1024));
  }
  
  public boolean isCopy() {
    return copy;
  }
  
  public CalcDocument getSheet() {
    return sheet;
  }
  
  public IShapeList getShapes() {
    return shapes;
  }
  
  public void addShape(DrawingShape shape) {
    shapes.addShape(shape);
  }

  public void insertShape(int index, DrawingShape shape) {
    shapes.insertShape(index, shape);
  }

  public void setShape(int index, DrawingShape shape) {
    shapes.setShape(index, shape);
  }

  public boolean removeShape(DrawingShape shape) {
    return shapes.removeShape(shape);
  }

  public DrawingShape removeShapeAt(int index) {
    return shapes.removeShapeAt(index);
  }
  
  public DrawingShape getShape(int index) {
    return shapes.getShape(index);
  }
  
  public int getShapeCount() {
    return shapes.getShapeCount();
  }
  
  public DrawingContext subList(int from, int to) {
    return shapes.subList(from, to);
  }
  
  public int indexOf(DrawingShape shape) {
    return shapes.indexOf(shape);
  }

  public DrawingContext getAllShapes() {
    return shapes.getAllShapes();
  }
  
  public int getMaxShapeId() {
    return shapes.getMaxShapeId();
  }
  
  public void addShapeListListener(ShapeListListener listener) {
    shapes.addShapeListListener(listener);
  }
  
  public void removeShapeListListener(ShapeListListener listener) {
    shapes.removeShapeListListener(listener);
  }

  /**
   * The inner list must be a DrawingContext, because it is cast without a check.
   */
  public void setEventsEnabled(boolean flag) {
    ((DrawingContext) shapes).setNotifying(flag);
  }
  
  public void setCopy(boolean copy) {
    this.copy = copy;
  }

  public void setSheet(CalcDocument sheet) {
    this.sheet = sheet;
  }

  /** Selects the shapes on their sheet, alone, or takes them out of its selection. */
  public void setSelected(boolean selected) {
    // Each shape is first removed from the sheet's selection and, when selecting, added back.
    // prepareDrawing runs before any of this.
    IShapeList selection = sheet.getSelectedShapes();
    if (selected) {
      sheet.prepareDrawing();
    }
    for (int i = 0; i < shapes.getShapeCount(); i++) {
      selection.removeShape(shapes.getShape(i));
      if (selected) {
        selection.addShape(shapes.getShape(i));
      }
    }
  }
}
