/*
 * Holds one paste step: the area being pasted into, the area the paste changed, and the bytes
 * saved before it. The fields are package-visible and mirrored by plain getters and setters, so
 * each one can be replaced after construction.
 */
package com.tf.calc.view.undo;

import com.tf.cvcalc.doc.CellRange;

class RangeSnapshot {
    /** 붙여넣을 영역 */
    CellRange oldRange;
    
    /** 붙여넣기로 변경된 영역 */
    CellRange newRange;
    
    /** before snapshot bytes */
    byte[] bytes;

    public RangeSnapshot(SelectionPasteUndo selectionPasteUndo, CellRange oldRange, CellRange newRange, byte[] bytes) {
        super();
        this.oldRange = oldRange;
        this.newRange = newRange;
        this.bytes = bytes;
    }
    
    public byte[] getBytes() {
        return bytes;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    public CellRange getOldRange() {
        return oldRange;
    }

    public void setOldRange(CellRange oldRange) {
        this.oldRange = oldRange;
    }

    public CellRange getNewRange() {
        return newRange;
    }

    public void setNewRange(CellRange newRange) {
        this.newRange = newRange;
    }
}
