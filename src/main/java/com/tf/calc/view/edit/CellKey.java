/*
 * Holds a row and column pair that FormulaTranslator uses as both key and value in its
 * external-name map; equality compares only row and col and ignores owner.
 */
package com.tf.calc.view.edit;

class CellKey {
    private int row;

    private int col;

    final FormulaTranslator owner;

    CellKey(FormulaTranslator owner, int row, int col) {
        this.owner = owner;
        this.row = row;
        this.col = col;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof CellKey) {
            CellKey cellKey = (CellKey) o;
            if (cellKey.row == row && cellKey.col == col)
                return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Equal pairs hash alike, e.g. row 2, col 5 gives 200005.
        return row * 100000 + col;
    }

    static int getRow(CellKey key) {
        return key.row;
    }

    static int getCol(CellKey key) {
        return key.col;
    }
}
