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

            AutoFilter sel = book.getActiveSheet().getAutoFilter();
            CheckBoxMenuItem setHiddenMenu = (CheckBoxMenuItem) menu.findItem(AutoFilterAction.SHARED);
            JMenuItem setVisibleMenu = menu.findItem(ShowAllAction.INSTANCE);

            setVisibleMenu.setEnabled(false);

            if (sel != null) {
                setHiddenMenu.setSelected(true);

                if (sel.isFiltered()) {
                    setVisibleMenu.setEnabled(true);
                }
            } else {
                setHiddenMenu.setSelected(false);
            }

        }
    }
}
