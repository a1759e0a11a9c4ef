package com.tf.calc.view;

import com.tf.cvcalc.view.BookView;

/**
 * A window of a book, as calc code sees it.
 */
public interface ViewListener extends BookView {
}
