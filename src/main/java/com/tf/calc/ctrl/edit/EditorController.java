package com.tf.calc.ctrl.edit;

/**
 * What computes the fills of a sheet.
 */
public class EditorController extends CellEditor {
}
