package com.tf.cvcalc.view.edit;

import java.util.HashMap;
import java.util.Map;

/**
 * A request of an edit of cells: its operation (0 copy, 1 cut, 2 fill drag, 3 series fill, 4 cut pasted
 * into another view, 5 re-paste), the kind of its range (1 whole sheet, 2-3 whole columns, 4-5 whole rows,
 * 6-8 cells) and its options ("bookView", "book", "sheet", "ranges", ...).
 */
public class EditCommand2 {
    protected int operation;
    protected int kind;
    protected Map options;

    /**
     * The kind defaults to 0, which is none of the range kinds listed above.
     */
    public EditCommand2(int operation) {
	this(operation, 0);
    }

    public EditCommand2(int operation, int kind) {
	this.operation = operation;
	this.kind = kind;
	this.options = new HashMap();
    }

    /** Makes a request that shares the operation, kind and options of another. */
    public EditCommand2(EditCommand2 other) {
	this.operation = other.operation;
	this.kind = other.kind;
	// The map is shared, not copied: an option set on either request is seen by both.
	this.options = other.options;
    }

    public int getOperation() {
	return operation;
    }

    public int getKind() {
	return kind;
    }

    /**
     * A later value replaces an earlier one under the same key. The four setters below all call
     * this one.
     */
    public void setOption(String key, Object value) {
	options.put(key, value);
    }

    public void setAttribute(String key, Object value) {
	setOption(key, value);
    }

    public void put(String key, Object value) {
	setOption(key, value);
    }

    public void setArgument(String key, Object value) {
	setOption(key, value);
    }

    public void putArg(String key, Object value) {
	setOption(key, value);
    }

    /**
     * This returns null for an option that was never set. The four getters below all call this
     * one.
     */
    public Object getOption(String key) {
	return options.get(key);
    }

    public Object get(String key) {
	return getOption(key);
    }

    public Object getAttribute(String key) {
	return getOption(key);
    }

    public Object getProperty(String key) {
	return getOption(key);
    }

    public Object getValue(String key) {
	return getOption(key);
    }
}
