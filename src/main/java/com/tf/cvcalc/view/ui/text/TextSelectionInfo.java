/*
 * Holds the font name, size, alignment and bold, italic and underline flags passed to the
 * constructor; there are getters but no setters, so each instance stays as it was built.
 */
package com.tf.cvcalc.view.ui.text;

/**
 * The font and alignment of the text of selected shapes.
 */
public class TextSelectionInfo {
    private String fontName;
    /**
     * Typed as Object rather than int; the getter's doc says it holds an Integer, or -1 when the
     * shapes differ.
     */
    private Object fontSize;
    private int alignment;
    private boolean bold;
    private boolean italic;
    private boolean underline;

    public TextSelectionInfo(String fontName, Object fontSize, int alignment, boolean bold, boolean italic,
	    boolean underline) {
	this.fontName = fontName;
	this.fontSize = fontSize;
	this.alignment = alignment;
	this.bold = bold;
	this.italic = italic;
	this.underline = underline;
    }

    public String getFontName() {
	return fontName;
    }

    /** @return the size (Integer), -1 when the shapes differ */
    public Object getFontSize() {
	return fontSize;
    }

    public int getAlignment() {
	return alignment;
    }

    public boolean isBold() {
	return bold;
    }

    public boolean isItalic() {
	return italic;
    }

    public boolean isUnderline() {
	return underline;
    }
}
