package com.tf.calc.view.reference;

import java.awt.Color;

/**
 * Receives consecutive spans in text order. Each len starts where the previous call ended.
 */
public interface ReferenceStyler {
	/**
	 * highlight string part.
	 * 
	 * @param len length of the part
	 * @param color highlight color
	 */
	public abstract void highlight(int len, Color color);

	/**
	 * clear string part.
	 * 
	 * @param len length of the part
	 */
	public abstract void clear(int len);
}
