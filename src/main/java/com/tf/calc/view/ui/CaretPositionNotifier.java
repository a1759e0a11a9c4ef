/*
 * Forwards caret moves in a cell text area to the active book view as a "caretPosition"
 * CellChangeEvent that carries the original CaretEvent. It fires only while the host has a
 * document, the page view given at construction is still the host's current page view, and the
 * owning FormulaEditor is visible.
 */
package com.tf.calc.view.ui;

import com.tf.calc.view.CalcInputEvent;
import com.tf.calc.view.CalcViewHost;
import com.tf.cvcalc.base.CellChangeEvent;
import com.tf.cvcalc.view.BookView;
import com.tf.cvcalc.view.ViewRegistry;
import com.tf.cvcalc.view.ui.text.CellTextArea;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/**
 * Caret listener that forwards caret updates to the active book view.
 * 
 */
class CaretPositionNotifier implements CaretListener {
    final CalcViewHost bookView;
    final CalcInputEvent pageView;
    final CellTextArea target;
    final FormulaEditor owner;

    CaretPositionNotifier(FormulaEditor editor, CalcViewHost bookView, CalcInputEvent pageView, CellTextArea textArea) {
        this.owner = editor;
        this.bookView = bookView;
        this.pageView = pageView;
        this.target = textArea;
    }

    public void caretUpdate(CaretEvent e) {
        if (bookView.getDocument() == null) {
            return;
        }

        // Compared by identity, so a notifier built for a page view that has since been replaced
        // stays silent.
        if (pageView == bookView.getPageView() && owner.isVisible()) {
            CellChangeEvent evt;
            evt = new CellChangeEvent(target, "caretPosition", null, e);
            BookView activeView = ViewRegistry.getActiveView();
            if (activeView != null) {
                activeView.propertyChange(evt);
            }
        }
    }
}
