package com.tf.cvcalc.view;

/**
 * The cell under the mouse, as the grid last saw it.
 */
public class MouseCellInfo {
    /**
     * One shared instance; the cell reads 0, 0 until setCell is first called.
     */
    private static final MouseCellInfo instance = new MouseCellInfo();

    private int row;
    private int col;

    public static MouseCellInfo getInstance() {
	return instance;
    }

    public void setCell(int row, int col) {
	this.row = row;
	this.col = col;
    }

    public int getRow() {
	return row;
    }

    public int getCol() {
	return col;
    }
}
