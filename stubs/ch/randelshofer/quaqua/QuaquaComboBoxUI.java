/*
 * Stand-in for the Quaqua look and feel's combo box UI (a third-party Mac look and feel that no
 * registry here serves). It is Swing's basic combo box UI; the program picks it only for the Mac theme.
 */
package ch.randelshofer.quaqua;

import javax.swing.plaf.basic.BasicComboBoxUI;

public class QuaquaComboBoxUI extends BasicComboBoxUI {
}
