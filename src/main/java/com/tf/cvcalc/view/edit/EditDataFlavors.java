package com.tf.cvcalc.view.edit;

/**
 * The flavours of the clipboard data, under the name the picture paste uses.
 */
public class EditDataFlavors extends ClipboardData {
}
