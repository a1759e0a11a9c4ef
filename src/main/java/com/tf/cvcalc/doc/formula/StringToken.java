package com.tf.cvcalc.doc.formula;

/**
 * An operator, parenthesis or missing argument written with its symbol.
 */
public class StringToken extends FormulaNode {
    private String symbol;

    public StringToken(int type, String symbol) {
	super(type);
	// The symbol is kept as given.
	this.symbol = symbol;
    }

    public String getSymbol() {
	return symbol;
    }
}
