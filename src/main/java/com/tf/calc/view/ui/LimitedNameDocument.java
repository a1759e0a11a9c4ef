/*
 * Plain document for the sheet name field that caps its content at 31 characters and keeps out
 * characters the field reports as invalid.
 */
package com.tf.calc.view.ui;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

class LimitedNameDocument extends PlainDocument {
    final SheetNameField owner;
    LimitedNameDocument(SheetNameField sheetNameField) throws BadLocationException {
        super();
        this.owner = sheetNameField;
    }
    public void insertString(int offs, String str, AttributeSet a)
    throws BadLocationException {
        int length = getLength() + str.length();
        // An insertion that would push the total past 31 is dropped whole, not truncated.
        if(length <= 31) {
            // A single invalid character is ignored, while longer text keeps its length and has
            // each invalid character replaced by an underscore.
            if (str.length() == 1) {
                if (!SheetNameField.isInvalidCharOf(str.charAt(0))) {
                    super.insertString(offs, str, a);
                } 
            } else {
                StringBuffer buff = new StringBuffer(str);
                for(int i=0; i<buff.length(); i++) {
                    if(SheetNameField.isInvalidCharOf(buff.charAt(i))) {
                        buff.setCharAt(i, '_');
                    }
                }
    
                super.insertString(offs, buff.toString(), a);
            }
        }
    }
}
