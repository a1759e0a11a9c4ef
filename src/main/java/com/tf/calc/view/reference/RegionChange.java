package com.tf.calc.view.reference;

import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.view.UndoableChange;

/**
 * Computes the screen area affected when the highlighted references change, as one range merged
 * from every range in the old and new specs. ReferenceEditor.updateRegions builds this change and
 * posts it on the host's event queue.
 */
public class RegionChange extends UndoableChange {
    /**
     * Constructor for region change object
     * @param sheet the sheet the regions belong to
     * @param oldRegions ReferenceSpec old
     * @param newRegions ReferenceSpec new
     */
    public RegionChange(CalcDocument sheet, ReferenceSpec oldRegions, ReferenceSpec newRegions) {
        // A null old spec, as on the first highlight, adds nothing to the area.
        if (oldRegions != null) { // consider old region
            for (int i = 0; i < oldRegions.getRef().size(); i++) {
                CellRange item = oldRegions.getRef().get(i);
                    // An external item is replaced by the sheet lookup's result for its sheet and
                    // row index. If the lookup returns null, the item itself is used.
                    if (item.isExternal()){
                        CellRange r = sheet.getSheetLookup().lookup(item.getSheetIndex(), item.getRowIndex());
                        if (r != null)
                            item = r;
                    }
                    // The first item is cloned so that later merge calls do not change the range
                    // held inside the spec.
                    if (area == null)
                        area = (CellRange)item.clone();
                    else
                        area.merge(item);
            }
        }
        if (newRegions != null) { // consider new region
            for (int i = 0; i < newRegions.getRef().size(); i++) {
                CellRange item = newRegions.getRef().get(i);
                   if (item.isExternal()) {
                       CellRange r = sheet.getSheetLookup().lookup(item.getSheetIndex(), item.getRowIndex());
                       if (r != null)
                           item = r;
                   }
                   if (area == null)
                       area = (CellRange) item.clone();
                   else
                       area.merge(item);
                }
        }
    }
}
