package com.tf.calc.view.ui;

/**
 * Tags the constructor of ListComboBoxModel that NameBoxComboBox calls.
 */
class AccessTag {
}
