package com.tf.cvcalc.view;

import javax.swing.text.JTextComponent;

/**
 * Helpers on text being edited.
 */
public class TextEditUtil {
    /** @return true when the component is a text component that has the focus */
    public static boolean isEditing(JTextComponent component) {
	// Null gives false; a component without focus counts as not editing.
	return component != null && component.isFocusOwner();
    }
}
