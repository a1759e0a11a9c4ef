package com.tf.calc.view;

import com.tf.calc.doc.CalcBook;
import com.tf.calc.view.event.SelectionListener;
import com.tf.calc.view.event.TextInputEvent;
import com.tf.calc.view.undo.CalcUndoSupport;
import com.tf.cvcalc.base.CellChangeEvent;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CalcDocumentSet;
import com.tf.cvcalc.doc.CalcSheetInfo;
import com.tf.cvcalc.view.SheetView;
import com.tf.cvcalc.view.ui.text.EditComponentRegistry;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JToggleButton;
import javax.swing.text.JTextComponent;

/**
 * The view of a book: the grid pane of its active sheet, the scroll bars, and the sheet tabs.
 * It writes the text the formula bar commits, and shows the popup menus.
 */
public class CalcViewHost extends JPanel implements SheetView, SelectionListener {
    private CalcResourceAnchor window;
    private CalcBook book;
    private CalcInputEvent pane;
    private JScrollBar vertical = new JScrollBar(JScrollBar.VERTICAL, 0, 20, 0, 65536);
    private JScrollBar horizontal = new JScrollBar(JScrollBar.HORIZONTAL, 0, 10, 0, 256);
    private JPanel tabs = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
    private Component focusedComponent;
    private boolean syncing;

    public CalcViewHost(CalcResourceAnchor window, CalcBook book) {
	super(new BorderLayout());
	this.window = window;
	this.book = book;
	pane = new CalcInputEvent(this);
	add(pane, BorderLayout.CENTER);
	add(vertical, BorderLayout.EAST);
	JPanel bottom = new JPanel(new BorderLayout());
	bottom.add(tabs, BorderLayout.WEST);
	bottom.add(horizontal, BorderLayout.CENTER);
	add(bottom, BorderLayout.SOUTH);
	AdjustmentListener scroll = new AdjustmentListener() {
	    public void adjustmentValueChanged(AdjustmentEvent e) {
		if (!syncing) {
		    pane.scrollTo(vertical.getValue(), horizontal.getValue());
		}
	    }
	};
	vertical.addAdjustmentListener(scroll);
	horizontal.addAdjustmentListener(scroll);
	refreshTabs();
    }

    /** Builds the sheet tabs again. */
    public void refreshTabs() {
	tabs.removeAll();
	ButtonGroup group = new ButtonGroup();
	for (int i = 0; i < book.getSheetCount(); i++) {
	    if (book.isHidden(i)) {
		continue;
	    }
	    final int index = i;
	    JToggleButton tab = new JToggleButton(book.getName(i), i == book.getActiveSheetIndex());
	    tab.setFocusable(false);
	    tab.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(),
		    BorderFactory.createEmptyBorder(2, 10, 2, 10)));
	    tab.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    selectSheet(index);
		}
	    });
	    group.add(tab);
	    tabs.add(tab);
	}
	tabs.revalidate();
	tabs.repaint();
    }

    /** Makes a sheet the active one. */
    public void selectSheet(int index) {
	if (index == book.getActiveSheetIndex()) {
	    return;
	}
	pane.stopEditing();
	book.setActiveSheet(index);
	pane.scrollTo(0, 0);
	refreshTabs();
	CalcSheetInfo selection = getDocument().getSelection();
	pane.ensureVisible(selection.getActiveRow(), selection.getActiveColumn());
	pane.placeEditor();
	window.propertyChange(new CellChangeEvent(this, "activeSheet", null, Integer.valueOf(index)));
    }

    /** Sets the scroll bars to the pane's scroll position. */
    void syncScrollBars() {
	syncing = true;
	vertical.setValue(pane.getFirstRow());
	horizontal.setValue(pane.getFirstColumn());
	syncing = false;
    }

    // ------------------------------------------------------------------ the book and its sheets

    public CalcDocumentSet getBook() {
	return book;
    }

    public CalcDocumentSet getDocumentSet() {
	return getBook();
    }

    public CalcDocumentSet getCalcBook() {
	return getBook();
    }

    /** @return the active sheet */
    public CalcDocument getDocument() {
	return book.getActiveSheet();
    }

    public CalcDocument getCurrentDocument() {
	return getDocument();
    }

    public CalcDocument getSheet() {
	return getDocument();
    }

    /** @return the zoom of the active sheet */
    public float getScale() {
	return getDocument().getZoom();
    }

    public CalcUndoSupport getUndoSupport() {
	return book.getUndoSupport();
    }

    public CalcUndoSupport getUndoManager() {
	return getUndoSupport();
    }

    // ------------------------------------------------------------------ the pane and the window

    /** @return the grid pane */
    public CalcInputEvent getView() {
	return pane;
    }

    public CalcInputEvent getSheetPane() {
	return getView();
    }

    public CalcInputEvent getPageView() {
	return getView();
    }

    public CalcInputEvent getInputEvent() {
	return getView();
    }

    public CalcInputEvent getCalcInputEvent() {
	return getView();
    }

    public CalcInputEvent getCurrentSheet() {
	return getView();
    }

    /** @return the window, which takes the view's property changes */
    public CalcResourceAnchor getChangeListener() {
	return window;
    }

    /** @return the window, which holds the formula bar */
    public CalcResourceAnchor getFormulaBar() {
	return window;
    }

    /** @return the view itself, which remembers the editor that last had the focus */
    public CalcViewHost getFocusTracker() {
	return this;
    }

    public void setFocusedComponent(Component component) {
	focusedComponent = component;
    }

    /** @return true when the formula bar's editor is the one last focused */
    public boolean isEditorVisible() {
	return focusedComponent != null && focusedComponent.isShowing();
    }

    public boolean isEditing() {
	return pane.isEditing();
    }

    /** @return what knows the input mode: the view */
    public CalcViewHost getInputModeManager() {
	return this;
    }

    /** @return 1 while a cell is edited, else 0 */
    public int getInputMode() {
	return isEditing() ? 1 : 0;
    }

    /** @return the text component the edit is typed in */
    public JTextComponent getActiveTextComponent() {
	return (JTextComponent) EditComponentRegistry.getCurrentComponent();
    }

    /** @return 1 while a selection is dragged, else 0 */
    public int getDragState() {
	return pane.isDragging() ? 1 : 0;
    }

    /** @return the view of the shapes: the grid pane */
    public CalcInputEvent getDrawingView() {
	return getView();
    }

    public boolean isInputMode() {
	return isEditing();
    }

    public void requestFocus() {
	pane.requestFocusInWindow();
    }

    /** Selects the ranges of a selection on its sheet. */
    public void select(CalcInputEvent view, CalcSheetInfo selection) {
	if (selection.getSheetIndex() != book.getActiveSheetIndex()) {
	    selectSheet(selection.getSheetIndex());
	}
	if (selection.getRangeCount() > 0) {
	    selection.setActiveCell(selection.getRange(0).getFirstRow(), selection.getRange(0).getFirstColumn());
	    pane.select(selection);
	}
    }

    // ------------------------------------------------------------------ the formula bar's commits

    /**
     * Writes the text the formula bar commits: Enter (into the active cell, then down, or up with Shift),
     * Ctrl+Enter (into every selected cell) or Ctrl+Shift+Enter (an array formula).
     */
    public void onSelectionChanged(TextInputEvent event) {
	if (!pane.isEditing()) {
	    return;
	}
	int modifiers = (event.isControlDown() ? 2 : 0) | (event.isShiftDown() && event.isControlDown() ? 1 : 0);
	if (pane.applyEdit(event.getText(), modifiers) && modifiers == 0) {
	    pane.moveActiveCell(event.isShiftDown() ? -1 : 1, 0);
	}
    }

    public void onDismissed() {
	pane.stopEditing();
    }

    // ------------------------------------------------------------------ popup menus

    public CalcViewHost getMenuHandler() {
	return this;
    }

    public SheetView getPopupManager() {
	return getMenuHandler();
    }

    /** Shows popup menu 6 (formula bar), 7 (in-cell editor) or 8 (status bar). */
    public void showPopupMenu(int id, Component invoker, int x, int y) {
	JPopupMenu menu = window.createPopupMenu(id);
	if (menu != null) {
	    menu.show(invoker, x, y);
	}
    }

    public void showPopup(int id, Component invoker, int x, int y) {
	showPopupMenu(id, invoker, x, y);
    }
}
