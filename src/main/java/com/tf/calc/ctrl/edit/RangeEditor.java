package com.tf.calc.ctrl.edit;

import com.tf.calc.doc.CalcSheet;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CalcSheetInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A copy of the cells of each range of a selection.
 */
public class RangeEditor {
    private List edits = new ArrayList();

    public RangeEditor(CalcDocument sheet, CalcSheetInfo selection) {
	for (int i = 0; i < selection.getRangeCount(); i++) {
	    // One copy per range, in selection order, each taken now, so execute puts back the state
	    // of this moment.
	    edits.add(new RangeCellEdit(sheet, selection.getRange(i)));
	}
    }

    public int size() {
	return edits.size();
    }

    public CellEdit get(int index) {
	return (CellEdit) edits.get(index);
    }

    /** Puts every copy back into its range. */
    public void execute(CalcSheet sheet) {
	// Copies go back in order, so where ranges overlap the later one wins.
	for (int i = 0; i < edits.size(); i++) {
	    get(i).execute(sheet);
	}
    }
}
