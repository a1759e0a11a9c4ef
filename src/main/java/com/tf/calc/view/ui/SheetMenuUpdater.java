/*
 * Syncs the sheet menu with the active sheet's auto filter. The AutoFilter check item is ticked
 * when that sheet has a filter, and Show All is enabled only while the filter actually filters
 * rows. Nothing changes without an active view or book.
 */
package com.tf.calc.view.ui;

import com.tf.calc.view.action.AutoFilterAction;
import com.tf.calc.view.action.ShowAllAction;
import com.tf.common.control.CheckBoxMenuItem;
import com.tf.cvcalc.doc.AutoFilter;
import com.tf.cvcalc.doc.CalcDocumentSet;
import com.tf.cvcalc.view.BookView;
import com.tf.cvcalc.view.ViewRegistry;
import com.tf.cvcalc.view.ui.MenuUpdater;

import javax.swing.JMenuItem;

public class SheetMenuUpdater extends MenuUpdater {

    protected void updateMenuState() {
        BookView view = ViewRegistry.getActiveView();

        if (view == null)
            return;

        CalcDocumentSet book = view.getBook();

        if (book != null) {

            AutoFilter autoFilter = book.getActiveSheet().getAutoFilter();
            // Both items are used without null checks, and the cast expects a CheckBoxMenuItem, so
            // the menu must hold both actions.
            CheckBoxMenuItem autoFilterItem = (CheckBoxMenuItem) menu.findItem(AutoFilterAction.SHARED);
            JMenuItem showAllItem = menu.findItem(ShowAllAction.INSTANCE);

            // Disabled first, so every path that does not enable it leaves it disabled.
            showAllItem.setEnabled(false);

            if (autoFilter != null) {
                autoFilterItem.setSelected(true);

                if (autoFilter.isFiltered()) {
                    showAllItem.setEnabled(true);
                }
            } else {
                autoFilterItem.setSelected(false);
            }

        }
    }
}
