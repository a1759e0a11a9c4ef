/*
 * Mutable font record that FormatTable keeps by index: equals compares all six fields, so the
 * table's indexOf finds an existing equal font, and clone gives the table its own copy.
 */
package com.tf.cvcalc.base.format;

/**
 * A font record: name, size in points, bold, italic, underline and colour (RGB).
 */
public class CharFormat implements Cloneable {
    /**
     * A new record is Dialog at 10 points, plain, with colour 0.
     */
    private String name = "Dialog";
    private int size = 10;
    private boolean bold;
    private boolean italic;
    private boolean underline;
    private int color;

    public CharFormat() {
    }

    public CharFormat(String name, int size) {
	this.name = name;
	this.size = size;
    }

    public String getName() {
	return name;
    }

    public void setName(String name) {
	this.name = name;
    }

    public int getSize() {
	return size;
    }

    public void setSize(int size) {
	this.size = size;
    }

    public boolean isBold() {
	return bold;
    }

    public void setBold(boolean bold) {
	this.bold = bold;
    }

    public boolean isItalic() {
	return italic;
    }

    public void setItalic(boolean italic) {
	this.italic = italic;
    }

    public boolean isUnderline() {
	return underline;
    }

    public void setUnderline(boolean underline) {
	this.underline = underline;
    }

    public int getColor() {
	return color;
    }

    public void setColor(int color) {
	this.color = color;
    }

    /**
     * A field-by-field copy is enough here: the fields are primitives and a String, which cannot
     * change.
     */
    public Object clone() {
	try {
	    return super.clone();
	} catch (CloneNotSupportedException e) {
	    throw new InternalError();
	}
    }

    public boolean equals(Object other) {
	if (!(other instanceof CharFormat)) {
	    return false;
	}
	CharFormat f = (CharFormat) other;
	return f.name.equals(name) && f.size == size && f.bold == bold && f.italic == italic
		&& f.underline == underline && f.color == color;
    }

    /**
     * Only the name and size feed the hash; formats that are equal share both, so equal objects
     * always hash alike.
     */
    public int hashCode() {
	return name.hashCode() * 31 + size;
    }
}
