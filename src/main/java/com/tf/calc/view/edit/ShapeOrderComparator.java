/*
 * Orders cell ranges starting from the bottom-most or right-most one. It compares only the last
 * row when byRows is set and only the last column otherwise, so ranges that tie on that edge
 * compare as equal.
 */
package com.tf.calc.view.edit;

import com.tf.cvcalc.doc.CellRange;

import java.util.Comparator;

class ShapeOrderComparator implements Comparator {
	final RangeEditor owner;
	
	ShapeOrderComparator(RangeEditor owner, boolean byRows) {
		this.owner = owner;
		this.byRows = byRows;
	}
	
	private boolean byRows;
	
	public int compare(Object first, Object second) {
		CellRange firstRange, secondRange;
		
		firstRange = (CellRange)first;
		secondRange = (CellRange)second;
		
		// Returning -1 for the larger edge puts that range first, so a sort gives descending
		// order.
		if (byRows) {
			if (firstRange.getLastRow() > secondRange.getLastRow()) {
				return -1;
			} else if (firstRange.getLastRow() < secondRange.getLastRow()) {
				return 1;
			} else {
				return 0;
			}
		} else {
			if (firstRange.getLastCol() > secondRange.getLastCol()) {
				return -1;
			} else if (firstRange.getLastCol() < secondRange.getLastCol()) {
				return 1;
			} else {
				return 0;
			}
		}
	}
}
