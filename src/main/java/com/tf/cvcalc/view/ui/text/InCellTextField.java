package com.tf.cvcalc.view.ui.text;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JTextArea;
import javax.swing.plaf.basic.BasicTextAreaUI;
import javax.swing.text.AbstractDocument;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.StyledDocument;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

/**
 * A text area that cell text is typed in over the cell. Typed text takes the font of the text before it,
 * and the area registers itself as the edit component when it gets the focus.
 */
public class InCellTextField extends JTextArea {
    /**
     * One view factory is shared by all instances.
     */
    private static final ViewFactory STYLED_VIEWS = new StyledEditorKit().getViewFactory();

    public InCellTextField(StyledDocument document) {
	super(document);
	addFocusListener(new FocusAdapter() {
	    public void focusGained(FocusEvent e) {
		EditComponentRegistry.register(InCellTextField.this);
	    }
	});
    }

    /**
     * A text area draws its text plain; the styled views draw the document's colours, fonts and right-to-left
     * text, as the formula bar does.
     */
    public void updateUI() {
	// The JTextArea constructor already calls this, before this class's fields are set, so only
	// the static factory is used.
	setUI(new BasicTextAreaUI() {
	    public View create(Element element) {
		return STYLED_VIEWS.create(element);
	    }
	});
    }

    public void replaceSelection(String content) {
	AbstractDocument document = (AbstractDocument) getDocument();
	int start = getSelectionStart();
	try {
	    // Typed text takes the attributes of the character before the selection, or of the first
	    // character at the start: typing after a bold word gives bold text.
	    document.replace(start, getSelectionEnd() - start, content,
		    ((StyledDocument) document).getCharacterElement(Math.max(0, start - 1)).getAttributes().copyAttributes());
	} catch (BadLocationException e) {
	    throw new IllegalStateException(e);
	}
    }
}
