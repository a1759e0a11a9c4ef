package com.tf.cvcalc.doc;

import com.tf.calc.doc.CalcSheet;

/**
 * The state of a sheet's window: its frozen rows and columns, the first of them, and its zoom.
 */
public class SheetSnapshot implements Cloneable {
    private int freezeRow;
    private int freezeColumn;
    private int frozenFirstRow;
    private int frozenFirstColumn;
    private float zoom;

    /** Takes the state of the sheet. */
    public SheetSnapshot(CalcSheet sheet) {
	freezeRow = sheet.getFreezeRow();
	freezeColumn = sheet.getFreezeCol();
	frozenFirstRow = sheet.getFrozenFirstRow();
	frozenFirstColumn = sheet.getFrozenFirstCol();
	zoom = sheet.getZoom();
    }

    /** Gives the sheet this state. */
    public void restore(CalcSheet sheet) {
	// Freeze is restored before zoom.
	sheet.setFreeze(freezeRow, freezeColumn, frozenFirstRow, frozenFirstColumn);
	sheet.setZoom(zoom);
    }

    public Object clone() {
	try {
	    // All fields are primitives, so super.clone gives an independent copy.
	    return super.clone();
	} catch (CloneNotSupportedException e) {
	    throw new InternalError();
	}
    }
}
