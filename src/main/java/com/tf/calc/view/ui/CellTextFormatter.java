/*
 * Moves cell text and character formatting between a calc document and the rich-text editor used
 * for in-cell editing. loadCell picks the cell (the top-left cell for merged ranges), caches its
 * cell and char formats, and loads the shared style and format tables. updateEditor fills the
 * editor from the cell's text and text runs. applyEditorFormats reads the editor's leaf elements
 * back into a cell style plus a run list. These methods share the row, col and format fields set
 * by loadCell, so loadCell must come first. setEditor must be called before applyText or
 * applyEditorFormats.
 */
package com.tf.calc.view.ui;

import com.tf.calc.ctrl.state.CalcState;
import com.tf.calc.view.CalcInputEvent;
import com.tf.calc.view.CalcViewHost;
import com.tf.cvcalc.base.format.CellFormat;
import com.tf.cvcalc.base.format.CharFormat;
import com.tf.cvcalc.base.format.FormatTable;
import com.tf.cvcalc.base.format.StyleTable;
import com.tf.cvcalc.base.text.RunInfo;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CalcDocumentSet;
import com.tf.cvcalc.doc.CalcSheetInfo;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.view.CellFormatUtil;
import com.tf.cvcalc.view.ui.text.FormattedEditor;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;

/**
 * Handle text format about the editor of Calc.
 * 
 */
public final class CellTextFormatter {
	
	private CalcViewHost view;
	private StyleTable styleTable;
	private FormatTable formatTable;
	private CharFormat charFormat;
	private CellFormat cellFormat;
	private FormattedEditor editor;
	
	private int row = 0;
	private int col = 0;
	
	/**
	 * A reused scratch list of leaf elements; it is cleared at the start of each
	 * applyEditorFormats.
	 */
	private ArrayList elements = new ArrayList();

	/**
	 * CellTextFormatter constructor
	 * 
	 * @param view
	 *            current calc view
	 */
	public CellTextFormatter(CalcViewHost view) {
		this.view = view;
	}

	/**
	 * 편집 셀을 로딩
	 * @param row 선택된 시트이 row
	 * @param col 선택된 시트의 col
	 */
	public void loadCell(int row, int col) {
		CalcDocumentSet set = view.getDocumentSet();
		CalcDocument doc = set.getActiveDocument();
		this.styleTable = set.getStyleTable();
		this.formatTable = set.getFormatTable();
		this.row = row;
		this.col = col;
		cellFormat = doc.getCellFormat(row, col);
		
		// a merged cell is edited at the first cell of its range
		if (cellFormat.isMerged()) {
			CellRange range = doc.getMergeTable().getRange(row, col);
			this.row = range.getFirstRow();
			this.col = range.getFirstCol();
			cellFormat = doc.getCellFormat(this.row, this.col);
		}
		
		// The char format comes from the final cell format, which for a merged cell is that of the
		// range's first cell.
		charFormat = doc.getCharFormat(cellFormat);
	}
	
	/**
	 * get cell format.
	 */
	public CellFormat getCellFormat() {
		return cellFormat;
	}
	
	/**
	 * get char format.
	 */
	public CharFormat getCharFormat() {
		return this.charFormat;
	}

	/**
	 * @param editor
	 *            the editor to set
	 */
	public void setEditor(FormattedEditor editor) {
		this.editor = editor;
	}

	/**
	 * @return the editor
	 */
	public FormattedEditor getEditor() {
		return this.editor;
	}
	
	public void updateEditor(CalcInputEvent e) {
	    
	    if (editor == null) {
	        return;
	    }
	    
	    editor.reset();
        
        CalcDocument doc = e.getDocument();
        CalcSheetInfo sheetInfo = doc.getSheetInfo();
        
        boolean isArrayFormula = false;
        // The array-formula test reads the sheet's active cell, which may differ from the row and
        // col set by loadCell. While such a cell is being edited, the editor is emptied instead of
        // filled.
        if (CalcState.isEditing() && doc.getCellFormat(sheetInfo.getActiveRow(), sheetInfo.getActiveCol()).isArrayFormula()) {
            isArrayFormula = true;
        }
        
        // in case of an array formula, clear the editor
        if (isArrayFormula) {
            try {
                editor.remove(0, editor.getLength());
            } catch (BadLocationException e1) {
                e1.printStackTrace();
            }
        } else {
            
            try {
                String text = doc.getCellText(row, col);
                SimpleAttributeSet attrs = new SimpleAttributeSet();
                applyCharFormat(attrs, charFormat);
                
                // Runs mark the offsets where the character format changes inside the text; null
                // means the whole text uses the cell's char format.
                RunInfo[] runs = doc.getTextRuns(row, col);
                editor.remove(0, editor.getLength());
                
                // The text pane's input attributes set the style of text typed next. They receive
                // the last format applied, so typing continues in that style.
                MutableAttributeSet set = e.getEditorPanel().getTextPane().getInputAttributes();
                if (runs == null) {
                    if(text != null && text.length() > 0) {
                        editor.insertString(0, text, attrs);
                        set.addAttributes(attrs);
                        editor.setCharacterAttributes(editor.getLength(), 1, attrs, false);
                    }
                    else {
                        // With no text, the format goes straight onto the pane, so the first typed
                        // characters get the cell's format.
                        e.getEditorPanel().getTextPane().setCharacterAttributes(attrs, true);
                    }
                    
                } else {
                    
                    // A leading apostrophe stays in the editor text, but run offsets do not count
                    // it, so each offset is shifted by one. Example: for 'abc with one run at
                    // offset 1, "'a" is inserted first, then "bc" at editor offset 2.
                    boolean quoted = text.startsWith("'");
                    
                    // Text before the first run keeps the cell's own char format.
                    String subString = text.substring(0, quoted ? runs[0].getOffset() + 1 : runs[0].getOffset());
                    editor.insertString(0, subString, attrs);

                    AttributeSet last = null;
                    for (int i = 0; i < runs.length; i++) {
                        // Each run's format index is looked up in the format table loaded by
                        // loadCell.
                        CharFormat charFormat = (CharFormat) formatTable.get(runs[i].getFormatIndex());
                        SimpleAttributeSet attr = new SimpleAttributeSet();
                        applyCharFormat(attr, charFormat);

                        int end = i < runs.length - 1 ? (quoted ? runs[i + 1].getOffset() + 1 : runs[i + 1].getOffset()) : text.length();
                        // Runs must be in ascending offset order. Each segment starts at the
                        // editor's current length and ends at the next run's offset, or at the
                        // text end for the last run.
                        String s = text.substring(editor.getLength(), end);
                        
                        editor.insertString(quoted ? runs[i].getOffset() + 1 : runs[i].getOffset(), s, attr);
                        if (i == runs.length - 1) {
                            last = attr;
                            set.addAttributes(last);
                            editor.setCharacterAttributes(editor.getLength(), 1, last, false);
                            
                        }
                    }
                }   
            } catch (BadLocationException e1) { 
                e1.printStackTrace();
            } catch (Exception e2) {
                // ignored
            }
        }
	}
	
	/**
	 * Replaces all editor text with the given text in the loaded char format and sets the same
	 * format on the pane. For null text the editor contents stay as they are and only the pane
	 * format is set.
	 */
	public void applyText(String text, JTextPane textPane) {
	    
	    SimpleAttributeSet attrs = new SimpleAttributeSet();
	    
	    try {
            applyCharFormat(attrs, charFormat);
            
            if (text == null) {
                textPane.setCharacterAttributes(attrs, true);
                
                
            } else {
                editor.replace(0, editor.getLength(), text, attrs);
                textPane.setCharacterAttributes(attrs, true);
            }
        } catch (BadLocationException e) {
            e.printStackTrace();
        }
	}

	/**
	 * extract the current edit formats and load to Workbook Store
	 */
	public void applyEditorFormats() {
	    // Uses the row and col from loadCell, but reads the cell format afresh from the view's
	    // current document.
	    CalcDocument doc = view.getDocument();
	    cellFormat = doc.getCellFormat(row, col);
	    
		elements.clear();
		
		boolean isTextCell = false;
		try {
            // Only the first character is checked; a leading apostrophe marks a text cell whose
            // stored run offsets leave it out.
            String startString = editor.getText(0, 1);
            if (startString.startsWith("'")) {
                isTextCell = true;
            }
        } catch (BadLocationException e) {
            
        }
		
		// Leaves are gathered in document order, so the first leaf covers the start of the text.
		collectLeaves(elements, editor, editor.getDefaultRootElement());
		int size = elements.size();
		
		if (size <= 0) {
			return;
		}
		int skip = 0;
		
		Element firstLeaf = (Element) elements.get(0);
		// In a text cell, an empty leaf at offset 0 is skipped and not counted.
		if (isTextCell && firstLeaf.getStartOffset() == 0
		        && firstLeaf.getEndOffset() == 0) {
		    skip = 1;
		    size = size - 1;
		}

		// The first counted leaf becomes the cell style and only the rest become runs; e.g. three
		// counted leaves give two runs.
		RunInfo[] runs = new RunInfo[size - 1];
		
		int offset = 0;
		if (skip != 0) {
		    offset = 1;
		}
		
		// The loop covers size leaves, starting after any skipped one. The run slot is i - 1 -
		// offset, so the second counted leaf fills runs[0].
		for (int i = offset; i < size + offset; i++) {
			Element current = (Element) elements.get(i);
			int newOffset = current.getStartOffset();
			
			// Offsets after the apostrophe drop by one to match the document's run offsets, the
			// reverse of the shift in updateEditor.
			if (isTextCell && newOffset != 0) {
			    newOffset = newOffset - 1;
			}
					
			CharFormat charFormat = toCharFormat(current.getAttributes());
			// The editor attributes become a CharFormat whose index in the shared format table is
			// narrowed to short for the style and RunInfo.
			short charFormatIndex = (short) formatTable.indexOf(charFormat);
			
			if (i == offset) {
				// The clone keeps the cached cell format unchanged while its char format index is
				// set. The style table index of the clone becomes the cell's style.
				CellFormat temp = (CellFormat) cellFormat.clone();
				temp.setCharFormatIndex(charFormatIndex);
				short styleIndex = (short) styleTable.indexOf(temp);
				doc.setCellStyle(row, col, styleIndex);
			} else {
				runs[i - 1 - offset] = new RunInfo((short) newOffset, charFormatIndex);
			}
		}
		
		// With a single counted leaf there are no runs, and the document's runs are not updated
		// here.
		if (runs.length != 0) {
		    doc.setTextRuns(row, col, runs);
		}
	}

	/**
	 * Walks the element tree depth first and adds, in document order, each leaf that starts before
	 * the document length; leaves at or past that length are left out.
	 */
	public static void collectLeaves(List list, Document editor, Element root) {
		if (root.isLeaf()) {
			int len = editor.getLength();
			if (root.getStartOffset() < len) {
				list.add(root);
			}
		} else {
			final int count = root.getElementCount();
			for (int i = 0; i < count; i++) {
				collectLeaves(list, editor, root.getElement(i));
			}
		}
	}

    public void applyCharFormat(MutableAttributeSet ma, CharFormat charFormat) {
        CellFormatUtil.applyAttributes(ma, charFormat, view.getDocumentSet().getFormatContext());
    }
    
	private CharFormat toCharFormat(AttributeSet ma) {
        return CellFormatUtil.toCharFormat(ma, view.getDocumentSet());
	}
	
	/**
	 * Returns 0 for LEFT, 1 for CENTER and 2 for RIGHT. The two unnamed constants map with LEFT
	 * and CENTER. Value 0 gives 2 for text and 0 otherwise, and any other value gives 0.
	 */
	public static int alignmentOf(CellFormat cellFormat, boolean istext) {
		int horizontalAlign = cellFormat.getHorizontalAlign();
		switch (horizontalAlign) {
		case 0:
			if (istext) {
				return 2;
			} else {
				return 0;
			}
			
		case CellFormat.LEFT:
		case 67108864:
		    return 0;
			
		case CellFormat.CENTER:
		case 536870912:
			return 1;
			
		case CellFormat.RIGHT:
		    return 2;
		}     
		return 0;
	}
}
