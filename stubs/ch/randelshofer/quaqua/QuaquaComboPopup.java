/*
 * Stand-in for the Quaqua look and feel's combo box popup (a third-party Mac look and feel that no
 * registry here serves). It is Swing's basic combo popup.
 */
package ch.randelshofer.quaqua;

import javax.swing.JComboBox;
import javax.swing.plaf.basic.BasicComboPopup;

public class QuaquaComboPopup extends BasicComboPopup {
    public QuaquaComboPopup(JComboBox combo, QuaquaComboBoxUI ui) {
	super(combo);
    }
}
