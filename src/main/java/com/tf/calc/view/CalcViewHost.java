package com.tf.calc.view;

import com.tf.calc.doc.CalcBook;
import com.tf.calc.doc.CalcSheet;
import com.tf.calc.view.reference.DefaultReferenceBuilder;
import com.tf.calc.view.reference.ReferenceBuilder;
import com.tf.calc.view.reference.ReferenceFinder;
import com.tf.calc.view.reference.ReferenceHighlighter2;
import com.tf.calc.view.reference.ReferenceSpec;
import com.tf.calc.view.reference.ReferenceState;
import com.tf.calc.view.event.SelectionListener;
import com.tf.calc.view.event.TextInputEvent;
import com.tf.calc.view.ui.TextComponentUndoableEdit;
import com.tf.calc.view.undo.CalcUndoSupport;
import com.tf.cvcalc.base.CellChangeEvent;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CalcDocumentSet;
import com.tf.cvcalc.doc.CalcSheetInfo;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.view.EventQueue;
import com.tf.cvcalc.view.SheetView;
import com.tf.cvcalc.view.StateBase;
import com.tf.cvcalc.view.ui.text.EditComponentRegistry;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;

import com.tf.cvcalc.view.CalcPreferences;
import com.tf.cvcalc.view.ui.SubtotalPanel;
import java.awt.Frame;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.JTextComponent;

/**
 * The view of a book: the grid pane of its active sheet, the scroll bars, and the sheet tabs.
 * It writes the text the formula bar commits, and shows the popup menus.
 */
public class CalcViewHost extends JPanel implements SheetView, SelectionListener {
    private static final CalcPreferences preferences = new CalcPreferences();
    private CalcResourceAnchor window;
    private CalcBook book;
    private CalcInputEvent pane;
    /**
     * Values run from the minimum up to the maximum less the extent: 0 to 65516 here and 0 to 246
     * below.
     */
    private JScrollBar vertical = new JScrollBar(JScrollBar.VERTICAL, 0, 20, 0, 65536);
    private JScrollBar horizontal = new JScrollBar(JScrollBar.HORIZONTAL, 0, 10, 0, 256);
    private JPanel tabs = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
    private Component focusedComponent;
    private boolean syncing;
    private ReferenceFinder referenceFinder = new ReferenceFinder(this);
    private DefaultReferenceBuilder referenceBuilder = new DefaultReferenceBuilder();
    private ReferenceHighlighter2 referenceHighlighter = new ReferenceHighlighter2(this);
    private ReferenceState state = new ReferenceState();
    private EventQueue eventQueue = new EventQueue(this);
    private ReferenceSpec activeSpec;
    private int textEdits;
    private boolean coloured;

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
	installReferences();
	installTextUndo();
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
	    // A tab that cannot take focus leaves it with the editor.
	    tab.setFocusable(false);
	    tab.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(),
		    BorderFactory.createEmptyBorder(2, 10, 2, 10)));
	    tab.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    selectSheet(index);
		}
	    });
	    // One adapter takes both press and drag events, so the press point it keeps is seen by the
	    // drag.
	    java.awt.event.MouseAdapter mouse = tabMouseListener(index);
	    tab.addMouseListener(mouse);
	    tab.addMouseMotionListener(mouse);
	    group.add(tab);
	    tabs.add(tab);
	}
	tabs.revalidate();
	tabs.repaint();
    }

    /** Makes a sheet the active one; a cell being edited is entered first, as Return enters it. */
    public void selectSheet(int index) {
	// Choosing the active sheet does nothing and keeps the edit open.
	if (index == book.getActiveSheetIndex()) {
	    return;
	}
	// If the edited text is refused, the sheet stays. The tabs are rebuilt because the clicked
	// toggle has already been selected.
	if (!com.tf.calc.view.util.SelectionUtil.applyText(window, window.getText())) {
	    refreshTabs();
	    return;
	}
	book.setActiveSheet(index);
	// The new sheet starts scrolled to the top left, then is moved just enough to show its active
	// cell.
	pane.scrollTo(0, 0);
	refreshTabs();
	CalcSheetInfo selection = getDocument().getSelection();
	pane.ensureVisible(selection.getActiveRow(), selection.getActiveColumn());
	pane.placeEditor();
	window.propertyChange(new CellChangeEvent(this, "activeSheet", null, Integer.valueOf(index)));
    }

    /** Sets the scroll bars to the pane's scroll position. */
    void syncScrollBars() {
	// The flag keeps the adjustment listener from scrolling the pane while the bars are set from
	// it. Without it, setting the vertical bar would call scrollTo with the new row and the
	// horizontal bar's old column before that bar is set.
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
	// A selection with no ranges is ignored. Otherwise the active cell becomes the top-left cell
	// of the first range.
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
	// Ctrl gives 2 and Ctrl+Shift gives 3. Shift alone gives 0, so plain Enter and Shift+Enter
	// both count as 0.
	int modifiers = (event.isControlDown() ? 2 : 0) | (event.isShiftDown() && event.isControlDown() ? 1 : 0);
	// Only an entry made with modifiers 0 moves the active cell: down one row, or up with Shift. A
	// refused entry stays put.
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
	// A null menu shows nothing.
	if (menu != null) {
	    menu.show(invoker, x, y);
	}
    }

    public void showPopup(int id, Component invoker, int x, int y) {
	showPopupMenu(id, invoker, x, y);
    }

    // ------------------------------------------------------------------ the references of the formula being typed

    /** Follows the edited text and the edit's start and end to show the references of a formula. */
    private void installReferences() {
	state.setIndexFrom(-1);
	final Runnable refresh = new Runnable() {
	    public void run() {
		refreshReferences();
	    }
	};
	window.getDocument().addDocumentListener(new DocumentListener() {
	    public void insertUpdate(DocumentEvent e) {
		// Deferred, so the refresh runs after the change and its notification are over and reads
		// the finished text.
		SwingUtilities.invokeLater(refresh);
	    }

	    public void removeUpdate(DocumentEvent e) {
		SwingUtilities.invokeLater(refresh);
	    }

	    // Attribute changes, such as the colouring the refresh makes, leave the references as they
	    // are.
	    public void changedUpdate(DocumentEvent e) {
	    }
	});
	window.addListener(new PropertyChangeListener() {
	    public void propertyChange(PropertyChangeEvent e) {
		if (e.getPropertyName() == "inputMode") {
		    refreshReferences();
		} else if (e.getPropertyName() == "referenceChanged") {
		    referenceHighlighter.refresh();
		    // Scrolls only when both bounds are set, that is, not negative.
		    if (state.getLineFrom() >= 0 && state.getLineTo() >= 0) {
			pane.ensureVisible(state.getLineFrom(), state.getLineTo());
		    }
		}
	    }
	});
    }

    /**
     * Finds the references of the formula being typed, outlines them on the grid and colours them in the
     * text; without an edit of a formula, takes the outlines away.
     */
    public void refreshReferences() {
	String text = window.getText();
	ReferenceSpec spec = null;
	// Only text starting with "=" during an edit is read for references. Otherwise the spec stays
	// null, and the outlines are cleared.
	if (pane.isEditing() && text.startsWith("=")) {
	    CalcSheetInfo cell = getDocument().getSelection();
	    spec = referenceFinder.collectRegions(text, book.getActiveSheetIndex(), cell.getActiveRow(),
		    cell.getActiveColumn());
	}
	activeSpec = spec;
	pane.getReferenceEditor().updateRegions(spec);
	boolean formula = pane.isEditing() && text.startsWith("=");
	if (formula) {
	    referenceHighlighter.refresh();
	} else if (coloured && pane.isEditing()) {
	    window.restoreTextColour();
	}
	coloured = formula;
    }

    public ReferenceFinder getReferenceFinder() {
	return referenceFinder;
    }

    public ReferenceFinder getReferenceLocator() {
	return getReferenceFinder();
    }

    public ReferenceBuilder getReferenceBuilder() {
	return referenceBuilder;
    }

    public ReferenceHighlighter2 getReferenceHighlighter() {
	return referenceHighlighter;
    }

    /** @return the references of the formula being typed, or null */
    public ReferenceSpec getActiveSpec() {
	return activeSpec;
    }

    public ReferenceSpec getReferences() {
	return getActiveSpec();
    }

    /** @return the state of the mouse work on the references */
    public StateBase getState() {
	return state;
    }

    public StateBase getSelectionState() {
	return getState();
    }

    /** @return what turns the selection feedback of the outlines on and off: the state */
    public StateBase getHighlighter() {
	return getState();
    }

    /** @return true while the references follow the mouse */
    public boolean isReferenceSelecting() {
	return state.isActive();
    }

    /** @return the cells the references cover, or null */
    public CellRange getActiveRange() {
	CellRange area = null;
	for (int i = 0; activeSpec != null && i < activeSpec.getRef().size(); i++) {
	    if (area == null) {
		// The first range is copied because merge changes the area it is called on, and the spec's
		// own range must stay as it is.
		area = (CellRange) activeSpec.getRef().get(i).clone();
	    } else {
		area.merge(activeSpec.getRef().get(i));
	    }
	}
	return area;
    }

    /** Marks the range a reference selection points at; this view marks none, so there is nothing to clear. */
    public void setMarkedRange(CellRange range) {
    }

    public EventQueue getEventQueue() {
	return eventQueue;
    }

    /** @return what paints cells again: the grid pane */
    public CalcInputEvent getRenderer() {
	return pane;
    }

    public CalcInputEvent getInputPane() {
	return getView();
    }

    public CalcInputEvent getEditorPanel() {
	return getView();
    }

    /** @return what knows the frozen panes: the active sheet */
    public CalcSheet getFreezeState() {
	return (CalcSheet) getDocument();
    }

    public CalcDocument getCalcDocument() {
	return getDocument();
    }

    // ------------------------------------------------------------------ undo of the text typed in a cell edit

    /** Counts the corrections AutoCorrect makes in the text of a cell edit; a new edit starts with none. */
    private void installTextUndo() {
	book.getUndoSupport().addUndoableEditListener(new UndoableEditListener() {
	    public void undoableEditHappened(UndoableEditEvent e) {
		// Only text edits are counted. undoTextEdit refuses at zero, so it never undoes an edit
		// made before this cell edit began.
		if (e.getEdit() instanceof TextComponentUndoableEdit) {
		    textEdits++;
		}
	    }
	});
	window.addListener(new PropertyChangeListener() {
	    public void propertyChange(PropertyChangeEvent e) {
		if (e.getPropertyName() == "inputMode") {
		    // A change of input mode starts a new count.
		    textEdits = 0;
		}
	    }
	});
    }

    /** Undoes the last correction made in the text of this cell edit. @return false when there is none */
    public boolean undoTextEdit() {
	if (textEdits == 0 || !window.getUndoManager().canUndo()) {
	    return false;
	}
	textEdits--;
	window.getUndoManager().undo();
	return true;
    }

    // ---------------------------------------------------------------- as the edits of ranges reach the view

    public CalcInputEvent getViewer() {
	return getView();
    }

    public CalcInputEvent getWorkbook() {
	return getView();
    }

    public CalcInputEvent getViewContext() {
	return getView();
    }

    public CalcInputEvent getBookPanel() {
	return getView();
    }

    public CalcInputEvent getController() {
	return getView();
    }

    public CalcInputEvent getComponent() {
	return getView();
    }

    public CalcResourceAnchor getPropertyListener() {
	return getChangeListener();
    }

    public CalcResourceAnchor getPropertyChangeListener() {
	return getChangeListener();
    }

    public SubtotalPanel getStatusBar() {
	return window.getSubtotalIndicator();
    }

    public Frame getOwnerFrame() {
	return window.getFrame();
    }

    public CalcPreferences getPreferences() {
	return preferences;
    }

    /** Stops (false) and starts again (true) the painting of the grid while an edit moves many cells. */
    public void setUpdating(boolean updating) {
	// Turning updating off does nothing here. Turning it on repaints the grid.
	if (updating) {
	    getView().repaint();
	}
    }

    public void setShapeUpdatesEnabled(boolean enabled) {
	setUpdating(enabled);
    }

    /** @return the number format that typed text asks for: none, the text being read as typed */
    public String getInputFormat(String text) {
	return null;
    }

    // ---------------------------------------------------------------- as the insert and delete reach the view

    public CalcInputEvent getViewManager() {
	return getView();
    }

    public CalcInputEvent getUndoState() {
	return getView();
    }

    public SubtotalPanel getStatusPanel() {
	return getStatusBar();
    }

    // ------------------------------------------------------------------ names the paste commands use

    public CalcInputEvent getActiveView() {
	return getView();
    }

    public CalcInputEvent getInput() {
	return getView();
    }

    public CalcResourceAnchor getListener() {
	return getChangeListener();
    }

    public void setRepaintEnabled(boolean enabled) {
	setUpdating(enabled);
    }

    /** @return the formula bar's text */
    public JTextComponent getInputField() {
	return window.getTextComponent();
    }

    /**
     * @return what a tab does on a right-click (the sheet tab menu), a double-click (renames in place) and a drag
     *         along the strip (moves the sheet before the tab under the pointer; with Ctrl, copies it there)
     */
    private java.awt.event.MouseAdapter tabMouseListener(final int index) {
	return new java.awt.event.MouseAdapter() {
	    private java.awt.Point pressed;
	    private boolean dragging;

	    public void mousePressed(java.awt.event.MouseEvent e) {
		// Only a left press can start a drag. A right press clears any earlier point.
		pressed = SwingUtilities.isLeftMouseButton(e) ? e.getPoint() : null;
		if (SwingUtilities.isRightMouseButton(e)) {
		    java.awt.Point at = SwingUtilities.convertPoint(e.getComponent(), e.getPoint(), tabs);
		    // The menu works on the active sheet, so this tab's sheet is made active first.
		    selectSheet(index);
		    showPopupMenu(2, tabs, at.x, at.y);
		}
	    }

	    public void mouseClicked(java.awt.event.MouseEvent e) {
		if (SwingUtilities.isLeftMouseButton(e) && e.getClickCount() == 2) {
		    editSheetName(index);
		}
	    }

	    public void mouseDragged(java.awt.event.MouseEvent e) {
		// A drag starts once the pointer has moved more than 4 pixels. After that it continues at
		// any distance.
		if (pressed != null && (dragging || pressed.distance(e.getPoint()) > 4)) {
		    dragging = true;
		    Component glass = getRootPane().getGlassPane();
		    // Off the strip the cursor is 2 (no drop), with Ctrl it is 1 (copy), otherwise 0
		    // (move).
		    glass.setCursor(dragCursor(dropBefore(e) < 0 ? 2 : e.isControlDown() ? 1 : 0));
		    glass.setVisible(true);
		}
	    }

	    public void mouseReleased(java.awt.event.MouseEvent e) {
		// The drop place is read before the drag state is reset.
		int before = dragging ? dropBefore(e) : -1;
		getRootPane().getGlassPane().setVisible(false);
		pressed = null;
		dragging = false;
		// The cell edit is entered first. If its text is refused, no sheet is moved or copied.
		if (before >= 0 && com.tf.calc.view.util.SelectionUtil.applyText(window, window.getText())) {
		    if (e.isControlDown()) {
			com.tf.calc.view.action.WorksheetOptionAction.copy(CalcViewHost.this, index, before);
		    } else {
			com.tf.calc.view.action.WorksheetOptionAction.move(CalcViewHost.this, index, before);
		    }
		}
	    }
	};
    }

    /**
     * @return the sheet before whose tab a tab dragged to the mouse's place goes, a tab's left half going before it
     *         and its right half after it (the sheet count after the last tab), or -1 off the tab strip
     */
    private int dropBefore(java.awt.event.MouseEvent e) {
	java.awt.Point at = e.getLocationOnScreen();
	SwingUtilities.convertPointFromScreen(at, tabs);
	// Lays out the strip first, so the tab bounds read below are current.
	tabs.validate();
	// The width is that of the strip's parent, which also holds the horizontal bar. So the area
	// right of the last tab still counts as after it, while the height is the strip's own.
	if (at.x < 0 || at.y < 0 || at.x >= tabs.getParent().getWidth() || at.y >= tabs.getHeight()) {
	    return -1;
	}
	for (int i = 0; i < tabs.getComponentCount(); i++) {
	    // A point left of a tab's middle drops before that tab. For a tab at x 100 and 60 wide,
	    // points up to x 129 go before it. A point past the last tab's middle gives the sheet
	    // count, that is, after the last sheet.
	    if (at.x < tabs.getComponent(i).getX() + tabs.getComponent(i).getWidth() / 2) {
		// Hidden sheets have no tab, so a tab's place in the strip is not its sheet's index. The
		// sheet is found by the tab's text instead.
		return book.getSheetIndex(((JToggleButton) tabs.getComponent(i)).getText());
	    }
	}
	return book.getSheetCount();
    }

    /**
     * One cursor per kind is made on first use and shared by every view.
     */
    private static java.awt.Cursor[] dragCursors = new java.awt.Cursor[3];

    /** @return the cursor of a tab drag that moves (0), copies (1) or cannot drop (2) */
    private static java.awt.Cursor dragCursor(int kind) {
	if (dragCursors[kind] == null) {
	    java.awt.Image image = kind == 0 ? com.tf.calc.view.ui.CalcResources.getSheetMoveCursorImage() : kind == 1
		    ? com.tf.calc.view.ui.CalcResources.getSheetCopyCursorImage()
		    : com.tf.calc.view.ui.CalcResources.getSheetInvalidCursorImage();
	    // The cursor's hot spot is its top-left corner.
	    dragCursors[kind] = java.awt.Toolkit.getDefaultToolkit().createCustomCursor(image, new java.awt.Point(0, 0),
		    "SheetDrag" + kind);
	}
	return dragCursors[kind];
    }

    /**
     * Puts a name editor in place of the tab of a sheet: Enter renames the sheet (a name refused leaves the
     * editor open), Escape keeps the name; leaving the editor renames when the name will do.
     */
    public void editSheetName(final int index) {
	// Ends any cell edit before the tab is swapped for the editor.
	pane.stopEditing();
	int at = -1;
	for (int i = 0; i < tabs.getComponentCount(); i++) {
	    if (tabs.getComponent(i) instanceof JToggleButton
		    && ((JToggleButton) tabs.getComponent(i)).getText().equals(book.getName(index))) {
		at = i;
	    }
	}
	// Nothing is edited when no tab shows the sheet's name, as for a hidden sheet.
	if (at < 0) {
	    return;
	}
	final com.tf.calc.view.ui.SheetNameField field = new com.tf.calc.view.ui.SheetNameField();
	final JTextComponent text = field.getEditorComponent();
	text.setText(book.getName(index));
	text.selectAll();
	tabs.remove(at);
	tabs.add(field, at);
	field.addEditListener(new SelectionListener() {
	    public void onSelectionChanged(TextInputEvent event) {
		if (com.tf.calc.view.action.WorksheetOptionAction.rename(CalcViewHost.this, index, event.getText())) {
		    pane.requestFocusInWindow();
		} else {
		    text.requestFocus();
		}
	    }

	    public void onDismissed() {
		refreshTabs();
		pane.requestFocusInWindow();
	    }
	});
	text.addFocusListener(new java.awt.event.FocusAdapter() {
	    public void focusLost(java.awt.event.FocusEvent e) {
		// A temporary loss of focus keeps the editor open. Once the field has left the strip,
		// Enter or Escape has already ended the edit.
		if (e.isTemporary() || field.getParent() != tabs) {
		    return;
		}
		// A null from checkName counts as a name that will do.
		if (com.tf.calc.view.action.WorksheetOptionAction.checkName(book, index, text.getText()) == null) {
		    com.tf.calc.view.action.WorksheetOptionAction.rename(CalcViewHost.this, index, text.getText());
		} else {
		    refreshTabs();
		}
	    }
	});
	text.getDocument().addDocumentListener(new DocumentListener() {
	    public void insertUpdate(DocumentEvent e) {
		// Lays out the strip again so the field follows the length of the name.
		tabs.revalidate();
	    }

	    public void removeUpdate(DocumentEvent e) {
		tabs.revalidate();
	    }

	    public void changedUpdate(DocumentEvent e) {
	    }
	});
	tabs.revalidate();
	tabs.repaint();
	text.requestFocusInWindow();
    }

    /** Shows the sheets again after they were inserted, deleted, moved or renamed, with one of them active. */
    public void showSheets(int active) {
	pane.stopEditing();
	book.setActiveSheet(active);
	refreshTabs();
	pane.scrollTo(0, 0);
	CalcSheetInfo selection = getDocument().getSelection();
	pane.ensureVisible(selection.getActiveRow(), selection.getActiveColumn());
	pane.placeEditor();
	pane.repaint();
	window.propertyChange(new CellChangeEvent(this, "activeSheet", null, Integer.valueOf(active)));
    }

    // the names the undo edits call the view by

    public void refreshObject(Object objects) {
	getView().repaint();
    }

    public CalcInputEvent getGridView() {
	return getView();
    }

    public CalcResourceAnchor getViewListener() {
	return getChangeListener();
    }

    // ------------------------------------------------------------------ the split view

    /** the upper part of the divided view and its scroll bar; null while the view is whole */
    private CalcInputEvent upperPane;
    private JScrollBar upperBar;
    private javax.swing.JSplitPane splitPane;
    private boolean followingSplit;

    /**
     * Divides the view of the active sheet in two at the active cell's row (in the middle when that row is the
     * first shown or not shown), each part scrolled on its own; or joins it again.
     */
    public void setSplit(boolean split) {
	CalcDocument sheet = getDocument();
	int row = 0;
	if (split) {
	    CellRange visible = pane.getVisibleRange();
	    row = sheet.getSelection().getActiveRow();
	    // A row that is the first shown, the last shown or not shown at all splits at the middle
	    // instead.
	    if (row <= visible.getFirstRow() || row >= visible.getLastRow()) {
		row = pane.rowAt(pane.getHeight() / 2);
	    }
	    // Split row 0 means the view is whole, so a split is never made above row 1.
	    row = Math.max(row, 1);
	}
	sheet.setSplitRow(row);
	// The listener is added once, however often the split is turned on or off.
	if (!followingSplit) {
	    followingSplit = true;
	    window.addListener(new PropertyChangeListener() {
		public void propertyChange(PropertyChangeEvent e) {
		    // Each sheet keeps its own split row, so a change of sheet shows that sheet's
		    // division.
		    if (e.getPropertyName() == "activeSheet") {
			showSplit();
		    } else if (upperPane != null) {
			upperPane.repaint();
			pane.repaint();
		    }
		}
	    });
	}
	showSplit();
    }

    /** @return the upper part of the divided view, or null */
    public CalcInputEvent getUpperPane() {
	return upperPane;
    }

    /** Shows the view of the active sheet divided or whole, as the sheet is set. */
    private void showSplit() {
	int row = getDocument().getSplitRow();
	// A component has one parent, so the pane and the bar go back to this view before a new
	// division or the whole view is built.
	if (splitPane != null) {
	    remove(splitPane);
	    add(pane, BorderLayout.CENTER);
	    add(vertical, BorderLayout.EAST);
	    splitPane = null;
	    upperPane = null;
	}
	if (row > 0) {
	    // The row's offset is read while the pane is still scrolled as before, so the divider
	    // lands where that row was shown.
	    int y = pane.getCellBounds(new CellRange(row, 0, row, 0)).y;
	    createUpperPane();
	    upperPane.scrollTo(pane.getFirstRow(), pane.getFirstColumn());
	    JPanel upper = new JPanel(new BorderLayout());
	    upper.add(upperPane, BorderLayout.CENTER);
	    upper.add(upperBar, BorderLayout.EAST);
	    JPanel lower = new JPanel(new BorderLayout());
	    lower.add(pane, BorderLayout.CENTER);
	    lower.add(vertical, BorderLayout.EAST);
	    splitPane = new javax.swing.JSplitPane(javax.swing.JSplitPane.VERTICAL_SPLIT, upper, lower);
	    // The divider stays at least 40 pixels from the top and 60 from the bottom. With a height
	    // of 500 and y 470 it sits at 440. Below a height of 100 the lower bound wins and it sits
	    // at 40.
	    splitPane.setDividerLocation(Math.max(40, Math.min(y, pane.getHeight() - 60)));
	    add(splitPane, BorderLayout.CENTER);
	    // The upper part keeps the old scroll position, and the lower part starts at the split
	    // row.
	    pane.scrollTo(row, pane.getFirstColumn());
	}
	revalidate();
	repaint();
	// Focus is not taken from a cell edit that is open.
	if (!pane.isEditing()) {
	    pane.requestFocusInWindow();
	}
    }

    /**
     * Makes the upper pane: it scrolls with its own bar; its edits are made in the lower pane, and a press in it
     * first ends the edit there.
     */
    private void createUpperPane() {
	upperBar = new JScrollBar(JScrollBar.VERTICAL, 0, 20, 0, 65536);
	upperPane = new CalcInputEvent(this) {
	    public void scrollTo(int row, int column) {
		super.scrollTo(row, column);
		// Setting the bar fires its listener, which scrolls to the same row again. That second
		// setValue leaves the value unchanged and fires nothing, so the loop stops.
		CalcViewHost.this.upperBar.setValue(getFirstRow());
	    }

	    public void startEditing(String text) {
		// Edits begun in the upper part are made in the lower pane.
		CalcViewHost.this.pane.startEditing(text);
	    }

	    protected void processMouseEvent(java.awt.event.MouseEvent e) {
		CalcResourceAnchor window = CalcViewHost.this.window;
		// While the lower pane edits, a press here first enters that edit. If the text is refused,
		// the press is dropped.
		if (e.getID() != java.awt.event.MouseEvent.MOUSE_PRESSED || !CalcViewHost.this.pane.isEditing()
			|| com.tf.calc.view.util.SelectionUtil.applyText(window, window.getText())) {
		    super.processMouseEvent(e);
		}
	    }
	};
	upperBar.addAdjustmentListener(new AdjustmentListener() {
	    public void adjustmentValueChanged(AdjustmentEvent e) {
		upperPane.scrollTo(upperBar.getValue(), upperPane.getFirstColumn());
	    }
	});
    }
}
