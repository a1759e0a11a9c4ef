package com.tf.common.control;

import javax.swing.JToolTip;

/**
 * The tooltip of the program's buttons.
 */
public class StyledToolTip extends JToolTip {
}
