package com.tf.cvcalc.doc.formula;

import com.tf.cvcalc.doc.CalcDocumentSet;
import com.tf.cvcalc.doc.CellRange;

/**
 * Moves the relative references of formula tokens in place, as a copy of the formula moves;
 * a reference moved off the sheet becomes #REF!.
 */
public class FormulaRelocator {
    /**
     * @param baseRow the row the formula is copied from
     * @param baseCol the column the formula is copied from
     * @param dCol columns the formula moves
     * @param dRow rows the formula moves
     * @param transpose true when rows and columns are swapped around the base cell
     */
    public static void relocate(CalcDocumentSet book, byte[] tokens, int baseRow, int baseCol, int dCol, int dRow,
	    boolean transpose) {
	FormulaBuffer buffer = new FormulaBuffer(book, tokens);
	// The first two bytes hold the length of the tokens, so end is the offset just past the last
	// token, counted from the start of the array.
	int end = buffer.readShort() + 2;
	while (buffer.getPosition() < end) {
	    int start = buffer.getPosition();
	    byte type = buffer.readByte();
	    int base = TokenTypes.base(type);
	    // Both plain and 3-D references and areas are moved; every other token is only stepped
	    // over.
	    boolean threeD = base == TokenTypes.REF_3D || base == TokenTypes.AREA_3D;
	    if (base != TokenTypes.REF && base != TokenTypes.AREA && !threeD) {
		// Each skip must match the token's real size, or every later token is read from the wrong
		// offset.
		skipToken(buffer, type);
		continue;
	    }
	    if (threeD) {
		// Steps over the extern sheet reference, which moving the formula leaves unchanged.
		buffer.skip(2);
	    }
	    boolean area = base == TokenTypes.AREA || base == TokenTypes.AREA_3D;
	    // Kept so the moved bounds can be written back over the same bytes.
	    int bodyStart = buffer.getPosition();
	    CellRange range = new CellRange();
	    if (area) {
		buffer.readArea(range);
	    } else {
		buffer.readRef(range);
	    }
	    // Each coordinate takes both the row and the column, because a transpose builds the new
	    // row from the old column.
	    int r1 = move(range.getFirstRow(), range.getFirstColumn(), !range.isStartRowAbsolute(),
		    !range.isStartColAbsolute(), baseRow, baseCol, dRow, dCol, transpose, true);
	    int c1 = move(range.getFirstRow(), range.getFirstColumn(), !range.isStartRowAbsolute(),
		    !range.isStartColAbsolute(), baseRow, baseCol, dRow, dCol, transpose, false);
	    int r2 = move(range.getLastRow(), range.getLastColumn(), !range.isEndRowAbsolute(),
		    !range.isEndColAbsolute(), baseRow, baseCol, dRow, dCol, transpose, true);
	    int c2 = move(range.getLastRow(), range.getLastColumn(), !range.isEndRowAbsolute(),
		    !range.isEndColAbsolute(), baseRow, baseCol, dRow, dCol, transpose, false);
	    // If any bound lands off the sheet, the whole reference becomes an error token rather than
	    // a clipped range.
	    if (r1 < 0 || c1 < 0 || r2 > CellRange.MAX_ROW || c2 > CellRange.MAX_COLUMN || r2 < 0 || c2 < 0
		    || r1 > CellRange.MAX_ROW || c1 > CellRange.MAX_COLUMN) {
		// Adding to the full id keeps its class variant: REF 36 becomes 42 and AREA 37 becomes 43
		// (+6), REF_3D 58 becomes 60 and AREA_3D 59 becomes 61 (+2). The body is left as read.
		tokens[start] = (byte) (type + (threeD ? 2 : 6));
		// The buffer is already past the body, so no bytes are rewritten.
		continue;
	    }
	    range.setRange(range.isStartRowAbsolute(), r1, range.isStartColAbsolute(), c1, range.isEndRowAbsolute(), r2,
		    range.isEndColAbsolute(), c2);
	    // Rewinds to bodyStart with a negative skip, so the write replaces the bytes just read.
	    buffer.skip(bodyStart - buffer.getPosition());
	    if (area) {
		buffer.writeArea(range);
	    } else {
		buffer.writeRef(range);
	    }
	}
    }

    /** @return the new row (row true) or column of a bound */
    private static int move(int row, int column, boolean rowRelative, boolean columnRelative, int baseRow,
	    int baseCol, int dRow, int dCol, boolean transpose, boolean wantRow) {
	// Mirrors the bound about the base cell. With zero-based indices, base (1,1) and bound row 2,
	// column 3 become row 1+3-1=3 and column 1+2-1=2, before the shift is added.
	if (transpose) {
	    if (wantRow) {
		return rowRelative ? baseRow + column - baseCol + dRow : row;
	    }
	    return columnRelative ? baseCol + row - baseRow + dCol : column;
	}
	if (wantRow) {
	    // Absolute rows and columns never move.
	    return rowRelative ? row + dRow : row;
	}
	return columnRelative ? column + dCol : column;
    }

    /** Skips the body of a token whose id has just been read. */
    public static void skipToken(FormulaBuffer buffer, byte type) {
	// Counts are the body bytes after the id, by base id, so every class variant is sized alike.
	switch (TokenTypes.base(type)) {
	case TokenTypes.STRING:
	    // The length is in characters, two bytes each.
	    buffer.skip(buffer.readShort() * 2);
	    break;
	case TokenTypes.ATTR:
	case TokenTypes.FUNC_VAR:
	    buffer.skip(3);
	    break;
	case TokenTypes.ERROR:
	case TokenTypes.BOOL:
	    buffer.skip(1);
	    break;
	case TokenTypes.INT:
	case TokenTypes.FUNC:
	case TokenTypes.NAME:
	    buffer.skip(2);
	    break;
	case TokenTypes.NAME_X:
	    buffer.skip(4);
	    break;
	case TokenTypes.ARRAY:
	    buffer.skip(7);
	    break;
	// These ids have six-byte bodies.
	case 38:
	case 39:
	case 40:
	case 41:
	case 46:
	case 47:
	    buffer.skip(6);
	    break;
	case TokenTypes.NUMBER:
	case TokenTypes.REF:
	case TokenTypes.REF_ERROR:
	case TokenTypes.REF_N:
	    buffer.skip(8);
	    break;
	case TokenTypes.REF_3D:
	case TokenTypes.REF_3D_ERROR:
	    buffer.skip(10);
	    break;
	case TokenTypes.AREA:
	case TokenTypes.AREA_ERROR:
	case TokenTypes.AREA_N:
	    buffer.skip(16);
	    break;
	case TokenTypes.AREA_3D:
	case TokenTypes.AREA_3D_ERROR:
	    buffer.skip(18);
	    break;
	// Any id not listed is taken to have no body, as operators and parentheses have.
	default:
	    break;
	}
    }
}
