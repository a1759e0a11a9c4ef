/*
 * Holds a book and a list of cells, and on restore hands that list to the book's cell store.
 */
package com.tf.calc.view.undo;

import com.tf.calc.doc.CalcBook;

import java.util.List;

public class ListRestoreAction {

    CalcBook book;

    List cells;

    public ListRestoreAction(CalcBook book, List cells) {
        this.book = book;
        this.cells = cells;
    }

    public void restore() {
        book.getCellStore().restoreCells(cells);
    }
}
