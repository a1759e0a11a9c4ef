/*
 * Builds plain text from the used part of the first copied range: each cell's value as its format
 * shows it, tab-separated, with a newline ending every row.
 */
package com.tf.cvcalc.view.edit;

import com.tf.cvcalc.base.format.CellFormat;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.DocUtil;
import com.tf.cvcalc.doc.util.CellContent;
import com.tf.cvcalc.view.CellFormatUtil;

import java.awt.datatransfer.DataFlavor;

/**
 * The copied cells as text for other programs: the shown values, a tab between cells and a line per row.
 */
public class FillEdit extends TransferData {
    public FillEdit(EditCommand2 command) {
	super(command);
    }

    public DataFlavor getDataFlavor() {
	return ClipboardData.TEXT;
    }

    public Object getData() {
	CalcDocument sheet = (CalcDocument) command.getOption("sheet");
	CellRange[] ranges = (CellRange[]) command.getOption("ranges");
	// Other ranges are ignored; when nothing in the range is used the result is empty text.
	CellRange range = DocUtil.getUsedPart(sheet, ranges[0]);
	StringBuilder text = new StringBuilder();
	if (range == null) {
	    return "";
	}
	for (int r = range.getFirstRow(); r <= range.getLastRow(); r++) {
	    for (int c = range.getFirstColumn(); c <= range.getLastColumn(); c++) {
		CellContent content = sheet.getCellContent(r, c);
		// The tab goes before every cell but the first, so empty cells keep their column, e.g.
		// values 1, empty, 3 give 1, two tabs, 3.
		if (c > range.getFirstColumn()) {
		    text.append('\t');
		}
		if (content != null) {
		    CellFormat format = sheet.getCellFormat(r, c);
		    text.append(CellFormatUtil.getDisplayText(content, format));
		}
	    }
	    text.append('\n');
	}
	return text.toString();
    }
}
