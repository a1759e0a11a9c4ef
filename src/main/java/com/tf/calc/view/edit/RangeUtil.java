/*
 * Static range tests for paste targets: whether target ranges can hold a copied block, where two
 * ranges on the same sheet intersect, and whether a selection of a given type is invalid for a
 * target.
 */
package com.tf.calc.view.edit;

import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.CellTarget;
import com.tf.cvcalc.doc.CalcDocument;

public class RangeUtil {

	/**
	 * Single cells are skipped. A single column or row only needs its length to be a multiple of
	 * rangeToFit's, and any other range must contain rangeToFit. An empty array returns true. For
	 * example, a range 1 wide and 6 high fits a block 3 high but not one 4 high.
	 */
	public static boolean allFitIn(CellRange[] ranges, CellRange rangeToFit) {
		CellRange lastFit = null;
		for(int i=0; i<ranges.length; i++) {
			
			CellRange range = ranges[i];
			if(range.getWidth() == 1 && range.getHeight() == 1) {
				continue;
			}
			
			if(range.getWidth() == 1) {
				if(range.getHeight()%rangeToFit.getHeight() != 0) {
					return false;
				}
			} else if(range.getHeight() == 1) {
				if(range.getWidth()%rangeToFit.getWidth() != 0) {
					return false;
				}
			} else if(!range.containsRange(rangeToFit)) {
				return false;
			}
		}
		
		return true;
	}

	public static final CellRange findConflict(CalcDocument sheet1,
			CellRange range1, CalcDocument sheet2, CellRange range2) {
		// Sheets are compared by reference, so ranges on different sheet objects never conflict.
		if(sheet1 != sheet2) {
			return null;
		}
		
		if(range1.overlaps(range2)) {
			// The result is a new range, not one of the arguments.
			CellRange intersected = new CellRange();
			intersected.setIntersection(range1, range2);
			return intersected;
		}
		
		return null;
	}

	public static final boolean isInvalidRange(CellTarget target, CellRange bound) 
	{
		return bound.isCovered(target);
	}
	
	public static final boolean intersectsAny(CellRange bound, 
			CellRange[] ranges) 
	{
		for(int i=0; i<ranges.length; i++) {
			if(bound.overlaps(ranges[i])) {
				return true;
			}
		}
		
		return false;
	}

	public static final boolean intersects(CellRange range1, CellRange range2) 
	{
		if(range1.overlaps(range2)) {
			return true;
		}
		
		return false;
	}
	
	public static final boolean isInvalidTarget(CellTarget target, int type, CellRange[] ranges) 
	{
		boolean isInvalid = true;
		// && binds tighter than ||, so for type 1 a range passes if it matches the target's span,
		// or if it starts at column 0 and row 0. Types 2 and 3 test rows, types 4 and 5 test
		// columns, and any other type is never invalid. For types 1 to 5, an empty array stays
		// invalid.
		switch(type) {
		case 1:
			for(int i=0; i<ranges.length; i++) {
				if(ranges[i].matchesSpan(target)
						|| ranges[i].getStartCol() == 0
						&& ranges[i].getStartRow() == 0) {
					isInvalid = false; break;
				}
			}
			break;
			
		case 2:
		case 3:
			for(int i=0; i<ranges.length; i++) {
				if(ranges[i].matchesRows(target)
						|| ranges[i].getStartRow() == 0) {
					isInvalid = false; break;
				}
			}
			break;
		
		case 4:
		case 5:
			for(int i=0; i<ranges.length; i++) {
				if(ranges[i].matchesCols(target)
						|| ranges[i].getStartCol() == 0) {
					isInvalid = false; break;
				}
			}
			break;
			
		default:
			isInvalid = false;
		}
		
		return isInvalid;
	}
	
	public static final boolean isInvalidTarget(CellTarget target, int type, CellRange range) 
	{
		// Same rule as the array overload, applied to a single range.
		boolean isInvalid = true;
		switch(type) {
		case 1:
			if(range.matchesSpan(target)
						|| range.getStartCol() == 0
						&& range.getStartRow() == 0) {
				isInvalid = false;
			}
			break;
			
		case 2:
		case 3:
			if(range.matchesRows(target) 
						|| range.getStartRow() == 0) {
				isInvalid = false;
			}
			break;
		
		case 4:
		case 5:
			if(range.matchesCols(target) 
						|| range.getStartCol() == 0) {
				isInvalid = false;
			}
			break;
			
		default:
			isInvalid = false;
		}
		
		return isInvalid;
	}
	
}
