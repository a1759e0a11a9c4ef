/*
 * Editable combo box serving as the name box of one book window: it shows the defined name
 * matching the current selection or the active cell reference, a rows-by-columns size while a
 * selection is dragged, and on Enter it selects what the typed text refers to or defines a new
 * name for the current selection. Property-change events call refresh, which reads the book's
 * current sheet and selection and shows text through setDisplayedName, the one place that sets
 * currentName and writes a shortened copy to the editor. keyPressed tries the text as a formula,
 * then as a defined name, then adds a name with an undo record; itemStateChanged selects the range
 * of a picked list item. Static package helpers let ComboEditorMouseListener share the pending
 * action and selection flag.
 */
package com.tf.calc.view.ui;

import com.tf.calc.doc.CalcBook;
import com.tf.calc.doc.CalcDefinedName;
import com.tf.calc.doc.CalcDefinedNameTable;
import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.exception.SheetException;
import com.tf.calc.doc.formula.FormulaUtil;
import com.tf.calc.doc.util.NameListUtil;
import com.tf.calc.view.CalcInputEvent;
import com.tf.calc.view.CalcViewHost;
import com.tf.calc.view.chart.action.ChartActionListener;
import com.tf.calc.view.undo.NameAddRemoveUndoableEdit;
import com.tf.calc.view.util.SelectionUtil;
import com.tf.common.control.laf.TFTheme;
import com.tf.common.util.PlatformUtil;
import com.tf.cvcalc.base.ViewPropertyListener;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CalcDocumentSet;
import com.tf.cvcalc.doc.CalcSheetInfo;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.CellReferences;
import com.tf.cvcalc.doc.DefinedName;
import com.tf.cvcalc.doc.DefinedNameTable;
import com.tf.cvcalc.doc.DocUtil;
import com.tf.cvcalc.doc.NameDisplay;
import com.tf.cvcalc.doc.RangeBounds;
import com.tf.cvcalc.doc.chart.util.ChartAction;
import com.tf.cvcalc.doc.util.RangeListUtil;
import com.tf.cvcalc.view.BookWindow;
import com.tf.cvcalc.view.CellFormatUtil;
import com.tf.cvcalc.view.SheetView;

import java.awt.Dimension;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.PropertyChangeEvent;
import java.util.List;

import javax.swing.ComboBoxEditor;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.plaf.ComponentUI;

/**
 * The formula name box.
 */
public class NameBoxComboBox
        extends JComboBox
        implements ItemListener, FocusListener, KeyListener, ViewPropertyListener,
        NameDisplay, ChartActionListener {

    /**
     * The combo's own editor component, cast to JTextField in initEditor; the key, focus and mouse
     * listeners of this box hang on it.
     */
    private JTextField nameEditor = null;
    /**
     * Full text last shown through setDisplayedName; Escape restores it, and Enter with the same
     * text (ignoring case) only hands focus back.
     */
    private String currentName = "";

    /**
     * Selection parsed from the last text that was a valid formula.
     */
    private transient CalcSheetInfo pendingFormula = null;

    /**
     * Set and queued by ComboEditorMouseListener, which creates it only when it is null.
     */
    private transient Runnable pendingAction = null;
    /**
     * Set back to true on every focus gain; the mouse listener queues the pending action only
     * while it is true.
     */
    private transient boolean selectionEnabled = true;
    
    /**
     * Follows the selectionDragStarted property; while true, refresh shows the selection size
     * instead of a name.
     */
    private boolean dragSelecting = false;
    /**
     * When non-null and no drag is under way, refresh shows this text instead of a name;
     * clearSavedText sets it back to null.
     */
    private transient String savedText = null;

    private BookWindow sheetView;
    
    public NameBoxComboBox(BookWindow sheetView) {
        this.sheetView = sheetView;
        initEditor();
    }
    
    /**
     * Chooses a patched UI delegate by theme type code; any other code falls back to the
     * look-and-feel default through super.updateUI.
     */
    public void updateUI() {
        ComponentUI ui = null;
        if (TFTheme.getThemeType() == 1
                || TFTheme.getThemeType() == 2) {
            ui = new FixedWindowsComboBoxUI();
        } else if (TFTheme.getThemeType() == 3
                || TFTheme.getThemeType() == 10) {
            ui = new FixedMetalComboBoxUI();
        } else if (TFTheme.getThemeType() == 30) {
            ui = new QuaquaComboBoxFixUI();
        } else {
            super.updateUI();
            return;
        }
        setUI(ui);
    }
    
    /**
     * Initializes the editor
     */
    private void initEditor() {
        setEditable(true);
        addItemListener(this);
        // The cast assumes the installed editor component is a JTextField; any other editor type
        // throws ClassCastException here.
        nameEditor = (JTextField) getEditor().getEditorComponent();
        nameEditor.setColumns(11);
        nameEditor.addKeyListener(this);
        nameEditor.setHorizontalAlignment(SwingConstants.CENTER);
        nameEditor.addFocusListener(this);
        nameEditor.addMouseListener(new ComboEditorMouseListener(this));

        // The model is replaced only after the listeners are attached to the editor.
        setModel(new ListComboBoxModel(this, null));
    }

    /**
     * Returns the names
     * 
     * @param sheetView
     *            the view whose book holds the defined names
     * @returns null if the view is null. Otherwise, returns the names of the
     *          view's book
     */
    public static List getNames(BookWindow sheetView) {
        // Returns null for a null window; otherwise the list comes from NameListUtil for that
        // window's book.
        if (sheetView == null)
            return null;

        return NameListUtil.getNames(sheetView.getBook());
    }

    /**
     * @see java.awt.event.FocusListener#focusGained(FocusEvent fe)
     */
    public void focusGained(FocusEvent fe) {
        // Re-enables selection on every focus gain, before the early return for a window without a
        // book.
        selectionEnabled = true;
        if (sheetView.getBook() == null) {
            return;
        }
        String name = getEditorText();
        // Text that is not a defined name clears the combo selection but keeps the text; because
        // getEditorText returns currentName in full when the editor shows its shortened form,
        // writing it back replaces a shortened display with the whole name.
        if (!getNames(sheetView).contains(name)) {
            setSelectedItem(null);
            nameEditor.setText(name);
        }
    }

    /**
     * Clears the text selection of the nameEditor and shows the name of the
     * current selection again.
     * 
     * @see java.awt.event.FocusListener#focusLost(FocusEvent fe)
     */
    public void focusLost(FocusEvent fe) {
        // Clears any selection highlight left in the editor; then, when a book is open, the name
        // for the document's current selection is shown again, so text typed but not confirmed
        // with Enter is replaced.
        nameEditor.setSelectionStart(0);
        nameEditor.setSelectionEnd(0);
        SheetView bookView = sheetView.getBookView();
        if (bookView == null || bookView.getCalcBook() == null) {
            return;
        }
        nameEditor.setHorizontalAlignment(SwingConstants.CENTER);

        selectNameFor(bookView.getCurrentDocument().getSelection());
        bookView.repaint();
    }

    /**
     * Always returns false; no name is treated as defined elsewhere.
     * @param name The name to search.
     * @return false
     */
    private boolean isDefinedName(String name) {
        return false;
    }

    /**
     * @see java.awt.event.KeyListener#keyReleased(KeyEvent e)
     */
    public void keyReleased(KeyEvent e) {
    }

    /**
     * @see java.awt.event.KeyListener#keyTyped(KeyEvent e)
     */
    public void keyTyped(KeyEvent e) {
    }

    /**
     * Resizes the selection range or add a name range to the Defined Names.
     * 
     * @see java.awt.event.KeyListener#keyPressed(KeyEvent e)
     */
    public void keyPressed(KeyEvent e) {
        // The book view is cast to CalcViewHost; a null view ends handling before any key is
        // checked.
        CalcViewHost currentView = (CalcViewHost) sheetView
                .getBookView();
        if (currentView == null) {
            return;
        }

        CalcDocument document = currentView.getCurrentDocument();

        int key = e.getKeyCode();
        // If the Escape key was typed, put back the current name on the Name
        // Box and finish.
        if (key == KeyEvent.VK_ESCAPE) {
            nameEditor.setText(currentName);
            currentView.requestFocus();
            return;
        }

        // Now, if the key was not an Enter key then finish.
        if (key != KeyEvent.VK_ENTER) {
            return;
        }

        // 1. Check if the new name has captured.
        // 2. Check for proper names and return if is invalid.
        // 3. create a new defined name, if it does not exist.
        // 4. Extend the selection range.

        // Work with the information currently in the name box.
        String srcName = getEditorText();
        String nameText = srcName.trim();

        // Unchanged text only hands focus back, e.g. currentName "Sales" and typed " sales " do
        // nothing, since the text is trimmed and compared ignoring case.
        if (currentName.equalsIgnoreCase(nameText)) {
            currentView.requestFocus();
            return;
        }
        
        CalcBook jbook = (CalcBook) currentView.getCalcBook();

        // Try the text as a formula first.
        boolean isFormula = false;
        try {
        	// The text is parsed as "=" plus the text against the current sheet; a zero error code
        	// stores the parsed selection in pendingFormula, and any other code or any exception
        	// clears it.
        	byte[] token = jbook.getFormulaContext().getParser().parse("=" + nameText, jbook.getCurrentSheetIndex(), true);
        	if (FormulaUtil.getErrorCode(jbook, token) == 0) {
        		pendingFormula = FormulaUtil.createSelection(jbook, token, jbook.getCurrentSheetIndex());
        		isFormula = true;
        	} else {
        		pendingFormula = null;
        	}
        } catch (Exception ex) {
        	pendingFormula = null;
        }

        // When the text parsed as a formula nothing more is done here; itemStateChanged applies
        // pendingFormula when the typed text becomes the selected item and is not a defined name.
        if (pendingFormula == null) {
            final DefinedNameTable definedNames = jbook.getDefinedNames();
            // A null result or the INVALID_FIRST_CHAR marker in the first part warns and stops;
            // otherwise one part is a plain name and two parts are a sheet name followed by a
            // name.
            final String[] strings = definedNames.splitName(jbook, nameText);

            if (strings == null
                    || (strings[0] == "INVALID_FIRST_CHAR" && !isFormula)) {
                SelectionUtil.showMessage(
                        "ID_MSG_NAME_IS_NOT_VALID", JOptionPane.WARNING_MESSAGE);


                return;
            }

            if (isDefinedName(srcName)) {
                return;
            }

            if (jbook != null) {
            	// Any edit lock on the current sheet silently blocks both the lookup and the
            	// creation of a name.
            	if(jbook.getCurrentSheet().getEditLocks().getCount() > 0) {
            		return;
            	}
            	
                int index = -1;
                String tempNameText = nameText;
                int sheetIndex = jbook.getCurrentSheetIndex();

                // A sheet-qualified name is looked up in the named sheet's scope using only the
                // part after the sheet name.
                if (strings.length > 1) {
                    sheetIndex = jbook.getSheetIndex(strings[0]);
                    tempNameText = strings[1];
                }

                index = definedNames.indexOf(tempNameText, sheetIndex);

                // Lookup order is the given sheet's scope, then the current sheet's scope, then a
                // lookup with no sheet; a qualified name for another sheet that is missing from
                // both sheet scopes warns and stops instead of reaching the last lookup.
                if (index == -1 && sheetIndex != jbook.getCurrentSheetIndex()) {
                    index = definedNames.indexOf(tempNameText, jbook
                            .getCurrentSheetIndex());
                }

                if (strings.length > 1 && index == -1
                        && sheetIndex != jbook.getCurrentSheetIndex()) {
                    SelectionUtil.showMessage(
                            "ID_MSG_CELL_NAME_ERROR", JOptionPane.WARNING_MESSAGE);

                    return;
                }

                if (index == -1) {
                    index = definedNames.indexOf(tempNameText);
                }

                // If the name exists....
                if (index > -1) {
                    // Captures the existing name and optionally changes the
                    // selection to it.
                    CalcDefinedName tempDef = (CalcDefinedName) definedNames.get(index);
                    RangeBounds[] ranges = tempDef.getRanges();

                    // Only a name with an expression and ranges that is neither a function nor a
                    // macro is selected; a found name that fails this test falls through to the
                    // creation code below.
                    if (tempDef.getExpression() != null && !tempDef.isFunction()
                            && !tempDef.isMacro() && ranges != null) // opposite of
                                                                // "addDefinedName"
                                                                // test
                    {
                        // The name's ranges are copied one by one into a new selection whose sheet
                        // is resolved from those ranges, then that selection is applied and focus
                        // returns to the sheet.
                        CalcSheetInfo tempDisp = new CalcSheetInfo();
                        tempDisp.setSheetId(DocUtil.resolveSheetId(jbook,
                                RangeListUtil.getSheetIndex(jbook.getSheetTable(), ranges, sheetIndex)));
                        int count = ranges.length;
                        CellRange tmpRange;

                        for (int i = 0; i < count; i++) {
                            tmpRange = new CellRange(ranges[i].getFirstRow(),
                                    ranges[i].getFirstColumn(), ranges[i].getLastRow(),
                                    ranges[i].getLastColumn());
                            tempDisp.addRange(tmpRange);
                        }

                        currentView.select(currentView.getInputEvent(),
                                tempDisp);
                        currentView.requestFocus();
                        return;
                    }

                }

                // Creates a new simple name based on the selection.
                CalcSheetInfo tempDisp = (CalcSheetInfo) jbook
                        .getSheet(jbook.getCurrentSheetIndex()).getSelection().clone();
                // A clone of the current sheet's selection, bound to this book, becomes the
                // reference of the new name.
                tempDisp.setBook(jbook);
                
                try {
                    CalcInputEvent originEvent = currentView.getCalcInputEvent();

                    boolean isFull = DefinedNameTable.isQualifiedName(srcName);

                    // A plain unqualified name is added without a sheet index; a sheet-qualified
                    // one is added to its sheet only when that sheet is the current one.
                    if (strings.length == 1 && !isFull) {
                        index = ((CalcDefinedNameTable) definedNames).add(strings[0],
                                tempDisp);
                    } else if (jbook.getCurrentSheetIndex() == sheetIndex) {
                        index = ((CalcDefinedNameTable) definedNames).add(strings[1],
                                sheetIndex, tempDisp);
                    }

                    // An index of -1 means no name was created: the previous name is put back in
                    // the editor and a warning is shown.
                    if (index == -1) {
                        nameEditor.setText(currentName);
                        SelectionUtil.showMessage(
                                "ID_MSG_CELL_NAME_ERROR",
                                JOptionPane.WARNING_MESSAGE);

                    } else {

                        // On success the typed text becomes the shown name, an undoable edit for
                        // the added name is posted, and the selection is added to the book's
                        // selection history.
                        setDisplayedName(nameText);

                        NameAddRemoveUndoableEdit nameAddRemoveUndoableEdit = 
                             new NameAddRemoveUndoableEdit(originEvent, (CalcSheet) document, index, definedNames.get(index).getName(), true);
                        nameAddRemoveUndoableEdit.captureNewName(index);
                        currentView.getUndoManager().postEdit(nameAddRemoveUndoableEdit);

                        jbook.getSelectionHistory().add(tempDisp);

                    }
                } catch (SheetException ex) {
                    // When the input event's handler reports it handled the exception the previous
                    // name is shown again; otherwise the typed text stays shown.
                    if (currentView.getCalcInputEvent().handleException(ex)) {
                        setDisplayedName(currentName);
                    } else {
                        setDisplayedName(nameText);
                    }
                } finally {
                    // Focus returns to the sheet view whether the name was added, refused or an
                    // exception was raised.
                    currentView.requestFocus();
                }
            }
        }
    }

    /**
     * Sets the current name and shows it, shortened, in the editor.
     */
    public final void setDisplayedName(String name) {
        // Does nothing until initEditor has created the editor; afterwards currentName holds the
        // full name and the editor shows its TruncatedText form with limit 19.
        if (nameEditor != null) {
            currentName = name;
            nameEditor.setText(new TruncatedText(name, 19).toString());
        }
    }
    
    /**
     * @return the text of the editor, or the current name in full while the editor shows it shortened
     */
    private String getEditorText() {
        String text = nameEditor.getText();
        // If the editor still shows exactly the shortened form of currentName, the full name is
        // returned, so a long name that was not edited keeps its whole text; after any edit the
        // raw editor text is returned.
        return text.equals(new TruncatedText(currentName, 19).toString()) ? currentName : text;
    }

    /*
     * Does nothing; the editor text is set by this class.
     */
    public void configureEditor(ComboBoxEditor anEditor, Object anItem) {
    }

    /**
     * @see java.awt.event.ItemListener#itemStateChanged(ItemEvent)
     */
    public void itemStateChanged(ItemEvent ie) {
        // Only SELECTED events act, and an item equal to currentName (ignoring case) is skipped so
        // the name already shown is not selected again.
        if (ie.getStateChange() == ItemEvent.SELECTED) {
            SheetView bookView = sheetView.getBookView();
            if (currentName.equalsIgnoreCase(ie.getItem().toString())) {
                return;
            }
            
            String item = (String) ie.getItem();
            // The editor text is replaced only when it differs ignoring case, so the
            // capitalisation the user typed is kept.
            if (!item.equalsIgnoreCase(nameEditor.getText())) {
                nameEditor.setText(item);
            }
            CalcBook book = (CalcBook) bookView
                    .getCalcBook();
            if (book != null) {
                DefinedNameTable names = null;
                byte[] tokens = null;
                names = book.getDefinedNames();

                // Tokens are looked up in the current sheet's scope first, then without a sheet;
                // when the item has no tokens the last valid formula from keyPressed is used, and
                // with none stored nothing happens.
                tokens = names.getTokens(item, book.getCurrentSheetIndex());
                if (tokens == null) {
                    tokens = names.getTokens(item);
                }
                CalcSheetInfo tempDisp = null;
                if (tokens == null) {
                    if (pendingFormula == null) {
                        return;
                    }
                    tempDisp = pendingFormula;
                } else {
                    tempDisp = book.getFormulaContext().toRangeSelection(tokens);
                }
                if (tempDisp != null) {
                    bookView.select(bookView.getInputEvent(),
                            tempDisp);
                    bookView.requestFocus();
                }
            }
        }
    }

    /**
     * Select a named reference for the selection. If the selection has not a
     * corresponding name then, it highlights the cell reference text.
     */
    private final void selectNameFor(com.tf.cvcalc.doc.CalcSheetInfo selectionInfo) {

        // the active Book object
        CalcBook book = (CalcBook) sheetView.getBook();

        // A name is shown only for a single-range selection: the first defined name whose single
        // range lies on the same sheet and equals the selected range wins, e.g. selecting A1:B2 on
        // a sheet shows a name defined as exactly that block on that sheet.
        if (selectionInfo.getRangeCount() == 1) {
            // checks for a corresponding name
            CellRange firstRegion = selectionInfo.getFirstRange();
            DefinedNameTable names = book.getDefinedNames();
            for (int i = 0; i < names.size(); i++) {
                // get name from list.
                DefinedName tempDef = names.get(i);
                CalcSheetInfo tempDisp = tempDef.getRangeSelection();
                if (tempDisp != null && tempDisp.getRangeCount() == 1
                        && tempDisp.getSheetIndex() == selectionInfo
                                .getSheetIndex()
                        && tempDisp.getRange(0).equals(firstRegion)) {
                    setDisplayedName(tempDef.getName());
                    return;
                }
            }
        }

        // the name editor is told to show the active cell
        CellRange range = book.getCurrentSheet().getCellRange(selectionInfo.getActiveRow(),
                selectionInfo.getActiveColumn());
        // With no matching name, the range that the current sheet reports for the active cell is
        // taken and its first row and column are formatted as a reference, so a cell inside a
        // larger range is shown by that range's first cell.
        setDisplayedName(CellReferences.toReference(range.getFirstRow(),
                range.getFirstColumn(), true,
                true, false, 0, 0));
    }

    /**
     * Updates the shown name from the current selection of the book.
     */
    public void refresh() {
        CalcDocumentSet book = sheetView.getBook();

        // A missing book blanks and disables the box; an open book re-enables it before the text
        // is chosen.
        if (book != null) {
            if (!isEnabled()) {
                setEnabled(true);
            }

            CalcDocument sheet = book.getCurrentSheet();
			if (dragSelecting) {
				// While dragging, show the size of the selected block.
				CellRange firstRegion = sheet.getSelection().getFirstRange();
				int firstRow = firstRegion.getFirstRow();
				int firstCol = firstRegion.getFirstColumn();
				int lastRow = firstRegion.getLastRow();
				int lastCol = firstRegion.getLastColumn();
                
                // Worked size: a first range over rows 2 to 6 and columns 1 to 3 gives 5 and 3,
                // shown as "5R x 3C"; a single cell during a drag leaves the shown text unchanged.
                int rowCount = lastRow - firstRow + 1;
                int colCount = lastCol - firstCol + 1;

                if (rowCount != 1 || colCount != 1) {
                    setDisplayedName("" + rowCount + "R x " + colCount + "C");
                }
            } else if (savedText == null) {
                // Show the name of the selected region
            	selectNameFor(sheet.getSelection());
            } else {
                // Saved text takes the place of the name only when it is set and no drag is under
                // way.
                setDisplayedName(savedText);
            }
            
        } else {
            setDisplayedName("");
            setEnabled(false);
        }
    }

    /**
     * Same as {@link #refresh()}.
     */
    public void refreshName() {
        refresh();
    }

    /**
     * Clears the saved text.
     */
    public void clearSavedText() {
        savedText = null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent
     * )
     */
    public void propertyChange(PropertyChangeEvent evt) {
        // Property events are ignored while the box is hidden, including changes of the drag flag.
        if (!isVisible()) {
            return;
        }
        String propertyName = evt.getPropertyName();

        if (CellFormatUtil.isRefreshProperty(propertyName)) {
            refresh();
        } else if (propertyName == "selectionDragStarted") {
            // Only the Boolean.TRUE object starts drag mode; any other new value ends it, and
            // refresh runs in both cases.
            dragSelecting = evt.getNewValue() == Boolean.TRUE;
            refresh();
        }
    }

    /**
     * Does nothing.
     */
    public void onChartAction(ChartAction action) {
    }

    public Dimension getPreferredSize() {
        Dimension d = super.getPreferredSize();
        // On macOS the preferred height is raised to at least 26 pixels; other platforms keep the
        // size the UI reports.
        if (PlatformUtil.isMacOS()) {
            if (d.height < 26) {
                d = new Dimension(d.width, 26);
            }
        }
        return d;
    }

    /**
     * Static accessors used by classes of this package, such as ComboEditorMouseListener, to read
     * and write this box's private state; the setters return the value they store.
     */
    static Runnable getPendingAction(NameBoxComboBox combo) {
        return combo.pendingAction;
    }

    static Runnable setPendingAction(NameBoxComboBox combo, Runnable action) {
        combo.pendingAction = action;
        return action;
    }

    static JTextField getNameEditor(NameBoxComboBox combo) {
        return combo.nameEditor;
    }

    static boolean setSelectionEnabled(NameBoxComboBox combo, boolean enabled) {
        combo.selectionEnabled = enabled;
        return enabled;
    }

    static boolean isSelectionEnabled(NameBoxComboBox combo) {
        return combo.selectionEnabled;
    }

    static BookWindow getBookView(NameBoxComboBox combo) {
        return combo.sheetView;
    }
}
