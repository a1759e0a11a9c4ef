package com.tf.common.control.laf.quaqua;

import ch.randelshofer.quaqua.QuaquaComboBoxUI;

/**
 * The program's combo box UI for the Quaqua (Mac) theme.
 */
public class TFQuaquaComboBoxUI extends QuaquaComboBoxUI {
}
