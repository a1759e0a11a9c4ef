package com.tf.calc.ctrl.edit;

import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CellRange;

/**
 * A copy of several ranges of a sheet: one copy each, and the copy of their bounding range.
 */
public class MultiRangeEdit extends RangeEdit implements MultiCopySource {
    private CopySource[] sources;

    public MultiRangeEdit(CalcDocument sheet, CellRange[] ranges, int pasteMode) {
	super(sheet, bounds(ranges));
	sources = new CopySource[ranges.length];
	for (int i = 0; i < ranges.length; i++) {
	    sources[i] = new RangeEdit(sheet, ranges[i]);
	}
    }

    private static CellRange bounds(CellRange[] ranges) {
	CellRange bounds = (CellRange) ranges[0].clone();
	for (int i = 1; i < ranges.length; i++) {
	    bounds.merge(ranges[i]);
	}
	return bounds;
    }

    public CopySource[] getSources() {
	return sources;
    }
}
