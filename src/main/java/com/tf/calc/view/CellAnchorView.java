package com.tf.calc.view;

import javax.swing.JComponent;

/**
 * A component that shows cells and places an in-cell editor over the active one.
 */
public abstract class CellAnchorView extends JComponent {
    /** @return the component lying over the active cell */
    public abstract JComponent getCellRenderer();
}
