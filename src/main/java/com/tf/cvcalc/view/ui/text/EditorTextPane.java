package com.tf.cvcalc.view.ui.text;

import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.text.StyledDocument;

/**
 * The text pane of the formula bar. It tells its listeners of Enter, of the end of an edit and of
 * released keys, paints the cell behind its text, registers itself as the edit component when it
 * gets the focus, and can type over the text (overwrite mode).
 */
public class EditorTextPane extends CellTextArea {
    private List enterListeners = new ArrayList();
    private List editEndListeners = new ArrayList();
    private List keyReleaseListeners = new ArrayList();
    private List painters = new ArrayList();
    private boolean overwrite;

    public EditorTextPane(StyledDocument document) {
	super(document);
	// The pane is not opaque, so what the painters draw behind the text shows through.
	setOpaque(false);
	addFocusListener(new FocusAdapter() {
	    public void focusGained(FocusEvent e) {
		// Each focus gain registers this pane, so the registry holds whichever editor had the
		// focus last.
		EditComponentRegistry.register(EditorTextPane.this);
	    }
	});
    }

    public void addEnterKeyListener(EnterKeyListener listener) {
	enterListeners.add(listener);
    }

    public void addEditEndListener(ActionListener listener) {
	editEndListeners.add(listener);
    }

    public void addKeyReleaseListener(KeyReleaseListener listener) {
	keyReleaseListeners.add(listener);
    }

    /** Adds a painter of what is behind the text. */
    public void addDocumentChangeListener(ContentPainter painter) {
	painters.add(painter);
    }

    protected void fireEnterKey(KeyEvent e) {
	for (int i = 0; i < enterListeners.size(); i++) {
	    ((EnterKeyListener) enterListeners.get(i)).onEnterKey(e);
	}
    }

    protected void fireEditEnd() {
	for (int i = 0; i < editEndListeners.size(); i++) {
	    ((ActionListener) editEndListeners.get(i)).actionPerformed(new ActionEvent(this,
		    ActionEvent.ACTION_PERFORMED, "editEnd"));
	}
    }

    protected void processKeyEvent(KeyEvent e) {
	// The key is handled first, so release listeners hear it after the text has reacted.
	super.processKeyEvent(e);
	if (e.getID() == KeyEvent.KEY_RELEASED) {
	    for (int i = 0; i < keyReleaseListeners.size(); i++) {
		((KeyReleaseListener) keyReleaseListeners.get(i)).onKeyReleased(e);
	    }
	}
    }

    public boolean isOverwrite() {
	return overwrite;
    }

    public void setOverwrite(boolean overwrite) {
	this.overwrite = overwrite;
    }

    /** In overwrite mode, a typed character replaces the one after the caret. */
    public void replaceSelection(String content) {
	// Overwrite applies only with no selection and the caret before the end; otherwise the text is
	// inserted as usual.
	if (overwrite && getSelectionStart() == getSelectionEnd() && getCaretPosition() < getDocument().getLength()) {
	    // This selects as many following characters as are typed, but never past the end: typing
	    // "ab" with one character left replaces only that one.
	    moveCaretPosition(getCaretPosition() + Math.min(content.length(), getDocument().getLength()
		    - getCaretPosition()));
	}
	super.replaceSelection(content);
    }

    protected void paintComponent(Graphics g) {
	// The painters draw first, so the text is painted on top of them.
	for (int i = 0; i < painters.size(); i++) {
	    ((ContentPainter) painters.get(i)).paint(g);
	}
	super.paintComponent(g);
    }

    /** Lets go of the listeners. */
    public void dispose() {
	// After this the pane tells no one until listeners are added again.
	enterListeners.clear();
	editEndListeners.clear();
	keyReleaseListeners.clear();
	painters.clear();
    }
}
