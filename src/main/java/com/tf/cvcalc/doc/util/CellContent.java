package com.tf.cvcalc.doc.util;

import com.tf.cvcalc.base.formula.CellError;
import com.tf.cvcalc.base.text.RunInfo;
import com.tf.cvcalc.doc.CalcDocumentSet;
import com.tf.cvcalc.doc.CellStyleUtil;

/**
 * The content of one cell: a number, text, boolean, error or blank, and the cell's style id.
 * The type of a formula cell is the type of its result.
 */
public class CellContent implements Cloneable, CellStyleUtil {
    public static final int BLANK = 0;
    public static final int NUMBER = 1;
    public static final int TEXT = 2;
    public static final int BOOLEAN = 3;
    public static final int ERROR = 4;

    /** the value: Double, String, Boolean, CellError or null */
    protected Object value;

    protected short styleId;

    private RunInfo[] runs;

    public CellContent() {
    }

    public CellContent(Object value, short styleId) {
	this.value = value;
	this.styleId = styleId;
    }

    /** @return BLANK, NUMBER, TEXT, BOOLEAN or ERROR */
    public int getType() {
	// The type is set by the value's class alone; null and any other class count as BLANK.
	if (value instanceof Double) {
	    return NUMBER;
	} else if (value instanceof String) {
	    return TEXT;
	} else if (value instanceof Boolean) {
	    return BOOLEAN;
	} else if (value instanceof CellError) {
	    return ERROR;
	}
	return BLANK;
    }

    public Object getValue() {
	return value;
    }

    public void setValue(Object value) {
	this.value = value;
    }

    /** @return true when the cell holds a value (not only a style) */
    public boolean hasValue() {
	return !isBlank();
    }

    public boolean isFormula() {
	return false;
    }

    public boolean isBlank() {
	return getType() == BLANK;
    }

    public boolean isEmpty() {
	return isBlank();
    }

    public boolean isNumber() {
	return getType() == NUMBER;
    }

    public boolean isText() {
	return getType() == TEXT;
    }

    public boolean isBoolean() {
	return getType() == BOOLEAN;
    }

    public boolean isError() {
	return getType() == ERROR;
    }

    public double getNumber() {
	// A non-number gives 0, not an exception.
	return isNumber() ? ((Double) value).doubleValue() : 0;
    }

    public boolean getBoolean() {
	return isBoolean() && ((Boolean) value).booleanValue();
    }

    public String getText(CalcDocumentSet book) {
	// A non-text gives null; book is not read here.
	return isText() ? (String) value : null;
    }

    public byte getError() {
	// A non-error gives 0.
	return isError() ? ((CellError) value).getCode() : 0;
    }

    public short getStyleIndex() {
	return styleId;
    }

    public void setStyleIndex(short styleId) {
	this.styleId = styleId;
    }

    /** @return the rich text runs of a text, or null */
    public RunInfo[] getTextRuns() {
	return runs;
    }

    public void setTextRuns(RunInfo[] runs) {
	this.runs = runs;
    }

    public Object clone() {
	try {
	    // The copy shares the value object and the runs array.
	    return super.clone();
	} catch (CloneNotSupportedException e) {
	    // This class implements Cloneable, so this branch is not expected to run.
	    throw new InternalError();
	}
    }

    public String getText() {
	return getText(null);
    }

    /** @return the type of the value (of the result, for a formula) */
    public int getResultType() {
	return getType();
    }

    public String getStringResult(CalcDocumentSet book) {
	return getText(book);
    }

    public byte getErrorCode() {
	return getError();
    }

    public short getStyle() {
	return getStyleIndex();
    }

    /**
     * Takes the content out of its cell.
     * @return the empty content with a style that stays in the cell
     */
    public CellContent detach(CalcDocumentSet book, int what, short styleId, boolean keep) {
	// This content is left untouched; the caller gets a new blank content with the given style.
	return new CellContent(null, styleId);
    }

    public CellContent applyStyle(CalcDocumentSet book, int what, short styleId, boolean keep) {
	return detach(book, what, styleId, keep);
    }

    /** Gives the content the styles of its formats in another book. */
    public void remapStyles(CalcDocumentSet from, CalcDocumentSet to) {
	// The style is converted first; the runs are then converted only when present.
	styleId = CellStyleUtil.convertStyleId(from, to, styleId);
	if (runs != null) {
	    runs = com.tf.cvcalc.doc.RunInfoConverter.convert(from, to, runs);
	}
    }

    /** @return true for no value at all, not even a formula */
    public boolean isNull() {
	// isFormula is false here, so this matches isBlank unless a subclass overrides isFormula.
	return isBlank() && !isFormula();
    }

    /** @return the style of the content, whose format the fill reads the number format from */
    public short getFormatIndex() {
	return styleId;
    }

    /** @return true for a cell that takes its style from its row or column: none of the stored ones */
    public boolean isInherited() {
	return false;
    }

    public void setStyle(CalcDocumentSet book, short styleId) {
	setStyleIndex(styleId);
    }
}
