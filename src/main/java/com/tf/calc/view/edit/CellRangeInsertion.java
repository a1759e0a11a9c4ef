/*
 * Fills the rest of a selected range from the count rows or columns at one of its edges. The
 * direction picks the edge: 1 uses the last rows, 2 the first rows, 3 the first columns and 4 the
 * last columns. execute first checks both parts against merged ranges and range selections and
 * records the target part's state on the sheet. It then builds one FillHandler per row or column
 * band and flags duplicate items among them. Next it copies whole-row or whole-column formats,
 * commits the handlers while formula changes are tracked, and recalculates what changed. The
 * static shiftRange and computeSpan compute the two parts, and moveCells does the matching copy of
 * range entries.
 */
package com.tf.calc.view.edit;

import com.tf.calc.ctrl.edit.EditAction;
import com.tf.calc.ctrl.edit.EditItem;
import com.tf.calc.ctrl.edit.EditorController;
import com.tf.calc.ctrl.edit.FormatSnapshot;
import com.tf.calc.ctrl.edit.SheetEditItem;
import com.tf.calc.ctrl.exception.EditConflictException;
import com.tf.calc.ctrl.exception.EditProtectionException;
import com.tf.calc.ctrl.exception.EditRangeException;
import com.tf.calc.doc.CalcCell;
import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.exception.SheetException;
import com.tf.calc.doc.formula.calculation.FormulaCalculation;
import com.tf.calc.doc.util.ChangeTracker;
import com.tf.calc.view.exception.ViewMessageException;
import com.tf.cvcalc.base.util.IndexRange;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CalcSheetInfo;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.ClipCell;
import com.tf.cvcalc.doc.DocUtil;
import com.tf.cvcalc.doc.RangeEntry;
import com.tf.cvcalc.doc.RangeEntryList;
import com.tf.cvcalc.doc.RangeSelectionList;
import com.tf.cvcalc.doc.RowStyle;
import com.tf.cvcalc.doc.RowStyleTable;

import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

public class CellRangeInsertion implements EditAction {
    // 실행될 doc.
	private CalcSheet document;
	// cut paste를 수행하는 cell 범위.
	private CellRange range;
	// Fill을 처리할 EditHandler 셋.
	private EditorController editor;
	// range의 클라이언트 선택 방향. 1, 2는 행 방향, 3, 4는 열 방향.
	private int direction;
	// column || row를 선택함. 같은 column || row의 다른 cell로 복사되지 않는다.
    private boolean primary;
    // 삽입할 cell의 개수.
    private int count;
    /**
     * Handed unchanged to every FillHandler built in buildSubEdits.
     */
    boolean shiftFlag;
    
	/**
	 * The range must hold at least count rows for directions 1 and 2, or at least count columns
	 * for any other direction, or IllegalArgumentException is thrown; a count equal to that length
	 * is accepted and later treated as a no-op by execute.
	 */
	public CellRangeInsertion(CalcSheet document, CellRange range,
    		EditorController editor, int direction, boolean primary, int count, boolean shiftFlag) {
	    this.document = document;
		this.range = range;
		this.primary = primary;
		this.editor = editor;
		this.direction = direction;
		this.count = count;
		this.shiftFlag = shiftFlag;

		if (this.direction == 1 ||
                this.direction == 2)
		{
	        if (range.getRowCount() < count)
	            throw new IllegalArgumentException();			
		}
		else
		{
            if (range.getColCount() < count)
                throw new IllegalArgumentException();
		}
	}

	////////////////////////////////////////////////////////////////
	///- Utility functions
	////////////////////////////////////////////////////////////////

	private CellRange getRangeFromSheet(CalcDocument doc, CellRange range)
	{
	   	// 반환되는 영역은 merge 영역까지 확장된다.
	   	return doc.getMergeTable().expandToMergedRanges(range);
	}

	/**
	 * The source part is the count-wide edge from shiftRange and the target part is the rest of
	 * the range from computeSpan; for rows 2..9, count 3 and direction 1 they are rows 7..9 and
	 * 2..6. Failing checks throw EditRangeException, or ViewMessageException when the target part
	 * only partly covers some merged range.
	 */
	private void validateInsertion() throws EditRangeException, ViewMessageException {
        CellRange shiftedRange = shiftRange(range, count, direction);
        CellRange spanRange = computeSpan(range, count, direction);
        
        // Growing the target part to whole merged ranges shows whether any merge crosses its
        // border; the width (or height) comparison below and the equality check after it both
        // depend on this expanded copy.
        CellRange expandedSpan = getRangeFromSheet(document, spanRange);
        
        // pasting이 scope 을 넘었다.
    	if (direction == 4 || direction == 3)
    	{
    		// Column directions need the source and expanded target parts to have equal row
    		// counts, and row directions need equal column counts.
    		if (shiftedRange.getRowCount() != expandedSpan.getRowCount())
    			throw new EditRangeException();
    	}
    	else
    	{
    		if (shiftedRange.getColCount() != expandedSpan.getColCount())
    			throw new EditRangeException();
    	}
    	
    	//다음과 같은 이유 때문에 편집 불가능한 상태가 된다면
    	if(!spanRange.equals(expandedSpan)) {
    	    throw new ViewMessageException();
    	}
		
		// If the source part is itself a merged range, the target must be tiled by merges of a
		// matching size; if the source is not merged, the target must not be merged either.
		if(isMerged(shiftedRange))
		{
			if(containsMerged(shiftedRange))
			{
				if (isMerged(spanRange))
				{
					if (!isRangeFilled(shiftedRange, spanRange))				
						throw new EditRangeException();
				}
			}
			else
			{
				// When the merges crossing the source part all have one size, that size is the
				// tile the target part has to be filled with.
				CellRange mergeRange = findCommonRange(document, shiftedRange);
				if(mergeRange != null)
				{
					if(isMerged(spanRange))
					{
						if(containsMerged(spanRange) == false)        // 1. 아래 merge range를 포함하지 않고 
							if (!isRangeFilled(mergeRange, spanRange))    // 2. merge range가 채워지지 않으면        
								throw new EditRangeException();    
					}
				}
				else
				{
					// merge가 되지 않으면..
					if(isMerged(spanRange))
					{
						// 아래쪽은 merge된 상태 이면 
						if(containsMerged(spanRange) == false) 
						{
							throw new EditRangeException();    
						}
					}
				}
			}
		}
		else
			if(isMerged(spanRange)) {
		    	throw new EditRangeException();
			}
	}
	
	/**
	 * Returns the single merged range crossing the given range, or the first of several when all
	 * of them have the same row and column counts, and null when their sizes differ.
	 */
	private CellRange findCommonRange(CalcDocument doc, CellRange cellRange)	{
		CellRange[] ranges = doc.getMergeTable().getIntersectingMergedRanges(cellRange);
		if(ranges.length == 1)
			return ranges[0];

		CellRange firstRange = ranges[0];
		for(int i = 0; i < ranges.length; i++) {
			if(firstRange.getRowCount() != ranges[i].getRowCount() ||
				firstRange.getColCount() != ranges[i].getColCount() ) {
				return null;
			}
		}
		
		return firstRange;
	}
	
	
	/**
	 * Returns true only if, at each step of the merged range's own size across toFill, a merged
	 * range of exactly that size starts or covers the sampled cell.
	 */
	private boolean isRangeFilled(CellRange mergedRange, CellRange toFill)
	{
		CellRange tmpRange;

		// Each loop steps by the merged range's full height or width, because the -1 plus the ++
		// add up to it; for a 2-row merge over rows 5..8, only rows 5 and 7 are sampled.
		for (int i = toFill.getStartRow(); i <=toFill.getEndRow(); i+=mergedRange.getRowCount()-1, i++)
			for (int j = toFill.getStartCol(); j <=toFill.getEndCol(); j+=mergedRange.getColCount()-1, j++) {
				tmpRange = document.getMergeTable().getMergedRangeAt(i, j);
				if (tmpRange == null) return false;
				if (!tmpRange.isSameSize(mergedRange))
					return false;					
			}
			return true;
	}
	
	/* 해당 범위의 cell이 merge되었는가. */
	private boolean isMerged(CellRange cellRange)	{
		return document.getMergeTable().isMergedRange(cellRange);
	}
	
	/* 해당 범위 안에 merge되어 있는 셀들이 있는가. */
	private boolean containsMerged(CellRange cellRange)	{
		if((document.getMergeTable().indexOfMergedRangeWithin(cellRange)) == -1)
			return false;
		else
			return true;
	}

	/**
	 * The order of steps matters: the checks run before anything is changed, the state is saved
	 * before writing, and the handlers are built before pasteCells changes the formats they may
	 * read.
	 */
	public void execute() throws EditRangeException, ViewMessageException, EditProtectionException, SheetException, EditConflictException {
		validateInsertion();
		
		// When count equals the range length, the target part is empty and nothing is changed.
		if (isNoOp())
			return;
		
		// 대상 셀영역의 셀 속성이 붙여넣기의 그것과 다른가 판단.
		CellRange targetRange = computeSpan(range, count, direction);
		// Note that the target part is recomputed on the next call with the same arguments, so the
		// checked and the saved ranges are equal.
		if (hasDifferentFormat(targetRange))
			throw new EditConflictException();
		
		
		// 대상영역의 range state를 저장해 놓는다.	
		saveRangeState(computeSpan(range, count, direction));
		
		// Predecessors 수정
		Enumeration enu = buildSubEdits();

		// 셀의 등록
		pasteCells(range, count, direction);
		
		// Formula changes made by the handlers are gathered by the tracker, so only the affected
		// cells are recalculated afterwards.
		FormulaCalculation fc = document.getFormulaCalculation();
		ChangeTracker tracker = new ChangeTracker(document, range);
		fc.beginTracking(tracker);
		
		// The finally block ends tracking even when a commit throws, so the formula calculation is
		// not left tracking.
		try {
		    while(enu.hasMoreElements()) {
		        FillHandler handler = (FillHandler)enu.nextElement();
		        handler.commit();
		    }
		} finally {
		    fc.endTracking(tracker);
		}
		
		// A null result means no commit touched anything that needs recalculation.
		CalcSheetInfo info = tracker.getChangedInfo();
		if (info != null) {
		    fc.recalculate(info);
		}		
	}
	
		
	/**
	 * Stores the given region, tagged with this sheet's id, on the sheet before any cell of it is
	 * rewritten.
	 */
	private void saveRangeState(CellRange rgn) {
		document.saveRangeInfo(new CalcSheetInfo(DocUtil.getSheetId(document), rgn));
	}

    /**
     * 주어진 영역이 주어진 범위의 그것과 달라지는가 판단한다.
     */
	private boolean hasDifferentFormat(CellRange targetRange) {
		// Selections that touch the target part are counted twice, once all of them and once only
		// those lying wholly inside it; any difference means some selection crosses the border.
		RangeSelectionList rsl = document.getRangeSelections().select(targetRange);
		int cnt = rsl.size();
		rsl = rsl.getContained(targetRange);
		if (cnt != rsl.size()) { // merge 된 것이 있는가 판단함.
		    return true;
		}
		return false;
	}
	
	/**
	 * Shift the range.
	 */
	public static CellRange shiftRange(CellRange range, int count, int direction) {
		// Returns a copy cut down to the count rows or columns at the edge that the direction
		// names. An unknown direction returns the copy unchanged.
		CellRange ret = (CellRange)range.clone();
		switch (direction) {
		case 1 :
		    // For rows 2..9 and count 3, this gives rows 7..9; direction 2 would give rows 2..4.
		    ret.setStartRow(range.getEndRow() - count + 1);
		    break;
		    
		case 2 :
		    ret.setEndRow(range.getStartRow() + count - 1);
		    break;			
		    
		case 3 :
		    ret.setEndCol(range.getStartCol() + count - 1);
		    break;
		    			
		case 4 :
		    ret.setStartCol(range.getEndCol() - count + 1);
		    break;
		}
		return ret;
	} 
	
	/**
	 * 밀어넣을 대상 셀 영역을 구한다.
	 */
	public static CellRange computeSpan(CellRange range, int count, int direction) {
		// Returns the part of the range that shiftRange leaves out; for rows 2..9 and count 3 that
		// is rows 2..6 for direction 1 and rows 5..9 for direction 2.
		CellRange shiftedRange = shiftRange(range, count, direction);
		
		CellRange ret = (CellRange)range.clone();
		if (direction == 1) {
		    ret.setEndRow(range.getEndRow() - shiftedRange.getRowCount());			
		}
		else if (direction == 2) {
		    ret.setStartRow(range.getStartRow() + shiftedRange.getRowCount());
		}
		else if (direction == 4) {
		    ret.setEndCol(range.getEndCol() - shiftedRange.getColCount());
		}
		else if (direction == 3) {
		    ret.setStartCol(range.getStartCol() + shiftedRange.getColCount());
		}
		return ret;
	}

	/**
	 * 영역의 이동, 리스트 수정, merge 영역 수정, Row Style 수정
	 */
	private void pasteCells(CellRange range, int count, int direction) {
		// Formats are only copied when the range spans whole rows or whole columns; other ranges
		// leave formats alone here.
		if ((range.isFullRows(document)) || (range.isFullColumns(document))) {
			CellRange newRange = shiftRange(range, count, direction);
			CellRange span = computeSpan(range, count, direction);
			CalcCell cell;
			ClipCell clip;
			RowStyleTable styleTable;
			RowStyle rowStyle;
			RowStyle rstyle;
			FormatSnapshot snapshot;
			
			// Cell 영역
			if (range.isFullRows(document)) {
				snapshot = new FormatSnapshot(document, newRange);
				
				for (int i = 0; i < span.getRowCount(); i++) {
					// The source rows repeat over the target part; with 2 source rows and 5 target
					// rows, the formats come from source rows 0, 1, 0, 1, 0.
					clip = snapshot.getRowFormat(i % snapshot.getRowCount());
					cell = (CalcCell)document.getOrCreateRow(span.getStartRow() + i);
					if (clip != null) {
						cell.setType(document, 3, (short) 0);
						cell.setFormat(clip.getFormat());
						cell.setSize(clip.getSize());
						cell.setOptions(clip.getOptions());
					}
					else {
						cell.setType(document, 3, (short) 0);
						cell.setFormat(document.getNormalStyle());	// Normal Style
					}
				}
			}
			// Row Style
			else  {
				snapshot = new FormatSnapshot(document, newRange);
				
				// Column formats are kept in the style table under the column index, and each
				// target column takes the source column format at i modulo the source column
				// count.
				for (int i=0; i <span.getColCount(); i++) {
					rowStyle = snapshot.getColumnFormat(i % snapshot.getColumnCount());
					styleTable = document.getStyleTable();
					if (rowStyle != null) {
						// A column with no style entry yet gets a new entry covering that one
						// column; an existing entry is updated in place.
						rstyle = styleTable.getRow(span.getStartCol() + i);
						if (rstyle == null) {
							styleTable.putStyle(span.getStartCol() + i,
										new RowStyle(span.getStartCol() + i,
													 span.getStartCol() + i,
													 rowStyle.getSize(),
													 rowStyle.getOptions(),
													 rowStyle.getFormat()));
						}
						else {
							rstyle.setFormat(rowStyle.getFormat());
							rstyle.setSize(rowStyle.getSize(), document.getMetrics());
							rstyle.setOptions(rowStyle.getOptions());
						}
					}
					else {
						// A source column without its own format resets the target column to the
						// snapshot's default format.
						styleTable.applyStyle(snapshot.getDefaultFormat(), new IndexRange(span.getStartCol() + i,
														   span.getStartCol() + i));
					}
				}
			}
		}	
	}

	/**
	 * Directions other than 1 to 4 throw here.
	 */
	private boolean isNoOp() {
		switch (direction) {
		case 1:
		case 2:			
			return range.getRowCount() == count;			
		case 3:
		case 4:
			return range.getColCount() == count;
		}
		throw new IllegalArgumentException("Invalid Direction Information");
	}

	////////////////////////////////////////////////////////////////
	//- Sub-edits for individual ranges
	////////////////////////////////////////////////////////////////
	
	/**
	 * Split the selection range into sub-ranges and create one EditHandler per sub-range.
	 */
	private Enumeration buildSubEdits() throws EditRangeException {
		// Each sub-range gets its own FillHandler, and every handler also receives the full range.
		Vector vec = new Vector();
		Enumeration enu = splitRanges(range);
		while (enu.hasMoreElements()) {
			vec.addElement(new FillHandler(document,
										 range,
										 (CellRange) enu.nextElement(),
										 editor,
										 direction,
										 primary,
										 count,
										 shiftFlag));			
		}
		// Preparing runs before the handlers are returned, so each handler's skipBlanks flag and
		// duplicate marks are set before execute commits it.
		prepareSubEdits(vec);
		return vec.elements();
	}
	
	/**
	 * Prepare sub-edits and assign skipBlanks flag to each. Find out conflicts and resolve them.
	 */
	private void prepareSubEdits(Vector vec) {
		// Blanks are skipped only when the range was split into more than one band.
		for (int i=0; i <vec.size(); i++) {
			((FillHandler)vec.elementAt(i)).setSkipBlanks(vec.size() > 1);
		}
		
		EditItem[][][] items = new EditItem[vec.size()][][];
		for (int i=0; i <vec.size(); i++) {
			items[i] = ((FillHandler)vec.elementAt(i)).getCells();
		}

		// Conflicts are resolved separately at each of the count positions.
		for (int i=0; i <count; i++) {
			resolveConflicts(items, i);
		}
	}
	
	/**
	 * Find out conflicts at i-th cell and resolve them.
	 */
	void resolveConflicts(EditItem[][][] items, int pos) {
		// Walks every item sequence of every handler at one position and compares each item that
		// has a transition type other than 9 with the one compared before it. Equal items are both
		// flagged duplicate, and firstTry alternates so that the earlier item is flagged again
		// only on every other match.
		EditItem prev = null;
		EditItem first = null;
		int index = 0;
		boolean firstTry = true;
		for (int i=0; i <items.length; i++) {
			for (int j=0; j <items[i].length; j++) {
				EditItem itm = getItemAt(items[i][j], pos);
				// Only the first SheetEditItem found takes part; each later one just resets prev
				// to that first item and is not compared.
				if (itm instanceof SheetEditItem) {
					if (first != null) {
						prev = first;
						continue;
					}
					else {
						index++;
						first = itm;
					}
				}
				else {
					index++;
				}
				
				// transition type 9인 항목은 비교하지 않는다.
				if (itm != null && itm.getTransitionType() != 9) {
					if (itm.equals(prev)) {
						itm.setDuplicate(true);
						if (firstTry) {
							prev.setDuplicate(true);
							firstTry = false;
						}
						else {
							firstTry = true;
						}
					}
					prev = itm;
				}
			}
		}	
	}
	
	/**
	 * Maps a position to an item when a SheetEditItem covers as many positions as its range has
	 * rows (directions 1 and 2) or columns. For [sheet item of 3 rows, a, b], position 3 returns
	 * a, and positions 1 and 2 return null.
	 */
	EditItem getItemAt(EditItem[] seq, int pos) {
		int index = 0;
		for (int i=0; i <seq.length; i++) {
			if (index == pos) {
				return seq[i];
			}
			
			if (seq[i] instanceof SheetEditItem) {
				if (direction == 1 || direction == 2) {
				    index += ((SheetEditItem)seq[i]).getRange().getRowCount();
				}
				else {
				    index += ((SheetEditItem)seq[i]).getRange().getColCount();
				}
			}
			else {
				index++;
			}
		}
		return null;
	}

	
	////////////////////////////////////////////////////////////////
	//- Split range
	////////////////////////////////////////////////////////////////
	/**
	 * Split the given range into several sub-ranges to resolve the conflicts 
	 * between different direction of the data transition.
	 *
	 * direction이 1, 2 이면 Range들이 Column별로 나눠지고....
	 * direction이 3, 4 이면 Range들이 Row별로 나눠진다.
	 */
	private Enumeration splitRanges(CellRange range) throws EditRangeException {
		// Row directions split the range into column bands, and column directions split it into
		// row bands.
		if ((direction == 1) || (direction == 2)) {
		    return splitRangesByColumn(range);
		}
		else {
		    return splitRangesByRow(range);
		}
	}
	
	private Enumeration splitRangesByRow(CellRange range) throws EditRangeException {
		Vector vec = new Vector();
		// Only rows that hold data in the range's columns are walked; when there is none, the
		// last-data result is -1 and an empty list is returned.
		int start = Math.max(range.getStartRow(), document.getFirstDataRow(range.getStartCol(), range.getEndCol()));
		int lastRow = Math.min(range.getEndRow(), document.getLastDataRow(range.getStartCol(),range.getEndCol()));
		
		// 붙여넣을 열에 데이타가 없을 경우 return
		if (lastRow == -1) return vec.elements(); 

	    int row = start;
		boolean done = false;
		CellRange entireRange = null;
		
	    // A row that meets a merged cell becomes a band covering all the rows of that merge, so a
	    // merged block is never split between handlers.
	    while (row <= lastRow) {
	        done = false;
	        for (int col = range.getStartCol(); col <= range.getEndCol(); col++) {
	        	if (document.getMergeTable().getMergedRangeAt(row, col) != null) {	        		
	        		done = true;
	        		entireRange = document.getMergeTable().getMergedRangeAt(row, col);
	        		break;
	        	}	        	
	        }
	
	        if (done) {

	            // 현재 row가 포함되어 있는 range가 Entire Row를 넘으면 안된다.
	            if (entireRange.getRowCount() > range.getRowCount())
	            	throw new EditRangeException();

	            // A merge taller than the whole range throws EditRangeException; otherwise the
	            // band runs across the full range width.
	            vec.addElement(new CellRange(true,
	            				  entireRange.getStartRow(),
	                              true,
	                              range.getStartCol(),
	                              true,
	                              entireRange.getEndRow(),
	                              true,
	                              range.getEndCol()));
	            
	            // Walking resumes after the merge's last row, which skips the rows already inside
	            // the band.
	            row = entireRange.getEndRow() + 1;
	        }
	        else {
	            vec.addElement(new CellRange(true, row, true, range.getStartCol(), true, row, true, range.getEndCol()));
	            row++;
	        }
	    }
		return vec.elements();
	}

	/**
	 * Works like splitRangesByRow with rows and columns swapped: data columns are clamped, a
	 * column meeting a merge becomes a band of the merge's columns, and a merge wider than the
	 * range throws.
	 */
	private Enumeration splitRangesByColumn(CellRange range) throws EditRangeException {
		Vector vec = new Vector();
		int start = Math.max(range.getStartCol(), document.getFirstDataColumn(range.getStartRow(), range.getEndRow()));
		int lastCol = Math.min(range.getEndCol(), document.getLastDataColumn(range.getStartRow(), range.getEndRow()));
		
		// 붙여넣을 행에 데이타가 없을 경우 return
		if (lastCol == -1) return vec.elements();

	    int col = start;
		boolean done = false;
		CellRange entireRange = null;
		
	    while (col <= lastCol) {
	        done = false;
	        for (int row = range.getStartRow(); row <= range.getEndRow(); row++) {
	        	if (document.getMergeTable().getMergedRangeAt(row, col) != null) {
	        		done = true;
	        		entireRange = document.getMergeTable().getMergedRangeAt(row, col);
	        		break;
	        	}
	        }
	
	        if (done) {

	            // 현재 col 이 포함되어 있는 range가 Entire column를 넘으면 안된다.
	            if (entireRange.getColCount() > range.getColCount()) {
	            	throw new EditRangeException();
	            }			
	            // The band keeps the full row extent of the range and the column extent of the
	            // merge.
	            vec.addElement(new CellRange(true,
	                              range.getStartRow(),
	                              true,
	                              entireRange.getStartCol(),
	                              true,
	                              range.getEndRow(),
	                              true,
	                              entireRange.getEndCol()));
	            col = entireRange.getEndCol() + 1;
	        }
	        else {
	        	vec.addElement(new CellRange(true, range.getStartRow(), true, col, true, range.getEndRow(), true, col));
	            col++;
	        }
	    }
		return vec.elements();
	}

	private boolean isEdgeCell(CellRange range) {
		switch (direction) {
		case 1:
		case 2:
			return range.isVerticalSpan();
		case 3:
		case 4:
			return range.isHorizontalSpan();
		}						
		throw new IllegalArgumentException();
	}

	/**
	 * 선택된 영역을 주어진 방향으로 주어진 개수만큼 복사 이동한다.
	 * 이함수에서는 하나의 셀의 복사 말고는 할 수 있는 것이 없다. 이 때 복사되는 셀의 테두리는 주어진
	 * direction과 반대편의 셀 라인을 사용한다.
	 * 
	 * @param	range	이동할 영역
	 * @param	document	이동이 이루어지는 문서
	 * @param	direction	이동 방향
	 * @param	count	이동 횟수
	 */
	public static void moveCells(CellRange range, CalcDocument document, int direction, int count) {
		// The source part is the count-wide edge and the target part is the rest, as in shiftRange
		// and computeSpan. For an unknown direction, both parts stay the whole range.
		CellRange sourceRange = range;
		CellRange targetRange = range;
		switch (direction) {
		case 1:
		    sourceRange = new CellRange(range.getEndRow() - (count - 1), range.getStartCol(), range.getEndRow(), range.getEndCol());
		    targetRange = new CellRange(range.getStartRow(), range.getStartCol(), range.getEndRow() - count, range.getEndCol());
		    break;  

	    case 2:
            sourceRange = new CellRange(range.getStartRow(), range.getStartCol(), range.getStartRow() + count - 1, range.getEndCol());
            targetRange = new CellRange(range.getStartRow() + count, range.getStartCol(), range.getEndRow(), range.getEndCol());
            break;

        case 3:
            sourceRange = new CellRange(range.getStartRow(), range.getStartCol(), range.getEndRow(), range.getStartCol() + count - 1);
            targetRange = new CellRange(range.getStartRow(), range.getStartCol() + count, range.getEndRow(), range.getEndCol());
            break;  
		    
	    case 4:
		    sourceRange = new CellRange(range.getStartRow(), range.getEndCol() - (count - 1), range.getEndRow(), range.getEndCol());
		    targetRange = new CellRange(range.getStartRow(), range.getStartCol(), range.getEndRow(), range.getEndCol() - count);
		    break;
		}				
		
		RangeEntryList rangeList = document.getRangeEntryList();
		// Entries in the target part are removed first, so only the copied entries remain there.
		rangeList.removeEntries(new CalcSheetInfo(targetRange));
		
		// With a single source row or column, the first entry found in the source part is cloned
		// once to cover the whole target part.
		if (count == 1) {
			List list = rangeList.getEntries(sourceRange);
			if (list.size() != 0) {
				RangeEntry entry = (RangeEntry)((RangeEntry)list.get(0)).clone();
				entry.setRange(targetRange);
				rangeList.addEntry(entry);
			}
		}
		else {
			// Otherwise each target row (or column) gets a clone of the entry at one source cell.
			// The source position cycles through the source part, so the entries repeat with a
			// period of count.
			int row = sourceRange.getStartRow();
			int col = sourceRange.getStartCol();
			
			RangeEntry entry;
			switch (direction) {
			case 1:
				row = sourceRange.getEndRow();
				col = sourceRange.getStartCol();
				
                // The target part is filled from its last row upward while the source row moves
                // up; for rows 1..6 and count 2, target rows 4, 3, 2, 1 take source rows 6, 5, 6,
                // 5.
                for (int i=targetRange.getEndRow(); i >= targetRange.getStartRow(); i--) {
                    entry = rangeList.getEntryAt(row, col);
                    if (entry != null) {
                        entry = (RangeEntry)entry.clone();
                        entry.setRange(new CellRange(i, targetRange.getStartCol(), i, targetRange.getEndCol()));
                        rangeList.addEntry(entry);
                    }
                    
                    // 4 -> 3 -> 2 -> 1 -> 4
                    row = row == sourceRange.getStartRow() ? sourceRange.getEndRow() : row - 1;
                }
				break;

			case 2:
				// For rows 1..6 and count 2, target rows 3, 4, 5, 6 take the entries at source
				// rows 1, 2, 1, 2; lookups always use the source part's first column.
				for (int i=targetRange.getStartRow(); i <= targetRange.getEndRow(); i++) {
					entry = rangeList.getEntryAt(row, col);
					if (entry != null) {
						entry = (RangeEntry)entry.clone();
						entry.setRange(new CellRange(i, targetRange.getStartCol(), i, targetRange.getEndCol()));
						rangeList.addEntry(entry);
					}
					
					// 1 -> 2 -> 3 -> 4 -> 1
					row = row == sourceRange.getEndRow() ? sourceRange.getStartRow() : row + 1;
				}
				break;

			// The column directions mirror the row ones, and lookups always use the source part's
			// first row.
			case 3:
			    row = sourceRange.getStartRow();
			    col = sourceRange.getStartCol();
			    
			    for (int i=targetRange.getStartCol(); i <= targetRange.getEndCol(); i++) {
			        entry = rangeList.getEntryAt(row, col);
			        if (entry != null) {
			            entry = (RangeEntry)entry.clone();
			            entry.setRange(new CellRange(targetRange.getStartRow(), i, targetRange.getEndRow(), i));
			            rangeList.addEntry(entry);
			        }
			        col = col == sourceRange.getEndCol() ? sourceRange.getStartCol() : col + 1;
                }
                break;
			
			case 4:
			    row = sourceRange.getStartRow();
			    col = sourceRange.getEndCol();
			    
				// Target columns are filled from right to left while the source column moves left
				// and wraps back to its last column.
				for (int i=targetRange.getEndCol(); i >= targetRange.getStartCol(); i--) {
				    entry = rangeList.getEntryAt(row, col);
				    if (entry != null) {
				        entry = (RangeEntry)entry.clone();
				        entry.setRange(new CellRange(targetRange.getStartRow(), i, targetRange.getEndRow(), i));
				        rangeList.addEntry(entry);
				    }
				    // 4 -> 3 -> 2 -> 1 -> 4
				    col = col == sourceRange.getStartCol() ? sourceRange.getEndCol() : col - 1;
				}
				break;
			}			
		}
	}

}
