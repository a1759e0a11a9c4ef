/*
 * Collects the ranges found in formulas, passing each type and range pair to the base collector
 * only on its first appearance.
 */
package com.tf.calc.view.edit;

import com.tf.cvcalc.doc.CalcDocumentSet;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.RangeEntry;
import com.tf.cvcalc.doc.formula.FormulaRangeCollector;

import java.util.ArrayList;
import java.util.List;

public class UniqueEntryCollector extends FormulaRangeCollector {
    private List seenEntries = new ArrayList();
    
    public UniqueEntryCollector(CalcDocumentSet documentSet) {
        super(documentSet);
    }

    // passes each (type, range) pair on only once
    @Override
    public void addRange(int type, CellRange cellRange) {
        RangeEntry entry;
        
        entry = new RangeEntry((short) type, cellRange);
        // Duplicates are found with List.indexOf, which compares by RangeEntry.equals in a linear
        // scan over every entry seen so far.
        if (seenEntries.indexOf(entry) == -1) {
            super.addRange(type, cellRange);
            seenEntries.add(entry);
        }
    }
}
