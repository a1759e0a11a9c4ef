package com.tf.calc.doc;

import java.util.ArrayList;
import java.util.List;

/**
 * The text layouts of the shapes of a book.
 */
public class TextLayoutList {
    private List layouts = new ArrayList();

    public void addTextLayout(CalcTextLayout layout) {
	layouts.add(layout);
    }

    public void removeTextLayout(CalcTextLayout layout) {
	// List.remove drops only the first layout equal to the one given.
	layouts.remove(layout);
    }
}
