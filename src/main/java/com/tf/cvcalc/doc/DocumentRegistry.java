package com.tf.cvcalc.doc;

import java.util.ArrayList;
import java.util.List;

/**
 * The open books, found by their path.
 */
public class DocumentRegistry {
    private static List books = new ArrayList();

    public static void register(CalcDocumentSet book) {
	books.add(book);
    }

    public static void unregister(CalcDocumentSet book) {
	// Takes away one registration, matched by equals.
	books.remove(book);
    }

    /** @return the open book with the path, or null */
    public static CalcDocumentSet findBook(String path) {
	for (int i = 0; i < books.size(); i++) {
	    CalcDocumentSet book = (CalcDocumentSet) books.get(i);
	    // Paths compare exactly, case included, and the first match wins.
	    if (book.getPath().equals(path)) {
		return book;
	    }
	}
	return null;
    }
}
