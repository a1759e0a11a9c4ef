/*
 * Colours the cell editor's formula text by reference. refresh hands the parsed formula to a
 * FormulaReferenceScanner, which calls highlight or clear here once for each consecutive piece.
 * Each callback sets the foreground of the span that starts at the scanner's current length. The
 * styled document has to be stored before the scan begins, since the callbacks write to it, and
 * any text past what the scanner reached is reset to default black afterwards.
 */
package com.tf.calc.view.reference;

import com.tf.calc.view.CalcViewHost;
import com.tf.cvcalc.base.formula.FormulaVisitor;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CalcSheetInfo;
import com.tf.cvcalc.doc.formula.ParsedFormula;
import com.tf.cvcalc.view.ui.text.StyleUtil;

import java.awt.Color;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyledDocument;

public class ReferenceHighlighter2 implements FormulaVisitor, ReferencePalette, ReferenceStyler {
	
    /**
     * Shared black foreground, used for plain pieces and for text that has no parsed formula.
     */
    private static final MutableAttributeSet defaultAttrs = new SimpleAttributeSet();
    static {
    	StyleUtil.setForeground(defaultAttrs, Color.BLACK);
    }
    
    /** the view object */
    private CalcViewHost view;
    
    /** Document which will be edited after the scanning. */
    private transient StyledDocument document;
    
    /**
     * the scanner object. 
     */
    private FormulaReferenceScanner scanner;
    
    public ReferenceHighlighter2(CalcViewHost view) {
    	this.view = view;
    	// The scanner is bound to this object as its styler.
    	this.scanner = new FormulaReferenceScanner(this);
    }
    
    /** refresh the highlight; a text without references is shown in plain colour */
    public void refresh() {
    	ParsedFormula formula = view.getFormulaBar().getParsedFormula();
    	if (formula == null) {
    		StyledDocument text = (StyledDocument)view.getEditorPanel().getCellEditor().getTextComponent().getDocument();
    		// With no parsed formula the whole text goes back to black; replace=false merges in
    		// only the foreground attribute.
    		text.setCharacterAttributes(0, text.getLength(), defaultAttrs, false);
    	} else {
    		document = (StyledDocument)view.getEditorPanel().getCellEditor().getTextComponent().getDocument();
    		CalcDocument doc = view.getCalcDocument();
    		int sheetNo = doc.getActiveSheetIndex();
    		CalcSheetInfo info = doc.getSheetInfo();
    		int firstRow = info.getFirstRow();
    		int firstCol = info.getFirstCol();
    		
    		try {
        		scanner.scan(view.getDocumentSet(), formula, sheetNo, firstRow, firstCol);
        		
        		// Whatever the scan did not account for, including the tail after an early stop,
        		// is cleared: 12 characters of text with 9 scanned clears 3 characters from offset
        		// 9.
        		int clearLength = document.getLength() - scanner.getLength();
        		if (clearLength > 0) {
        			clear(clearLength);
        		}
    		} catch (Exception ignored) {
			}
    	}
    }
    
    private void applyStyle(StyledDocument doc, int len, MutableAttributeSet attr) {
    	if (len > 0) {
    		// getLength() has not yet counted this piece, so it gives the piece's start offset.
    		int startOffset = scanner.getLength();

    		if (attr != null) {
    			doc.setCharacterAttributes(startOffset, len, attr, false);
    		} else {
    			doc.setCharacterAttributes(startOffset, len, defaultAttrs, false);
    		}
    	}
    }

	/**
	 * highlight string part.
	 * 
	 * @param len length of the part
	 * @param color highlight color
	 */
    public void highlight(int len, Color color) {
    	// A fresh attribute set on each call, since each piece may carry its own colour.
    	SimpleAttributeSet styleAttr = new SimpleAttributeSet();
    	StyleUtil.setForeground(styleAttr, color);
    	applyStyle(this.document, len, styleAttr);
    }

	public void clear(int len) {
		applyStyle(this.document, len, null);
	}
    
}
