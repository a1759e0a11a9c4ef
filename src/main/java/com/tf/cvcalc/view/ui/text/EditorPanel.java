package com.tf.cvcalc.view.ui.text;

import java.awt.Rectangle;

import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.text.JTextComponent;

/**
 * A panel holding an editor component, placed by the panel's caret (an EditorCaret).
 */
public class EditorPanel extends JPanel {
    private JTextComponent editor;
    private EditorCaret caret;

    public EditorPanel(JTextComponent editor) {
	// There is no layout manager; doLayout places the editor itself.
	super(null);
	this.editor = editor;
	add(editor);
	// createCaret is called from the constructor, so a subclass override runs before that
	// subclass's own fields are set.
	caret = createCaret();
    }

    public JTextComponent getEditorComponent() {
	return editor;
    }

    /** @return the editor as a text pane */
    public JTextPane getTextPane() {
	// This throws ClassCastException when the editor is not a JTextPane.
	return (JTextPane) editor;
    }

    /** @return the caret that places the editor; none here */
    protected EditorCaret createCaret() {
	return null;
    }

    public void setCaret(EditorCaret caret) {
	this.caret = caret;
    }

    /** @return the text of the editor */
    public String getText() {
	return editor.getText();
    }

    /** @return the action run when an edit ends; none here */
    protected Action getDefaultAction() {
	return null;
    }

    public void doLayout() {
	// Without a caret the editor fills the whole panel.
	Rectangle bounds = caret == null ? new Rectangle(0, 0, getWidth(), getHeight())
		: caret.computeBounds(0, 0, getWidth(), getHeight());
	editor.setBounds(bounds);
    }

    public java.awt.Dimension getPreferredSize() {
	// The panel wants to be exactly as big as its editor.
	return editor.getPreferredSize();
    }
}
