/*
 * Action condition, shared through one instance, that is met only when the active book window's
 * book holds at least one sheet whose type code is 32; with no active window it is not met.
 */
package com.tf.calc.view.ui;

import com.tf.cvcalc.ctrl.ActionCondition;
import com.tf.cvcalc.doc.CalcDocumentSet;
import com.tf.cvcalc.view.BookWindow;
import com.tf.cvcalc.view.BookWindows;

public class ChartSheetCheck extends ActionCondition {
    
    public static final ActionCondition instance = new ChartSheetCheck();
    private ChartSheetCheck() {}
    /**
     * Returns true if the active book has a sheet of type 32.
     */
    public boolean check() {
        BookWindow sv = BookWindows.getActive();
        if (sv == null) {
            return false;
        }
        CalcDocumentSet book = sv.getBook();
        // Sheets are scanned in index order and the scan stops at the first match, so a book with
        // zero sheets gives false.
        for (int i = 0; i < book.getSheetCount(); i++) {
            if (book.getSheet(i).getSheetType() == 32) {
                return true;
            }
        }
        return false;
    }

}
