package com.tf.cvcalc.view.edit;

/**
 * The flavours of the clipboard data, under the name the text paste uses.
 */
public class CalcDataFlavors extends ClipboardData {
}
