package com.tf.cvcalc.doc;

import com.tf.cvcalc.doc.util.CellContent;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * A list of a sheet whose first row holds the headers: each column may keep only the rows showing one
 * value; the other rows are hidden.
 */
public class AutoFilter {
    private CalcDocument sheet;
    private CellRange range;
    /** the value kept by column (Integer to String) */
    private TreeMap criteria = new TreeMap();

    public AutoFilter(CalcDocument sheet, CellRange range) {
	this.sheet = sheet;
	this.range = range;
    }

    public CalcDocument getSheet() {
	return sheet;
    }

    public CellRange getRange() {
	return range;
    }

    /** @return true when a column keeps only some rows */
    public boolean isFiltered() {
	return !criteria.isEmpty();
    }

    /** @return the value the column keeps, or null when it keeps all */
    public String getCriterion(int column) {
	return (String) criteria.get(Integer.valueOf(column));
    }

    /** @return the text a cell shows in the list, "" when empty */
    public String getText(int row, int column) {
	String text = sheet.getCellText(row, column);
	CellContent content = sheet.getCellContent(row, column);
	if (content != null && content.isFormula()) {
	    // getCellText gives a formula's text, so formula cells show their result instead, or ""
	    // before one is computed.
	    text = content.getValue() == null ? "" : content.getText();
	}
	return text == null ? "" : text;
    }

    /** @return the values of a column under its header, each once, sorted */
    public List getValues(int column) {
	// A TreeSet drops duplicates and sorts in plain String order: "" first, "10" before "9", "B"
	// before "a".
	TreeSet values = new TreeSet();
	// Starts below the header row.
	for (int row = range.getFirstRow() + 1; row <= range.getLastRow(); row++) {
	    values.add(getText(row, column));
	}
	return new ArrayList(values);
    }

    /** Keeps the rows whose cell of the column shows the value (null keeps all) and hides the others. */
    public void filter(int column, String value) {
	if (value == null) {
	    criteria.remove(Integer.valueOf(column));
	} else {
	    criteria.put(Integer.valueOf(column), value);
	}
	for (int row = range.getFirstRow() + 1; row <= range.getLastRow(); row++) {
	    boolean shown = true;
	    for (java.util.Iterator i = criteria.keySet().iterator(); i.hasNext();) {
		Integer each = (Integer) i.next();
		// A row is shown only when it matches every criterion. The comparison is exact and
		// case-sensitive.
		shown &= getText(row, each.intValue()).equals(criteria.get(each));
	    }
	    // Every row of the list is set, so a row hidden by other means is shown again when it
	    // matches.
	    sheet.setRowHidden(row, !shown);
	}
    }

    /** Shows every row of the list. */
    public void showAll() {
	criteria.clear();
	// With no criteria left, every row of the list is shown.
	filter(range.getFirstColumn(), null);
    }
}
