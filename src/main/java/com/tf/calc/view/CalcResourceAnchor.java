/*
 * Builds one book's window and keeps its parts in step. The constructor creates the host view
 * first, then the cell text formatter and the formula editor, which share one styled text
 * document. It then creates the edit pane, name box, subtotal indicator and toolbar and registers
 * each as a property listener before laying them out and wrapping the panel in a frame with a menu
 * bar. propertyChange relays each event on the event thread to those listeners in the order they
 * were added, reloads the editors when a refresh property changes outside an edit, and then
 * updates command states. Menus are assembled from shared action instances, with most accelerators
 * looked up by command id in the shortcut map.
 */
package com.tf.calc.view;

import com.tf.calc.doc.CalcBook;
import com.tf.calc.doc.SubtotalSettings;
import com.tf.calc.view.action.CommitEditAction;
import com.tf.calc.view.action.RedoAction;
import com.tf.calc.view.action.SubtotalAverageAction;
import com.tf.calc.view.action.SubtotalCountAction;
import com.tf.calc.view.action.SubtotalCountNumbersAction;
import com.tf.calc.view.action.SubtotalMaxAction;
import com.tf.calc.view.action.SubtotalMinAction;
import com.tf.calc.view.action.SubtotalNoneAction;
import com.tf.calc.view.action.SubtotalSumAction;
import com.tf.calc.view.action.UndoAction;
import com.tf.calc.view.ui.AutoCorrectKeyListener;
import com.tf.calc.view.ui.CalcResources;
import com.tf.calc.view.ui.CellTextFormatter;
import com.tf.calc.view.ui.FormattingToolbar;
import com.tf.calc.view.ui.FormulaEditPane;
import com.tf.calc.view.ui.FormulaEditor;
import com.tf.calc.view.ui.NameBoxComboBox;
import com.tf.calc.view.ui.SubtotalIndicator;
import com.tf.calc.view.ui.TextOrientationManager;
import com.tf.calc.view.undo.SheetUndoManager;
import com.tf.cvcalc.ctrl.ActionCondition;
import com.tf.cvcalc.doc.CalcDocumentSet;
import com.tf.cvcalc.doc.CalcSheetInfo;
import com.tf.cvcalc.doc.formula.ParsedFormula;
import com.tf.cvcalc.view.CalcApplication;
import com.tf.cvcalc.view.CellFormatUtil;
import com.tf.cvcalc.view.SheetView;
import com.tf.cvcalc.view.ViewRegistry;
import com.tf.cvcalc.view.ui.text.EditorTextPane;
import com.tf.cvcalc.view.ui.text.FormattedEditor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.JTextComponent;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.undo.UndoManager;

/**
 * The window of a book, in its own frame: the menu bar, the formula bar (name box and formula editor),
 * the book view, and the status bar. It is the property bus of its parts: every change it is told of,
 * it tells them.
 */
public class CalcResourceAnchor extends JPanel implements ViewListener {
    /**
     * Told when the window closes and asked for New and Exit from the File menu.
     */
    private CalcApplication application;
    private CalcBook book;
    private JFrame frame;
    /**
     * The one view of the book: getBookView, getSheetView, getOwnerView, getActiveView and
     * getDrawingView all return this same object.
     */
    private CalcViewHost host;
    /**
     * Single text model for the edited cell: the formatter writes into it, the formula editor
     * displays it, the orientation manager watches it, and getText and restoreTextColour read and
     * restyle it.
     */
    private FormattedEditor document = new FormattedEditor();
    private NameBoxComboBox nameBox;
    private FormulaEditor formulaEditor;
    private FormulaEditPane editPane;
    private SubtotalIndicator subtotal;
    private CellTextFormatter formatter;
    /**
     * Listeners in the order they were added, which is the order propertyChange calls them.
     * addListener does not check for duplicates, so a listener added twice hears each event twice.
     */
    private List listeners = new ArrayList();
    /**
     * Created with the field, so it already exists when the constructor's final loadCell calls
     * updateFormat on it.
     */
    private TextOrientationManager orientation = new TextOrientationManager();

    public CalcResourceAnchor(CalcApplication application, CalcBook book) {
	super(new BorderLayout());
	this.application = application;
	this.book = book;
	// Built first because the formatter, the grid pane, the focus handler and every getter below
	// depend on it.
	host = new CalcViewHost(this, book);
	// The formatter needs the host to read cells and is then bound to the shared document, so cell
	// text it loads appears in the formula bar.
	formatter = new CellTextFormatter(host);
	formatter.setEditor(document);
	// The grid pane serves both the formula editor and the edit pane, so both drive the same
	// editing session.
	CalcInputEvent pane = host.getView();
	formulaEditor = new FormulaEditor(document, pane, host);
	// Putting the focus in the formula bar starts bar editing on the grid, so typing there begins
	// a cell edit.
	formulaEditor.getEditorComponent().addFocusListener(new FocusAdapter() {
	    public void focusGained(FocusEvent e) {
		host.getView().startBarEditing();
	    }
	});
	// The edit pane is given back to the grid pane, which then knows which pane to use for in-cell
	// editing.
	editPane = new FormulaEditPane(this, pane);
	pane.setEditPane(editPane);
	nameBox = new NameBoxComboBox(this);
	subtotal = new SubtotalIndicator(this);
	// Registration order is name box, edit pane, subtotal indicator, reference mouse handler, then
	// the toolbar; propertyChange notifies them in that order.
	addListener(nameBox);
	addListener(editPane);
	addListener(subtotal);
	addListener(pane.getReferenceMouseHandler());

	FormattingToolbar toolbar = new FormattingToolbar(this, "formatting");
	addListener(toolbar);
	JPanel formulaBar = new JPanel(new BorderLayout(4, 0));
	formulaBar.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
	formulaBar.add(nameBox, BorderLayout.WEST);
	JPanel editorRow = new JPanel(new BorderLayout(4, 0));
	JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
	// Cancel ends the edit on the grid pane without committing, while Enter uses the shared commit
	// action.
	buttons.add(barButton(CalcResources.formulaCancelIcons[0], "Cancel", new AbstractAction() {
	    public void actionPerformed(ActionEvent e) {
		host.getView().stopEditing();
	    }
	}));
	buttons.add(barButton(CalcResources.formulaEnterIcons[0], "Enter", CommitEditAction.INSTANCE));
	buttons.add(new JLabel(CalcResources.functionWizardIcons[0]));
	editorRow.add(buttons, BorderLayout.WEST);
	formulaEditor.setBorder(BorderFactory.createEtchedBorder());
	formulaEditor.setPreferredSize(new Dimension(400, 22));
	editorRow.add(formulaEditor, BorderLayout.CENTER);
	formulaBar.add(editorRow, BorderLayout.CENTER);
	JPanel north = new JPanel(new BorderLayout());
	north.add(toolbar, BorderLayout.NORTH);
	north.add(formulaBar, BorderLayout.CENTER);
	add(north, BorderLayout.NORTH);
	add(host, BorderLayout.CENTER);
	// Only the height is fixed here: in the SOUTH slot of BorderLayout the width stretches to the
	// panel.
	subtotal.setPreferredSize(new Dimension(200, 22));
	add(subtotal, BorderLayout.SOUTH);

	frame = new JFrame(book.getPath());
	frame.setIconImage(CalcResources.getCalcIcon());
	// The frame does not close itself; windowClosing calls close() so the window is disposed and
	// the application is told through one path.
	frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
	frame.setJMenuBar(createMenuBar());
	frame.setContentPane(this);
	frame.addWindowListener(new WindowAdapter() {
	    public void windowActivated(WindowEvent e) {
		// Each activation makes this window the active one in the registry, so actions that
		// consult the registry act on it.
		ViewRegistry.setActive(CalcResourceAnchor.this);
	    }

	    public void windowClosing(WindowEvent e) {
		close();
	    }
	});
	frame.setSize(1100, 700);
	// Must follow the creation of the formula editor and edit pane, whose text components it
	// hooks.
	installTextHelpers();
	// Fills the editors with the active cell's text, so the bar is not blank when the window first
	// opens.
	loadCell(null);
    }

    /** Shows the window and makes it the active one. */
    public void open() {
	// Registered as active before it becomes visible, then the grid takes the keyboard focus.
	ViewRegistry.setActive(this);
	frame.setVisible(true);
	host.requestFocus();
    }

    /** Closes the window. */
    public void close() {
	// Dispose comes first, then the application drops the window.
	frame.dispose();
	application.closeWindow(this);
    }

    public JFrame getFrame() {
	return frame;
    }

    public CalcApplication getApplication() {
	return application;
    }

    // ------------------------------------------------------------------ the book and its view

    public CalcDocumentSet getBook() {
	return book;
    }

    public SheetView getBookView() {
	return host;
    }

    public CalcViewHost getSheetView() {
	return host;
    }

    public CalcViewHost getOwnerView() {
	return host;
    }

    public CalcViewHost getActiveView() {
	return host;
    }

    public Object getMainBean() {
	return this;
    }

    /**
     * The undo history belongs to the book, not to the window.
     */
    public UndoManager getActiveUndoManager() {
	return getUndoManager();
    }

    public SheetUndoManager getUndoManager() {
	return book.getUndoManager();
    }

    /** @return the selection of the active sheet */
    public CalcSheetInfo getSelection() {
	return host.getDocument().getSelection();
    }

    // ------------------------------------------------------------------ the editors

    /** @return the grid pane, which starts and ends the edits */
    public CalcInputEvent getEditorController() {
	return host.getView();
    }

    /** @return the grid pane, which takes the focus when an edit ends */
    public CalcInputEvent getEditorComponent() {
	return host.getView();
    }

    /** @return the styled text of the cell being edited, shared by the formula bar and the in-cell editor */
    public FormattedEditor getDocument() {
	return document;
    }

    public FormulaEditor getFormulaEditor() {
	return formulaEditor;
    }

    public SubtotalIndicator getSubtotalIndicator() {
	return subtotal;
    }

    /** @return the text being edited */
    public String getText() {
	try {
	    // The range from 0 to getLength always lies inside the document, so the checked exception
	    // is rethrown unchecked instead of being declared.
	    return document.getText(0, document.getLength());
	} catch (BadLocationException e) {
	    throw new IllegalStateException(e);
	}
    }

    /** Shows the text of the active cell in the editors again. */
    public void refresh() {
	loadCell(null);
    }

    /** Puts the typed text in the editors, or the text of the active cell when it is null. */
    void loadCell(String text) {
	CalcSheetInfo selection = getSelection();
	// Loading the active cell's format first means the editor, orientation and text steps below
	// all work from that cell's format.
	formatter.loadCell(selection.getActiveRow(), selection.getActiveColumn());
	formulaEditor.setFormat(formatter.getCellFormat());
	orientation.updateFormat(formatter.getCellFormat());
	if (text == null) {
	    // A null text shows the cell's stored content through the grid pane; otherwise the typed
	    // text is applied to the formula bar's text component with the same format.
	    formatter.updateEditor(host.getView());
	} else {
	    formatter.applyText(text, formulaEditor.getTextComponent());
	}
    }

    /** Writes the fonts of the edited text into the cell: its font, and the runs of rich text. */
    void applyEditorFormats() {
	formatter.applyEditorFormats();
    }

    /** Corrects typed words in the editors, and turns their direction with the typed text. */
    private void installTextHelpers() {
	// The formula bar and the in-cell editor both get the shared autocorrect listener for key and
	// input-method events, and both follow text direction.
	JTextComponent[] editors = { formulaEditor.getTextComponent(), editPane.getTextArea() };
	for (int i = 0; i < editors.length; i++) {
	    editors[i].addKeyListener(AutoCorrectKeyListener.getInstance());
	    editors[i].addInputMethodListener(AutoCorrectKeyListener.getInstance());
	    orientation.registerComponent(editors[i]);
	}
	orientation.attachDocument(document);
    }

    /** Gives the edited text the colour of the cell's font again, in place of the colours of references. */
    void restoreTextColour() {
	// The attribute set holds only a foreground colour, and replace is false, so fonts and other
	// styles in the text are kept and only the colour is reset across the whole document.
	SimpleAttributeSet attributes = new SimpleAttributeSet();
	// The int is read as RGB with an opaque alpha; for example 0xFF0000 gives red.
	StyleConstants.setForeground(attributes, new Color(formatter.getCharFormat().getColor()));
	document.setCharacterAttributes(0, document.getLength(), attributes, false);
    }

    /** @return the formula last parsed from the edited text, or null */
    public ParsedFormula getParsedFormula() {
	return host.getReferenceFinder().getParsedFormula();
    }

    /** @return the formula bar's text pane */
    public EditorTextPane getTextComponent() {
	return formulaEditor.getTextComponent();
    }

    public EditorTextPane getTextField() {
	return getTextComponent();
    }

    // ------------------------------------------------------------------ the property bus

    public void addListener(PropertyChangeListener listener) {
	listeners.add(listener);
    }

    /** Tells every part of the window of a change, on the event thread (an undo runs on a thread of its own). */
    public void propertyChange(final PropertyChangeEvent event) {
	// Called off the event thread, for example from an undo, the same event is queued with
	// invokeLater and this call returns, so listeners and Swing components are only touched on the
	// event thread.
	if (!javax.swing.SwingUtilities.isEventDispatchThread()) {
	    javax.swing.SwingUtilities.invokeLater(new Runnable() {
		public void run() {
		    propertyChange(event);
		}
	    });
	    return;
	}
	String name = event.getPropertyName();
	// The editors are reloaded only when no edit is running, so a refresh never overwrites text
	// the user is typing.
	if (CellFormatUtil.isRefreshProperty(name) && !host.isEditing()) {
	    loadCell(null);
	}
	if (name == "clipboardContents") {
	    host.getView().repaint();
	}
	for (int i = 0; i < listeners.size(); i++) {
	    ((PropertyChangeListener) listeners.get(i)).propertyChange(event);
	}
	// Command states are updated last, after every listener has seen the event, so enablement
	// reflects the new state.
	ActionCondition.updateAll();
	com.tf.cvcalc.ctrl.CommandState.updateAll();
    }

    // ------------------------------------------------------------------ menus

    /** @return the menu bar: File (New, Close, Print..., Exit) and Edit (Undo, Redo, Cut, Copy, Paste, Paste Special) */
    public JMenuBar createMenuBar() {
	JMenuBar bar = new JMenuBar();
	JMenu file = new JMenu("File");
	file.setMnemonic(KeyEvent.VK_F);
	file.add(item(new AbstractAction("New") {
	    public void actionPerformed(ActionEvent e) {
		application.newBook();
	    }
	}, key("file/new")));
	file.add(item(new AbstractAction("Close") {
	    public void actionPerformed(ActionEvent e) {
		close();
	    }
	}, key("file/close")));
	file.addSeparator();
	// Print Preview and Export get no accelerator; a null accelerator leaves the item without one.
	file.add(item(com.tf.calc.view.action.PrintPreviewAction.INSTANCE, null));
	file.add(item(com.tf.calc.view.action.PrintAction.INSTANCE, key("file/print")));
	file.add(item(com.tf.calc.view.action.ExportAction.INSTANCE, null));
	file.addSeparator();
	file.add(item(new AbstractAction("Exit") {
	    public void actionPerformed(ActionEvent e) {
		application.exit();
	    }
	}, key("file/exit")));
	bar.add(file);
	JMenu edit = new JMenu("Edit");
	edit.setMnemonic(KeyEvent.VK_E);
	edit.add(item(UndoAction.INSTANCE, key("edit/undo")));
	edit.add(item(RedoAction.INSTANCE, key("edit/redo")));
	edit.addSeparator();
	edit.add(item(com.tf.calc.view.action.EditCutAction.INSTANCE, key("edit/cut")));
	edit.add(item(com.tf.calc.view.action.CopyAction.INSTANCE, key("edit/copy")));
	edit.add(item(com.tf.calc.view.action.EditPasteAction.INSTANCE, key("edit/paste")));
	// Paste Special has a fixed Ctrl+Alt+V here, not one from the shortcut map.
	edit.add(item(com.tf.calc.view.action.EditPasteSpecialAction.INSTANCE, KeyStroke.getKeyStroke(KeyEvent.VK_V,
		KeyEvent.CTRL_DOWN_MASK | KeyEvent.ALT_DOWN_MASK)));
	edit.addSeparator();
	JMenu fill = new JMenu("Fill");
	// Fill Down and Fill Right use Ctrl+D and Ctrl+R; Fill Up and Fill Left have no key.
	fill.add(item(com.tf.calc.view.action.FillAction.INSTANCE, KeyStroke.getKeyStroke(KeyEvent.VK_D, KeyEvent.CTRL_DOWN_MASK)));
	fill.add(item(com.tf.calc.view.action.FillAction.RIGHT, KeyStroke.getKeyStroke(KeyEvent.VK_R, KeyEvent.CTRL_DOWN_MASK)));
	fill.add(item(com.tf.calc.view.action.FillAction.UP, null));
	fill.add(item(com.tf.calc.view.action.FillAction.LEFT, null));
	edit.add(fill);
	edit.add(item(com.tf.calc.view.action.ClearAction.INSTANCE, null));
	edit.add(item(com.tf.calc.view.action.EditDeleteAction.INSTANCE, null));
	edit.add(item(com.tf.calc.view.action.EditSelectAllAction.INSTANCE, null));
	bar.add(edit);
	// Find and Replace are appended to the Edit menu after it has been placed on the bar.
	addFindItems(edit);
	bar.add(createInsertMenu());
	bar.add(createFormatMenu());
	bar.add(createDataMenu());
	bar.add(createToolsMenu());
	bar.add(createWindowMenu());
	return bar;
    }

    /** @return the Insert menu: rows, columns and cells at the selection, comments and links */
    private JMenu createInsertMenu() {
	JMenu insert = new JMenu("Insert");
	insert.setMnemonic(KeyEvent.VK_I);
	insert.add(item(com.tf.calc.view.action.InsertRowsAction.INSTANCE, null));
	insert.add(item(com.tf.calc.view.action.InsertColumnsAction.INSTANCE, null));
	insert.add(item(com.tf.calc.view.action.SelectionAction.INSTANCE, key("insert/cells")));
	insert.add(item(com.tf.calc.view.action.CellPasteAction.INSTANCE, null));
	// The Worksheet item has its label set separately by createWorksheetItem.
	insert.add(createWorksheetItem());
	insert.addSeparator();
	insert.add(item(com.tf.calc.view.action.InsertCommentAction.INSTANCE, null));
	insert.add(item(com.tf.calc.view.action.CellCommentAction.INSTANCE, null));
	insert.add(item(com.tf.calc.view.action.CellNoteAction.INSTANCE, null));
	insert.addSeparator();
	insert.add(item(com.tf.calc.view.action.CellHyperlinkAction.INSTANCE, key("InsertHyperLink")));
	insert.addSeparator();
	insert.add(item(com.tf.calc.view.action.InsertDateAction.INSTANCE, null));
	insert.add(item(com.tf.calc.view.action.InsertTimeAction.INSTANCE, null));
	return insert;
    }

    private static JButton barButton(Icon icon, String tip, Action action) {
	// The action's text is cleared so only the icon shows, and the button takes no focus, so
	// clicking it leaves the focus in the editor.
	JButton button = new JButton(action);
	button.setText(null);
	button.setIcon(icon);
	button.setToolTipText(tip);
	button.setFocusable(false);
	button.setMargin(new Insets(0, 0, 0, 0));
	return button;
    }

    private static JMenuItem item(Action action, KeyStroke accelerator) {
	JMenuItem item = new JMenuItem(action);
	item.setAccelerator(accelerator);
	return item;
    }

    /** @return popup menu 6 (formula bar) or 7 (in-cell editor): cut, copy, paste; 8 (status bar): the subtotal kinds */
    JPopupMenu createPopupMenu(int id) {
	// Ids 1 and 2 return ready-made menus, 6 and 7 the text menu, and 8 the subtotal menu; any
	// other id returns null.
	if (id == 1) {
	    return new com.tf.calc.view.ui.CellContextMenu(null).getMenu().getPopupMenu();
	}
	if (id == 2) {
	    return createSheetTabMenu();
	}
	JPopupMenu menu = new JPopupMenu();
	if (id == 6 || id == 7) {
	    // The DefaultEditorKit actions act on whichever text component has the focus, so one menu
	    // works for either editor.
	    menu.add(textItem(new DefaultEditorKit.CutAction(), "Cut"));
	    menu.add(textItem(new DefaultEditorKit.CopyAction(), "Copy"));
	    menu.add(textItem(new DefaultEditorKit.PasteAction(), "Paste"));
	    return menu;
	}
	if (id != 8) {
	    return null;
	}
	// Array position is the operation index: 0 None, 1 Average, 2 Count, 3 Count Numbers, 4 Max, 5
	// Min, 6 Sum.
	Action[] actions = { SubtotalNoneAction.INSTANCE, SubtotalAverageAction.INSTANCE, SubtotalCountAction.INSTANCE,
		SubtotalCountNumbersAction.INSTANCE, SubtotalMaxAction.INSTANCE, SubtotalMinAction.INSTANCE,
		SubtotalSumAction.INSTANCE };
	ButtonGroup group = new ButtonGroup();
	for (int i = 0; i < actions.length; i++) {
	    JRadioButtonMenuItem item = new JRadioButtonMenuItem(actions[i]);
	    // The item whose position equals the stored operation starts selected; for example an
	    // operation of 6 selects Sum. The ButtonGroup keeps at most one item selected.
	    item.setSelected(SubtotalSettings.getOperation() == i);
	    group.add(item);
	    menu.add(item);
	}
	return menu;
    }

    private static JMenuItem textItem(Action action, String name) {
	// The label is written into the action itself; each call above passes a new action, so no
	// other item's label changes.
	action.putValue(Action.NAME, name);
	return new JMenuItem(action);
    }

    /** @return the view that shows the book's shapes */
    public SheetView getDrawingView() {
	return getBookView();
    }

    // ------------------------------------------------------------------ its menu items

    private void addFindItems(JMenu edit) {
	edit.addSeparator();
	edit.add(item(com.tf.calc.view.action.EditFindAction.INSTANCE, key("edit/find")));
	edit.add(item(com.tf.calc.view.action.CellSearchAction.INSTANCE, key("edit/replace")));
    }

    private JMenu createFormatMenu() {
	JMenu format = new JMenu("Format");
	format.setMnemonic(KeyEvent.VK_O);
	format.add(item(com.tf.calc.view.action.FormatCellsAction.SHARED, key("format/cells")));
	format.add(item(com.tf.calc.view.action.MergeCellsAction.INSTANCE, null));
	format.add(item(com.tf.calc.view.action.MergeCellsAction.UNMERGE, null));
	JMenu row = new JMenu("Row");
	row.add(item(com.tf.calc.view.action.RowAction.HEIGHT, null));
	row.add(item(com.tf.calc.view.action.HideAction.HIDE_ROWS, null));
	row.add(item(com.tf.calc.view.action.HideAction.UNHIDE_ROWS, null));
	format.add(row);
	JMenu column = new JMenu("Column");
	column.add(item(com.tf.calc.view.action.ColumnAction.WIDTH, null));
	column.add(item(com.tf.calc.view.action.HideAction.HIDE_COLUMNS, null));
	column.add(item(com.tf.calc.view.action.HideAction.UNHIDE_COLUMNS, null));
	format.add(column);
	JMenu sheet = new JMenu("Sheet");
	sheet.add(item(com.tf.calc.view.action.WorksheetOptionAction.INSTANCE, null));
	format.add(sheet);
	return format;
    }

    private JMenu createDataMenu() {
	com.tf.calc.view.ui.SheetMenuUpdater updater = new com.tf.calc.view.ui.SheetMenuUpdater();
	JMenu data = updater.getMenu();
	data.setText("Data");
	data.setMnemonic(KeyEvent.VK_D);
	data.add(item(com.tf.calc.view.action.CellSortAction.INSTANCE, null));
	data.add(item(com.tf.calc.view.action.CellSortAction.DESCENDING, null));
	data.add(item(com.tf.calc.view.action.CellSortAction.DIALOG, null));
	data.addSeparator();
	data.add(new com.tf.common.control.CheckBoxMenuItem(com.tf.calc.view.action.AutoFilterAction.SHARED));
	data.add(item(com.tf.calc.view.action.CellFilterAction.INSTANCE, null));
	data.add(item(com.tf.calc.view.action.ShowAllAction.INSTANCE, null));
	return data;
    }

    /** @return the accelerator that ui/ShortcutMap gives a command id, or null */
    private static KeyStroke key(String id) {
	// Reverse lookup: the map goes from keystroke to command id, so this scans every entry and
	// returns the first key whose id matches, in the map's iteration order. For example,
	// "edit/undo" returns the keystroke mapped to that id. An id with no entry gives null, and the
	// item then has no accelerator.
	java.util.Iterator keys = com.tf.calc.view.ui.ShortcutMap.instance.getShortcuts().entrySet().iterator();
	while (keys.hasNext()) {
	    java.util.Map.Entry each = (java.util.Map.Entry) keys.next();
	    if (id.equals(each.getValue())) {
		return (KeyStroke) each.getKey();
	    }
	}
	return null;
    }

    /** @return the Tools menu: automatic calculation on or off, Calculate Now (F9) and the active sheet's protection */
    private JMenu createToolsMenu() {
	// The subclass adds one step to each update: the Protect Sheet item is checked exactly when
	// the unprotected-sheet state evaluates to false.
	com.tf.calc.view.ui.RecalcToggleUpdater updater = new com.tf.calc.view.ui.RecalcToggleUpdater() {
	    protected void updateMenuItems() {
		super.updateMenuItems();
		setItemSelected(com.tf.calc.view.action.ProtectSheetAction.INSTANCE,
			!com.tf.calc.view.ui.UnprotectedSheetState.instance.evaluate());
	    }
	};
	JMenu tools = updater.getMenu();
	tools.setText("Tools");
	tools.setMnemonic(KeyEvent.VK_T);
	tools.add(new com.tf.common.control.CheckBoxMenuItem(com.tf.calc.view.action.RecalcAction.INSTANCE));
	// Calculate Now has a fixed F9 with no modifiers.
	tools.add(item(com.tf.calc.view.action.RecalcAction.NOW, KeyStroke.getKeyStroke(KeyEvent.VK_F9, 0)));
	tools.addSeparator();
	tools.add(new com.tf.common.control.CheckBoxMenuItem(com.tf.calc.view.action.ProtectSheetAction.INSTANCE));
	return tools;
    }

    /** @return popup 2, the sheet tab menu: insert, rename | delete, move; its items enabled for the active sheet */
    private JPopupMenu createSheetTabMenu() {
	// The instance initializer adds the items to the inherited menu and then calls refreshMenu, so
	// enablement is set before the popup is returned.
	return new com.tf.calc.view.ui.SheetTabPopupMenu() {
	    {
		menu.add(new com.tf.cvcalc.view.ui.ActionMenuItem(com.tf.calc.view.action.WorksheetMenuAction.INSTANCE));
		menu.add(new com.tf.cvcalc.view.ui.ActionMenuItem(com.tf.calc.view.action.WorksheetOptionAction.INSTANCE));
		menu.addSeparator();
		menu.add(new com.tf.cvcalc.view.ui.ActionMenuItem(com.tf.calc.view.action.WorksheetMenuAction.DELETE));
		menu.add(new com.tf.cvcalc.view.ui.ActionMenuItem(com.tf.calc.view.action.WorksheetOptionAction.MOVE));
		refreshMenu();
	    }
	}.getMenu().getPopupMenu();
    }

    /** @return the Insert menu's Worksheet item (Shift+F11) */
    private JMenuItem createWorksheetItem() {
	JMenuItem worksheet = item(com.tf.calc.view.action.WorksheetMenuAction.INSTANCE, key("insert/worksheet"));
	// The label is set on this item only, after the item was built from the shared action.
	worksheet.setText("Worksheet");
	return worksheet;
    }

    // ------------------------------------------------------------------ the Window menu

    /** @return the Window menu: Split, Freeze Panes and the open windows, brought up to date when it opens */
    private JMenu createWindowMenu() {
	com.tf.calc.view.ui.WindowMenu updater = new com.tf.calc.view.ui.WindowMenu();
	JMenu menu = updater.getMenu();
	menu.setText("Window");
	menu.setMnemonic(KeyEvent.VK_W);
	// Split and Freeze Panes are appended to the menu that WindowMenu supplies.
	menu.add(new com.tf.common.control.ControlMenuItem(com.tf.cvcalc.view.action.DivideFrameAction.INSTANCE));
	menu.add(new com.tf.common.control.ControlMenuItem(com.tf.cvcalc.view.action.FreezePaneAction.INSTANCE));
	return menu;
    }
}
