package com.tf.calc.view.reference;

import com.tf.cvcalc.doc.CalcDocumentSet;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.CellRangeList;
import com.tf.cvcalc.doc.ReferenceItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds a list of ranges and a parallel list of names, one name per range, with EMPTY_NAME for an
 * unnamed range.
 */
public class ReferenceSpec {
    public static final String EMPTY_NAME = "";

    private CellRangeList ref;
    private List names;
    
    /**
     * 
     * @param ref ranges
     * @param name names of the ranges
     */
    public ReferenceSpec(CellRangeList ref, List name) {
        this.ref = ref;
        this.names = name;
    }
    

     /**
     * @return ref
     */
    public final CellRangeList getRef() {
        return ref;
    }
    
    /**
     * @return names
     */
    public final List getNames() {
        return names;
    }

    /**
     * @param docContext document set
     */
    public final int getIndex(CalcDocumentSet docContext) {
        return this.ref.getIndex(docContext);
    }
    
    /**
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object other) {
        if (other instanceof ReferenceSpec) {
            // Only the ranges are compared; the names are ignored.
            return ref.equals(((ReferenceSpec)other).getRef());
        } else {
            return false;
        }      
    }

    /**
     * get range item from all refs; it is focused on refs, excluding dup items with both range+name 
     * @return range
     */
    public CellRange getItem(int index) {
        // Each unnamed range is one item. A run of ranges under one name counts as a single item,
        // and the count advances when the next item starts. Every names entry must be non-null for
        // each range. E.g. names "", "A", "A", "" give items 0, 1 (A) and 2, and getItem(2)
        // returns the fourth range.
        CellRange range = null;
        int nameIndex = 0;
        String prevName = null;
        if (ref != null && index < ref.size()) {
            // initial capacity: number of ranges
            Map names = new HashMap(ref.size());
            for (int i=0; i<ref.size(); i++) {
                String name = (String)this.names.get(i);
                if (name.equals(EMPTY_NAME)) {
                    if (prevName != null) {
                       nameIndex++;
                       prevName = null;
                    }
                    if (nameIndex == index) {
                        return ref.get(i);
                    } 
                    nameIndex++;
                } else if (names.get(name) == null) { // first occurrence
                    if (prevName != null) {
                       nameIndex++;
                    }
                    names.put(name, name);
                    prevName = name;
                } 
            }  
        }      
        return range;
    }
    
    /**
     * get item range from all cell range only
     * @return range
     */
    public CellRange getRefItem(int index) {
        if (this.ref != null && index < this.ref.size()) {
            return this.ref.get(index);
        } else {
            return null;
        }
    }

    /**
     * get name 
     * @return name at the given index, or null
     */
    public String getName(int index) {
        if (this.names != null && index < this.names.size()) {
            return (String)this.names.get(index);
        }  
        return null;      
    }

    /** index of the item last looked up by getRange, the one a drag works on */
    private int activeIndex = -1;

    /**
     * get range item from all refs, as getItem; it becomes the active item
     * @return range
     */
    public CellRange getRange(int index) {
        // Records the index even when getItem returns null for it.
        activeIndex = index;
        return getItem(index);
    }

    /**
     * @return the item last looked up by getRange, or null
     */
    public ReferenceItem getActiveItem() {
        // Recomputed from the current ranges on each call, and a new ReferenceItem is returned
        // every time.
        CellRange range = activeIndex < 0 ? null : getItem(activeIndex);
        return range == null ? null : new ReferenceItem(range);
    }

    /**
     * @param docContext document set
     */
    public final int getSheetIndex(CalcDocumentSet docContext) {
        return getIndex(docContext);
    }
}
