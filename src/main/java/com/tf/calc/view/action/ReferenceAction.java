/*
 * executeOn acts only when the current edit component is a text component and the formula-edit
 * check is enabled. It passes the editor's text and caret to cycle, writes back the result, and
 * moves the caret by the change in length.
 */
package com.tf.calc.view.action;

import com.tf.cvcalc.view.SheetView;
import com.tf.cvcalc.view.action.StatefulAction;
import com.tf.cvcalc.view.ui.text.EditComponentRegistry;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.text.JTextComponent;

/**
 * Cycles the cell reference at the caret of the cell being edited: $A$1, A$1, $A1, A1 (F4).
 */
public class ReferenceAction extends StatefulAction {
    public static final ReferenceAction INSTANCE = new ReferenceAction();

    /**
     * Optional $, one to three letters, optional $, one to five digits; groups 1 and 3 hold the
     * dollar signs.
     */
    private static final Pattern REFERENCE = Pattern.compile("(\\$?)([A-Za-z]{1,3})(\\$?)(\\d{1,5})");

    private ReferenceAction() {
	super("Reference");
    }

    protected void executeOn(SheetView view) {
	if (!(EditComponentRegistry.getCurrentComponent() instanceof JTextComponent)
		|| !com.tf.calc.view.ui.FormulaEditCheck.instance.isEnabled()) {
	    return;
	}
	JTextComponent editor = (JTextComponent) EditComponentRegistry.getCurrentComponent();
	String text = editor.getText();
	int caret = editor.getCaretPosition();
	String cycled = cycle(text, caret);
	if (cycled != null) {
	    // Example: "=A1+1" with caret 3 becomes "=$A$1+1", two longer, so the caret goes to 5,
	    // right after "$A$1".
	    int end = caret + cycled.length() - text.length();
	    editor.setText(cycled);
	    editor.setCaretPosition(Math.max(0, Math.min(end, cycled.length())));
	}
    }

    /** @return the text with the reference at (or just before) the caret cycled, or null if there is none */
    public static String cycle(String text, int caret) {
	Matcher m = REFERENCE.matcher(text);
	while (m.find()) {
	    // The caret may sit at either end of a match, so with "A1:B2" and caret 2 the earlier
	    // reference A1 is cycled.
	    if (m.start() <= caret && caret <= m.end()) {
		boolean column = m.group(1).length() > 0;
		boolean row = m.group(3).length() > 0;
		String next;
		if (column && row) {
		    next = m.group(2) + "$" + m.group(4);
		} else if (row) {
		    next = "$" + m.group(2) + m.group(4);
		} else if (column) {
		    next = m.group(2) + m.group(4);
		} else {
		    next = "$" + m.group(2) + "$" + m.group(4);
		}
		return text.substring(0, m.start()) + next + text.substring(m.end());
	    }
	}
	return null;
    }
}
