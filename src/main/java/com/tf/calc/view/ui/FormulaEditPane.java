/*
 * Provides the scroll pane around an EditPaneTextArea bound to the editor's document, used to edit
 * a cell's content. Construction installs a named keymap, registered globally once and reused by
 * later panes, that binds Enter, Tab, undo, redo and other keys to calc actions. It then sets the
 * font, line wrap, and focus and mouse listeners. The text area starts disabled and is enabled by
 * the CELL_EDITABLE condition or an "activeBook" event; dispose unregisters from CELL_EDITABLE.
 * validate places the pane over the anchor view's cell renderer, and package helpers reach its
 * fields through the static accessors.
 */
package com.tf.calc.view.ui;

import com.tf.calc.view.action.ArrayFormulaAction;
import com.tf.calc.view.action.CommitEditAction;
import com.tf.calc.view.action.FillSelectionAction;
import com.tf.calc.view.action.FormatCellsAction;
import com.tf.calc.view.action.RedoAction;
import com.tf.calc.view.action.SelectAllAction;
import com.tf.calc.view.action.ToggleReferenceAction;
import com.tf.calc.view.action.UndoAction;
import com.tf.calc.view.CalcInputEvent;
import com.tf.calc.view.CalcResourceAnchor;
import com.tf.calc.view.CellAnchorView;
import com.tf.calc.view.event.TextInputEvent;
import com.tf.common.font.FontManager;
import com.tf.common.util.UIColors;
import com.tf.cvcalc.base.ViewPropertyListener;
import com.tf.cvcalc.base.format.DefaultFonts;
import com.tf.cvcalc.base.format.FontSizeUtil;
import com.tf.cvcalc.ctrl.ActionCondition;
import com.tf.cvcalc.ctrl.ConditionListener;
import com.tf.cvcalc.ctrl.DisposableListener;
import com.tf.cvcalc.view.SheetView;
import com.tf.cvcalc.view.action.NextCellAction;
import com.tf.cvcalc.view.action.NextSheetAction;
import com.tf.cvcalc.view.action.PreviousCellAction;
import com.tf.cvcalc.view.action.PreviousSheetAction;
import com.tf.cvcalc.view.ui.EditConditions;
import com.tf.cvcalc.view.ui.text.CellTextArea;
import com.tf.cvcalc.view.ui.text.EditPaneTextArea;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import javax.swing.text.Keymap;

/**
 * Formula edit viewer component.
 */
public class FormulaEditPane extends JScrollPane implements ViewPropertyListener, ConditionListener, DisposableListener {

    private JTextArea textArea = null;
    private CalcResourceAnchor editor = null;
    private CellAnchorView anchorView;
    /**
     * Set by package helpers through setFocusPending; while true, isEditing reports editing even
     * without focus.
     */
    private boolean focusPending = false;

    /**
     * One instance is shared by every pane through the global keymap.
     */
    static private Action escapeAction = new FocusEditorAction();

    /** TextInput event handler */
    private TextInputEvent eventHandler = null;

    public FormulaEditPane(CalcResourceAnchor editor, CellAnchorView comp) {

        // With both scroll bars off, long text wraps and validate grows the height instead.
        super(new EditPaneTextArea(editor.getDocument()), JScrollPane.VERTICAL_SCROLLBAR_NEVER,
                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

        setName("EditPane");

        // Safe before textArea is assigned because initKeymap touches only the global keymap
        // registry.
        this.initKeymap(); // Keymap set.
        this.textArea = (JTextArea) this.getViewport().getView();

        // Turning off focus traversal keys lets Tab and Shift+Tab reach their keymap bindings
        // instead of moving focus.
        this.textArea.setFocusTraversalKeysEnabled(false);
        this.anchorView = comp;

        this.setBorder(BorderFactory.createLineBorder(UIColors.BORDER_COLOR));
        this.editor = editor;
        initEditor();
    }

    /**
     * Init and apply local keymap.
     */
    private void initKeymap() {

        // The keymap is looked up by name, so these bindings are built only by the first pane;
        // later panes reuse them unchanged.
        Keymap km = JTextArea.getKeymap("editPaneKeymap");

        if (km == null) {
            // Parented on the default keymap, so unbound keys such as ordinary characters keep
            // their normal editing behavior.
            km = JTextArea.addKeymap("editPaneKeymap", JTextArea.getKeymap("default"));
            km.addActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), CommitEditAction.INSTANCE);
            // Alt+Enter inserts a line break, while plain Enter commits the edit.
            km.addActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.ALT_MASK), CellTextArea.NEWLINE_ACTION);
            km.addActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), NextCellAction.INSTANCE);
            km.addActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_MASK), PreviousCellAction.INSTANCE);
            km.addActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_Z, KeyEvent.CTRL_MASK), UndoAction.INSTANCE);
            km.addActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_Y, KeyEvent.CTRL_MASK), RedoAction.INSTANCE);
            km.addActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), escapeAction);
            km.addActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, KeyEvent.CTRL_MASK), FillSelectionAction.INSTANCE);
            km.addActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, KeyEvent.SHIFT_MASK | KeyEvent.CTRL_MASK), ArrayFormulaAction.INSTANCE);
            km.addActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0), ToggleReferenceAction.SHARED);
            km.addActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, InputEvent.CTRL_DOWN_MASK), PreviousSheetAction.INSTANCE);
            km.addActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, InputEvent.CTRL_DOWN_MASK), NextSheetAction.INSTANCE);
            km.addActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_1, InputEvent.CTRL_DOWN_MASK), FormatCellsAction.SHARED);
            km.addActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_DOWN_MASK), SelectAllAction.INSTANCE);
        }

    }

    /**
     * Initialize the editor.
     */
    private void initEditor() {
        // Disabled until CELL_EDITABLE becomes active or an "activeBook" event arrives.
        textArea.setEnabled(false);
        // Registration that dispose undoes; without dispose the condition keeps a reference to
        // this pane.
        EditConditions.CELL_EDITABLE.addListener(this);

        String face = FontManager.getDefaultFontName();
        float size = FontSizeUtil.scale(DefaultFonts.getDefaultSize(), 1.0f);
        Font font = FontManager.getFont(face, Font.PLAIN, size);
        textArea.setFont(font);

        getTextArea().setLineWrap(true);

        this.eventHandler = new TextInputEvent(this, null);

        applyKeymap();

        textArea.addFocusListener(new EditPaneFocusListener(this));
        textArea.addMouseListener(new RightClickListener(this));

    }

    /**
     * Hook to specialize the keymap for this component
     */
    private void applyKeymap() {

        JTextArea textArea = getTextArea();
        textArea.setKeymap(JTextComponent.getKeymap("editPaneKeymap"));
        // Shift+Backspace gets the same "delete-previous" action as Backspace.
        textArea.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, InputEvent.SHIFT_DOWN_MASK),
                "delete-previous");

    }

    /**
     * @return text on the document
     */
    public String getText() {
        return textArea.getText();
    }

    /**
     * Refreshes the cell editor of the view's page.
     * 
     * @param view
     */
    public void refresh(SheetView view) {
        if (view == null) {
            return;
        }

        CalcInputEvent pageView = view.getPageView();
        pageView.getCellEditor().refresh();
    }

    /**
     * Select range.
     * 
     * @param start
     * @param end
     */
    public void selectRange(int start, int end) {
        textArea.select(start, end);
    }

    public JTextArea getTextArea() {
        return textArea;
    }

    /**
     * Check whether this edit pane is currently editing.
     * 
     * @return
     */
    public boolean isEditing() {
        // True while the text area has focus or a helper has marked focus as pending.
        return textArea.hasFocus() || focusPending;
    }

    @Override
    public void validate() {
        JComponent targetComp = anchorView.getCellRenderer();
        int width = targetComp.getWidth();
        int height = targetComp.getHeight();
        // Converts the renderer's bounds from anchor view coordinates to the parent's, so the pane
        // covers the cell exactly.
        this.setBounds(SwingUtilities.convertRectangle(anchorView, anchorView.getCellRenderer().getBounds(), getParent()));

        Dimension size = this.getPreferredSize();
        // Only grows: a renderer 20 pixels tall with a preferred height of 34 gives a height of 34
        // at the renderer's width.
        if (height < size.height) {
            this.setSize(width, size.height);
        }

        super.validate();
    }

    public void propertyChange(PropertyChangeEvent evt) {

        // Hidden panes ignore all property events.
        if (!isVisible()) {
            return;
        }

        // This only enables the text area; disabling comes from CELL_EDITABLE through
        // onStateChanged.
        if (evt.getPropertyName() == "activeBook") {
            textArea.setEnabled(true);
        }
    }

    public void onStateChanged(ActionCondition type) {
        // The condition type is ignored; the current CELL_EDITABLE state is read directly.
        getTextArea().setEnabled(EditConditions.CELL_EDITABLE.isActive());
    }

    public void dispose() {
        EditConditions.CELL_EDITABLE.removeListener(this);
    }

    static JTextArea textAreaOf(FormulaEditPane pane) {
        return pane.textArea;
    }

    static CalcResourceAnchor editorOf(FormulaEditPane pane) {
        return pane.editor;
    }

    static boolean isFocusPending(FormulaEditPane pane) {
        return pane.focusPending;
    }

    /**
     * Returns the value it was given, so a call can be used inside an expression.
     */
    static boolean setFocusPending(FormulaEditPane pane, boolean focusPending) {
        pane.focusPending = focusPending;
        return focusPending;
    }
}
