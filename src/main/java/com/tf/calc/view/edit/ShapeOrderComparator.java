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
		CellRange shape0, shape1;
		
		shape0 = (CellRange)first;
		shape1 = (CellRange)second;
		
		if (byRows) {
			if (shape0.getLastRow() > shape1.getLastRow()) {
				return -1;
			} else if (shape0.getLastRow() < shape1.getLastRow()) {
				return 1;
			} else {
				return 0;
			}
		} else {
			if (shape0.getLastCol() > shape1.getLastCol()) {
				return -1;
			} else if (shape0.getLastCol() < shape1.getLastCol()) {
				return 1;
			} else {
				return 0;
			}
		}
	}
}
