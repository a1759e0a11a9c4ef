package com.tf.cvcalc.view;

import com.tf.calc.view.CalcInputEvent;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CalcDocumentSet;
import com.tf.cvcalc.doc.CalcSheetInfo;

import java.awt.Component;

/**
 * The view of a book: its grid pane and sheet tabs.
 */
public interface SheetView {
    /**
     * The sheet-switching actions read the sheet count, active index and hidden flags from this.
     */
    public CalcDocumentSet getDocumentSet();

    public CalcDocumentSet getCalcBook();

    /** @return the active sheet */
    public CalcDocument getCurrentDocument();

    /** @return the grid pane */
    public CalcInputEvent getSheetPane();

    public CalcInputEvent getPageView();

    public CalcInputEvent getInputEvent();

    /** Selects the ranges of a selection on its sheet. */
    public void select(CalcInputEvent pane, CalcSheetInfo selection);

    /** @return what shows the popup menus: the view */
    public SheetView getPopupManager();

    /** Shows popup menu 1 (cells), 2 (sheet tab), 6 (formula bar), 7 (edit pane) or 8 (status bar). */
    public void showPopup(int id, Component invoker, int x, int y);

    /** @return the active sheet */
    public CalcDocument getSheet();

    public CalcDocument getDocument();

    /** @return true while a cell is being edited */
    public boolean isEditing();

    /** @return the zoom of the active sheet */
    public float getScale();

    public void repaint();

    /**
     * SwitchWindowAction calls this after making the window active, so keys reach the view.
     */
    public void requestFocus();

    /** @return the grid pane, under the names the edits of ranges call it by */
    public CalcInputEvent getView();

    public CalcInputEvent getViewer();

    public CalcInputEvent getWorkbook();

    public CalcInputEvent getViewContext();

    public CalcInputEvent getBookPanel();

    public CalcDocumentSet getBook();

    /** @return the window, which passes changes on to its parts */
    public java.beans.PropertyChangeListener getChangeListener();

    public java.beans.PropertyChangeListener getPropertyListener();

    /** @return the window, with the formula bar */
    public com.tf.calc.view.CalcResourceAnchor getFormulaBar();

    public com.tf.cvcalc.view.ui.SubtotalPanel getStatusBar();

    public java.awt.Frame getOwnerFrame();

    /** @return the settings of the program */
    public CalcPreferences getPreferences();

    public void revalidate();

    /** @return what shows the selection again after an undo: the grid pane */
    public CalcInputEvent getUndoState();

    public com.tf.cvcalc.view.ui.SubtotalPanel getStatusPanel();

    public CalcInputEvent getComponent();

    // the shapes and layout of the view

    /** Shows the objects of the sheet again. */
    public void refreshObject(Object objects);

    public void doLayout();
}
