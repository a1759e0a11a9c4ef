package com.tf.calc.view.ui;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 *  This listener changes the text orientation when text is inserted:
 *  if the text requires bidirectional layout (for a general formatted cell
 *  only the first non-digit character is checked), the components are set
 *  up to be Right to Left, otherwise Left to Right.
 *  
 */
class OrientationDocumentListener implements DocumentListener {
    final TextOrientationManager owner;
    OrientationDocumentListener(TextOrientationManager textOrientationManager) {
        this.owner = textOrientationManager;
    }
    /* (non-Javadoc)
     * @see javax.swing.event.DocumentListener#insertUpdate(javax.swing.event.DocumentEvent)
     */
    public void insertUpdate(DocumentEvent e) {
        
        int horizAlignment = TextOrientationManager.getFormat(this.owner).getHorizontalAlignment();
        // Alignment 8192 skips detection entirely, since updateFormat already forces left-to-right
        // for it.
        if (horizAlignment != 8192) {
        
            Document document = e.getDocument();
    
            try {
                String text = document.getText(0, document.getLength());
                char[] textChars = text.toCharArray();
                boolean isRTL = false;
                // With alignment 0 only the first non-digit character decides. For "12abc" that is
                // index 2, and the range checked is 2 to 3. Other alignments check the whole text.
                if (horizAlignment == 0) {
                    int firstIndex = firstNonDigitIndex(textChars);
                    isRTL = java.text.Bidi.requiresBidi(textChars, firstIndex, firstIndex + 1);
                } else {
                    isRTL = java.text.Bidi.requiresBidi(textChars, 0, text.length());
                }
                
                // Every insertion recomputes the direction from the full text. Removals and
                // attribute changes leave the orientation as it was.
                this.owner.applyOrientation(!isRTL);
            }
                
            catch (BadLocationException bl) {
                // A failed read leaves the orientation unchanged.
                bl.printStackTrace();
            }
        }
    }
    
    /**
     *  Peforms a naive search through the char array till we hit a non
     *  digit. Returns 0 if only digits were encountered.
     * 
     */
    private int firstNonDigitIndex(char[] textChars) {
        int i=0;
        for (i=0; i<textChars.length; i++) {
            if (!Character.isDigit(textChars[i])) {
                return i;
            }
        }
        // All-digit text gives 0, so the first character is the one tested.
        return 0;
    }

    public void removeUpdate(DocumentEvent e) { }
    
    public void changedUpdate(DocumentEvent e) { }

}
