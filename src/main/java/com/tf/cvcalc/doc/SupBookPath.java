/*
 * Wraps the path of a supporting book so that two entries compare and hash equal exactly when
 * their path strings are equal.
 */
package com.tf.cvcalc.doc;

/**
 * The path (name) of a supporting book.
 */
public class SupBookPath {
    private String path;

    public SupBookPath(String path) {
	this.path = path;
    }

    public String getPath() {
	return path;
    }

    public boolean equals(Object other) {
	return other instanceof SupBookPath && ((SupBookPath) other).path.equals(path);
    }

    public int hashCode() {
	return path.hashCode();
    }
}
