package com.tf.cvcalc.doc;

import java.awt.Rectangle;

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
	    // The anchor is cloned so a copy can move without moving the original. The sheet stays
	    // shared.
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
	    // Each line is rounded on its own, so the sum can differ from rounding the zoomed total.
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

    /** @return the bounds on the sheet at 100%, from the top-left of A1 */
    public Rectangle getBounds() {
	// Column offsets are in 1024ths of the column's width and row offsets in 256ths of the row's
	// height. They are multiplied before dividing, so an 80-pixel column with offset 512 gives 40.
	int x = columnToX(0, value.getFirstCol(), 0, sheet, 1) + sheet.getColumns().getSize(value.getFirstCol())
		* value.getFirstColOffset() / 1024;
	int y = rowToY(0, value.getFirstRow(), 0, sheet, 1) + sheet.getRowStyles().getSize(value.getFirstRow())
		* value.getFirstRowOffset() / 256;
	int right = columnToX(0, value.getLastCol(), 0, sheet, 1) + sheet.getColumns().getSize(value.getLastCol())
		* value.getLastColOffset() / 1024;
	int bottom = rowToY(0, value.getLastRow(), 0, sheet, 1) + sheet.getRowStyles().getSize(value.getLastRow())
		* value.getLastRowOffset() / 256;
	return new Rectangle(x, y, right - x, bottom - y);
    }

    /** @return the anchor of bounds on the sheet at 100% */
    public static CellRecord2 create(CalcDocument sheet, Rectangle bounds) {
	int[] left = locate(sheet.getColumns(), bounds.x, 1024);
	int[] top = locate(sheet.getRowStyles(), bounds.y, 256);
	int[] right = locate(sheet.getColumns(), bounds.x + bounds.width, 1024);
	int[] bottom = locate(sheet.getRowStyles(), bounds.y + bounds.height, 256);
	return new CellRecord2(sheet, new CellValue(top[0], top[1], left[0], left[1], bottom[0], bottom[1], right[0],
		right[1]));
    }

    /** @return the row (or column) at a position of the sheet and the offset into it, in parts of its size */
    private static int[] locate(RowStyleTable table, int position, int parts) {
	int index = 0;
	int start = 0;
	// Negative positions count as 0. The MAX_ROW cap also limits the scan for columns.
	while (start + table.getSize(index) <= Math.max(0, position) && index < CellRange.MAX_ROW) {
	    start += table.getSize(index++);
	}
	// A size of at least 1 prevents division by zero on a line of size 0.
	int size = Math.max(1, table.getSize(index));
	// The offset is capped at parts. Example: position 130 in a 60-pixel row starting at 100 gives
	// 30 * 256 / 60 = 128.
	return new int[] { index, Math.min(parts, (Math.max(0, position) - start) * parts / size) };
    }
}
