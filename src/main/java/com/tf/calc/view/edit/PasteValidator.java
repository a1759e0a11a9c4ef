/*
 * Static checks run before a copied range is pasted. Each target range is tested in order for
 * merged cells, array formulas and size, and the first range that fails throws an exception
 * carrying a message key.
 */
package com.tf.calc.view.edit;

import com.tf.calc.ctrl.exception.ControlException;
import com.tf.calc.view.exception.ViewDialogException;
import com.tf.calc.view.exception.ViewLoadException;
import com.tf.calc.view.exception.ViewMessageException;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CalcSheetInfo;
import com.tf.cvcalc.doc.CellRange;

/**
 * Checks whether a copied range may be pasted onto the given target ranges.
 */
public class PasteValidator {
	
	public static final boolean overlapsMerged(CalcDocument sheet, CellRange range)
	{
		return sheet.getMergeCells().overlaps(range);
	}

	public static void validate(CalcDocument sourceSheet, CellRange sourceRange, 
			CalcDocument targetSheet, CalcSheetInfo pasteRanges) 
			throws ControlException
	{
		// This overload checks the untransposed shape.
		validate(sourceSheet, sourceRange, targetSheet, pasteRanges, false);
	}
	
	public static void validate(CalcDocument sourceSheet, CellRange sourceRange, 
			CalcDocument targetSheet, CalcSheetInfo pasteRanges, boolean isTransposed) 
	throws ControlException
	{
		for(int i=0; i<pasteRanges.getCount(); i++) {
			CellRange range = pasteRanges.getRange(i);		
			// The merge test comes before the array tests, so a range that fails both reports the
			// merge message.
			if(overlapsMerged(targetSheet, range)) {
				throw new ViewMessageException("ID_MSG_CANNOT_PASTE_TO_PARTIALLY_INTERSECTED_MERGE_CELLS_RANGE");
			} else if(sourceRange.isCovered(sourceSheet) || sourceRange.conflictsWith(sourceSheet)
					|| range.isCovered(targetSheet) || range.conflictsWith(targetSheet)) {
				throw new ViewLoadException("ID_MSG_CANNOT_MODIFY_PART_OF_ARRAY");
			}
			
			// each target range must be a whole multiple of the source size
			if(isTransposed) {
				// When transposed, width and height swap roles. A source 2 wide and 3 high needs a
				// target width divisible by 3 and a height divisible by 2, for example 6 by 4.
				if(range.getWidth()%sourceRange.getHeight() != 0 
						|| range.getHeight()%sourceRange.getWidth() != 0) {
					throw new ViewDialogException("ID_MSG_CANNOT_PASTE_ON_INVALID_SELECTION");
				}
			} else {
				// Untransposed, the same 2-wide, 3-high source needs a width divisible by 2 and a
				// height divisible by 3, for example 4 by 6.
				if(range.getWidth()%sourceRange.getWidth() != 0
						|| range.getHeight()%sourceRange.getHeight() != 0) {
					throw new ViewDialogException("ID_MSG_CANNOT_PASTE_ON_INVALID_SELECTION");
				}
			}
		}
	}
}
