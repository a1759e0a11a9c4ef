package com.tf.cvcalc.doc.formula;

/**
 * Whitespace: type 0 spaces or 1 line breaks before a token, 2/3 before an opening and 4/5 before a closing parenthesis.
 */
public class SpaceNode extends SeparatorNode {
    private int spaceType;
    private int count;

    public SpaceNode(int spaceType, int count) {
	super(TokenTypes.ATTR);
	this.spaceType = spaceType;
	// Every whitespace node carries the ATTR type, whatever its spaceType.
	this.count = count;
    }

    public int getSpaceType() {
	return spaceType;
    }

    public int getCount() {
	return count;
    }

    /** @return the whitespace as text */
    public String getText() {
	StringBuffer buffer = new StringBuffer();
	for (int i = 0; i < count; i++) {
	    // Even types give spaces and odd types give line breaks; a count of 0 gives an empty
	    // string.
	    buffer.append(spaceType % 2 == 0 ? ' ' : '\n');
	}
	return buffer.toString();
    }
}
