package com.tf.drawing;

/**
 * The key of a property of a shape.
 */
public class PropertyKey {
    private String group;
    private String name;

    public PropertyKey(String group, String name) {
	this.group = group;
	this.name = name;
    }

    /**
     * Group "line" and name "width" read as "line.width".
     */
    public String toString() {
	return group + "." + name;
    }
}
