/*
 * When run, selects all text in the combo's name editor, left-aligns it, then turns off the
 * combo's selection flag.
 */
package com.tf.calc.view.ui;

import javax.swing.SwingConstants;

class SelectAllRunnable implements Runnable {
    final ComboEditorMouseListener target;
    
    SelectAllRunnable(ComboEditorMouseListener target) {
        this.target = target;
    }

    public void run() {
        NameBoxComboBox.getNameEditor(target.combo).selectAll();
        NameBoxComboBox.getNameEditor(target.combo).setHorizontalAlignment(SwingConstants.LEFT);
        NameBoxComboBox.setSelectionEnabled(target.combo, false);
    }
}
