package com.tf.cvcalc.ctrl;

import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.DocUtil;

/**
 * Helpers of the copy.
 */
public class CtrlUtil {
    /** the most cells whose HTML is kept in memory */
    private static final int SMALL = 10000;

    /** @return how the HTML of a copy travels: 0 as text, 1 in a file for a large copy, 2 none for no cells */
    public static int getSelectionType(CalcDocument sheet, CellRange range) {
	CellRange used = DocUtil.getUsedPart(sheet, range);
	if (used == null) {
	    return 2;
	}
	// Multiplied as long so a large range cannot overflow int. A 100 by 100 range is 10000 cells
	// and still gives 0.
	return (long) used.getRowCount() * used.getColumnCount() <= SMALL ? 0 : 1;
    }
}
