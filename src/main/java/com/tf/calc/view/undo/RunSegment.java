package com.tf.calc.view.undo;

/**
 * A run of consecutive indices sharing one style value.
 */
class RunSegment {
    private short value;
    private int start;
    private int end;

    RunSegment(short value, int start, int end) {
	this.value = value;
	this.start = start;
	this.end = end;
    }

    int getStart() {
	return start;
    }

    int getEnd() {
	return end;
    }

    short getValue() {
	return value;
    }

    /** @return true when the run holds every index from first to last */
    boolean contains(int first, int last) {
	// Both ends are inclusive: a run from 3 to 7 contains 3..7 but not 2..7.
	return first >= start && last <= end;
    }
}
