/*
 * Holds the state of a reference edit: its kind (none, cell or range) and paired from/to endpoints
 * for rows, columns, sheets, pages, lines and text indexes. ReferenceEditor casts the host view's
 * state to this class and reads and writes indexFrom as the index of the highlighted reference.
 * The other fields are plain values that the class itself never checks or relates to each other.
 */
package com.tf.calc.view.reference;

import com.tf.cvcalc.view.StateBase;

public class ReferenceState extends StateBase 

{
    /**
     * Kind codes that getKind returns: -1 for no reference, 0 for a single cell, 1 for a range.
     */
    public static byte KIND_NONE = -1;
    public static byte KIND_CELL = 0;
    public static byte KIND_RANGE = 1;
    private byte kind;

 
    /**
     * Until resetAll runs, these endpoints hold Java's default of 0, not the -1 that resetAll uses
     * to mean unset.
     */
    private int rowFrom;
    private int colFrom;
    private int rowTo;
    private int colTo;
    private int sheetFrom;
    private int sheetTo;
    private int pageFrom;
    private int pageTo;
    private int lineFrom;
    private int lineTo;
    /**
     * resetAll leaves the index pair untouched, so a highlighted reference index survives a reset.
     */
    private int indexFrom;
    private int indexTo;

  {
        // This instance initializer runs on every construction, so a new state starts with
        // KIND_NONE even before resetAll is called.
        kind = KIND_NONE;
    }

   /**
   * Returns the kind of reference edit.
   * @return KIND_NONE, KIND_CELL or KIND_RANGE
   */
  public byte getKind() { return kind; }

  /**
   * Resets all selection attributes.
   */
  public void resetAll()
      {
        // Every endpoint except the index pair gets -1, which marks it as unset.
        kind = KIND_NONE;
        rowFrom = -1;
       colFrom = -1;
        rowTo = -1;
       colTo = -1;
        sheetFrom = -1;
        sheetTo = -1;
        pageFrom = -1;
        pageTo = -1;
        lineFrom = -1;
        lineTo = -1;
  }

    /**
     * Sets the kind of reference edit.
     * @param kind  KIND_NONE, KIND_CELL or KIND_RANGE
     */
    public void setKind(byte kind) { this.kind = kind; }

    // endpoints
public int getPageTo() {
  return pageTo;
}

public void setPageTo(int pageTo) {
  this.pageTo = pageTo;
}

public int getLineTo() {
  return lineTo;
}

public void setLineTo(int lineTo) {
  this.lineTo = lineTo;
}

public int getLineFrom() {
  return lineFrom;
}

public void setLineFrom(int lineFrom) {
  this.lineFrom = lineFrom;
}

  public int getPageFrom() {
  return pageFrom;
}

public void setPageFrom(int pageFrom) {
  this.pageFrom = pageFrom;
}

public int getSheetTo() {
  return sheetTo;
}

public void setSheetTo(int sheetTo) {
  this.sheetTo = sheetTo;
}

public int getSheetFrom() {
  return sheetFrom;
}

public void setSheetFrom(int sheetFrom) {
  this.sheetFrom = sheetFrom;
}

public int getColFrom() {
  return colFrom;
}

public void setColFrom(int colFrom) {
  this.colFrom = colFrom;
}

public int getRowFrom() {
  return rowFrom;
}

public void setRowFrom(int rowFrom) {
  this.rowFrom = rowFrom;
}

public int getColTo() {
  return colTo;
}

public void setColTo(int colTo) {
  this.colTo = colTo;
}

public int getRowTo() {
  return rowTo;
}

public void setRowTo(int rowTo) {
  this.rowTo = rowTo;
}


public int getIndexFrom() {
    return indexFrom;
}

public void setIndexFrom(int indexFrom) {
    this.indexFrom = indexFrom;
}

public int getIndexTo() {
    return indexTo;
}

public void setIndexTo(int indexTo) {
    this.indexTo = indexTo;
}
}
