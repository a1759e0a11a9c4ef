/*
 * Wraps a value's string form, shows at most maxLength characters by ending longer text with three
 * dots, and keeps the full string for getText.
 */
package com.tf.calc.view.ui;

class TruncatedText {

	private String text;
	private int maxLength;
	
	public TruncatedText(Object text, int maxLength) {
		this.text = text.toString();
		this.maxLength = maxLength;
	}
	
	@Override
	public String toString() {
		if (text == null) {
			return "";
		} else if (text.length() <= maxLength) {
			return text;
		} else {
			// With maxLength 5, "abcdefg" becomes "ab...".
			return text.substring(0, maxLength - 3) + "...";
		}
	}
	
	public String getText(){
		return text;
	}

}
