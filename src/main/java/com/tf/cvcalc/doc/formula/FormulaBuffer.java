package com.tf.cvcalc.doc.formula;

import com.tf.cvcalc.doc.CalcDocumentSet;
import com.tf.cvcalc.doc.CellRange;

/**
 * Reads and writes a formula byte stream in place, little-endian.
 * A reference body is (row, column) as int32 each, an area body (row1, row2, column1, column2);
 * in a column int, bit 31 marks a relative row and bit 30 a relative column.
 */
public class FormulaBuffer {
    static final int ROW_RELATIVE = 0x80000000;
    static final int COLUMN_RELATIVE = 0x40000000;

    private CalcDocumentSet book;
    private byte[] bytes;
    /**
     * Starts at 0, and every read, write or skip moves it on. Going past the end throws
     * ArrayIndexOutOfBoundsException.
     */
    private int position;

    public FormulaBuffer(CalcDocumentSet book, byte[] bytes) {
	this.book = book;
	this.bytes = bytes;
    }

    public CalcDocumentSet getBook() {
	return book;
    }

    public int getPosition() {
	return position;
    }

    public void skip(int count) {
	position += count;
    }

    public byte readByte() {
	return bytes[position++];
    }

    /** @return the next two bytes as an unsigned short */
    public int readShort() {
	// Masking each byte with 0xff stops sign extension: bytes 0x34, 0xF2 give 0xF234, not a
	// negative value.
	int value = (bytes[position] & 0xff) | (bytes[position + 1] & 0xff) << 8;
	position += 2;
	return value;
    }

    public int readInt() {
	// The low short comes first. Shorts 0x0001 and 0x8000 give 0x80000001, which is a negative
	// int.
	return readShort() | readShort() << 16;
    }

    public double readDouble() {
	// Both halves are masked to unsigned first. Otherwise a negative low word would fill the high
	// 32 bits with ones.
	long low = readInt() & 0xffffffffL;
	long high = readInt() & 0xffffffffL;
	return Double.longBitsToDouble(high << 32 | low);
    }

    public void writeByte(byte value) {
	bytes[position++] = value;
    }

    public void writeShort(short value) {
	// Low byte first. The cast keeps only the lowest eight bits of each part.
	bytes[position++] = (byte) value;
	bytes[position++] = (byte) (value >> 8);
    }

    public void writeInt(int value) {
	writeShort((short) value);
	writeShort((short) (value >> 16));
    }

    /** Reads a reference body into the range (a single cell with its $ flags). */
    public void readRef(CellRange range) {
	int row = readInt();
	int column = readInt();
	// A single cell has one column int, so its flags serve both corners. The column itself is the
	// low 16 bits.
	range.setRange(!isRowRelative(column), row, !isColumnRelative(column), column & 0xffff, !isRowRelative(column),
		row, !isColumnRelative(column), column & 0xffff);
    }

    /** Reads an area body into the range. */
    public void readArea(CellRange range) {
	int row1 = readInt();
	int row2 = readInt();
	int column1 = readInt();
	int column2 = readInt();
	// Each corner takes its $ flags from its own column int.
	range.setRange(!isRowRelative(column1), row1, !isColumnRelative(column1), column1 & 0xffff,
		!isRowRelative(column2), row2, !isColumnRelative(column2), column2 & 0xffff);
    }

    /** Writes a reference body of the range's first cell. */
    public void writeRef(CellRange range) {
	writeInt(range.getFirstRow());
	writeInt(column(range.getFirstColumn(), range.isStartRowAbsolute(), range.isStartColAbsolute()));
    }

    /** Writes an area body of the range. */
    public void writeArea(CellRange range) {
	writeInt(range.getFirstRow());
	writeInt(range.getLastRow());
	writeInt(column(range.getFirstColumn(), range.isStartRowAbsolute(), range.isStartColAbsolute()));
	writeInt(column(range.getLastColumn(), range.isEndRowAbsolute(), range.isEndColAbsolute()));
    }

    private static int column(int column, boolean rowAbsolute, boolean columnAbsolute) {
	// A set bit means relative. So $A$1 writes column 0 with no flag bits, while A1 writes
	// 0xC0000000.
	return column | (rowAbsolute ? 0 : ROW_RELATIVE) | (columnAbsolute ? 0 : COLUMN_RELATIVE);
    }

    private static boolean isRowRelative(int column) {
	return (column & ROW_RELATIVE) != 0;
    }

    private static boolean isColumnRelative(int column) {
	return (column & COLUMN_RELATIVE) != 0;
    }
}
