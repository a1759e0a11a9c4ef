package com.tf.cvcalc.doc;

/**
 * The anchor of a shape: the cells of a sheet it spans; and positions of cells in a sheet's pixels.
 */
public class CellRecord2 implements Cloneable {
    private CalcDocument sheet;
    private CellValue value;

    public CellRecord2(CalcDocument sheet, CellValue value) {
	this.sheet = sheet;
	this.value = value;
    }

    public CalcDocument getSheet() {
	return sheet;
    }

    public CellValue getCellValue() {
	return value;
    }

    public Object clone() {
	try {
	    CellRecord2 copy = (CellRecord2) super.clone();
	    copy.value = (CellValue) value.clone();
	    return copy;
	} catch (CloneNotSupportedException e) {
	    throw new InternalError();
	}
    }

    /** @return x of the left edge of a column, from the left edge of the first visible column plus an offset */
    public static int columnToX(int firstCol, int col, int offset, CalcDocument sheet, float zoom) {
	return offset + span(sheet.getColumns(), firstCol, col, zoom);
    }

    /** @return y of the top edge of a row, from the top edge of the first visible row plus an offset */
    public static int rowToY(int firstRow, int row, int offset, CalcDocument sheet, float zoom) {
	return offset + span(sheet.getRowStyles(), firstRow, row, zoom);
    }

    /** @return the pixels from one line to another at the zoom, negative when the other comes first */
    private static int span(RowStyleTable lines, int from, int to, float zoom) {
	int pixels = 0;
	for (int i = from; i < to; i++) {
	    pixels += Math.round(lines.getSize(i) * zoom);
	}
	for (int i = to; i < from; i++) {
	    pixels -= Math.round(lines.getSize(i) * zoom);
	}
	return pixels;
    }

    public CellValue getValue() {
	return getCellValue();
    }
}
