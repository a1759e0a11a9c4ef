package com.tf.cvcalc.view.filter.html.read;

import java.io.IOException;
import java.io.Reader;

import javax.swing.text.html.parser.ParserDelegator;

/**
 * Reads HTML with the JDK's parser and hands its tags and text to a content handler.
 */
public class HtmlParser {
    public void parse(Reader in, HtmlContentHandler handler) throws IOException {
	// true makes the parser ignore a charset named in the document, because the Reader already
	// decodes the characters.
	new ParserDelegator().parse(in, handler, true);
    }
}
