/*
 * Pastes tab- and newline-separated text into the single selected range of a sheet. execute
 * obtains the text, then prepareRanges loads the view, sheet and ranges from the options, sizes
 * the data with parseRange and fits it to the selection with resolvePasteRange. prepareRanges also
 * rejects partial overlaps with merged cells or array formulas. On success the undo edit is built
 * if asked for, commitPaste clears the target and moves the selection, pasteTextRows writes the
 * cells, and the change events fire. Each step reads fields set by the one before, so they must
 * run in that order.
 */
package com.tf.calc.view.edit;

import com.tf.calc.ctrl.exception.TransferException;
import com.tf.calc.doc.CalcSheet;
import com.tf.calc.view.CalcViewHost;
import com.tf.calc.view.exception.ViewRuntimeException;
import com.tf.calc.view.undo.CellPasteEdit;
import com.tf.calc.view.undo.TextPasteUndo;
import com.tf.calc.view.util.SelectionUtil;
import com.tf.common.debug.DebugFlags;
import com.tf.cvcalc.base.CellChangeEvent;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CalcSheetInfo;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.DocUtil;
import com.tf.cvcalc.doc.RangeSelectionList;
import com.tf.cvcalc.doc.UndoableCommand;
import com.tf.cvcalc.doc.util.CellContent;
import com.tf.cvcalc.doc.util.CopyOptions;
import com.tf.cvcalc.view.edit.CalcDataFlavors;
import com.tf.cvcalc.view.edit.TextEditDelegate;

import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;
import javax.swing.undo.AbstractUndoableEdit;

/**
 * A command pasting tab-separated text into a sheet.
 */
public class PasteRangeAction extends PasteCommand implements UndoableCommand {

    // Context data
    protected CalcViewHost bookView;

    protected CalcSheet sheet;

    /**
     * Selection read from the options; prepareRanges accepts only exactly one range.
     */
    protected CellRange[] ranges;

    /**
     * Rectangle the text is written to, set by parseRange and then adjusted to the selection by
     * resolvePasteRange.
     */
    protected CellRange pasteRange;

    /**
     * New selection over pasteRange, applied by commitPaste and carried in the change events.
     */
    protected CalcSheetInfo copyData;
    /**
     * Text to paste, either given to the constructor or read from the delegate when execute runs.
     */
    protected String pasteText;
    
    // Undo edit
    protected CellPasteEdit undoEdit;

    public PasteRangeAction(String pasteText) {
        this.pasteText = pasteText;
    }

    public PasteRangeAction(Transferable data) throws TransferException {
        super(data);
    }

    /**
     * Prepares the sheet for the paste.
     */
    protected void commitPaste() {
    	// adjustPasteOffset reads the current selection, so it must run before setSelection
    	// replaces it.
    	sheet.getRangeData().clearRange(pasteRange);
        this.adjustPasteOffset(sheet, copyData);
        sheet.setSelection(copyData);
    }

    /**
     * Prepare an undo edit object
     */
    @Override
    protected void prepareUndo() {
        undoEdit = new TextPasteUndo(bookView, sheet,
                pasteRange, pasteText);
    }

    /**
     * Returns false after showing a message, or after the user declines, whenever the paste cannot
     * go ahead; true means pasteRange and copyData are set.
     */
    protected boolean prepareRanges(PasteOptions context) {
        this.loadContext(context);
        
        if (this.ranges == null || this.ranges.length != 1) {
            // Show the warning message
            SelectionUtil.showMessage(
                    "ID_MSG_MULTIPLE_SELECTION_NOT_VALID", 
                    JOptionPane.WARNING_MESSAGE);
            return false;
        }
        
        pasteRange = this.parseRange(pasteText, ranges[0].getFirstRow(), ranges[0].getFirstCol());
        if (pasteRange == null) {
            // the text reaches past the last row or column of the sheet
            SelectionUtil.showMessage("ID_MSG_CANNOT_PASTE_ON_INVALID_SELECTION", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        
        /*
         *   Ask for confirmation when the selection is larger
         *   than the clipboard data.
         */
        if (!ranges[0].isSingleCell() && 
                (ranges[0].getRowCount() > pasteRange.getRowCount() || 
                 ranges[0].getColCount() > pasteRange.getColCount())) {
                     
            // Show the warning message
            if (SelectionUtil.showConfirm("ID_MSG_DO_YOU_WANT_TO_PASTE_DATA", 
                    JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION) {
                return false;
            }
        }        
        
        pasteRange = this.resolvePasteRange(ranges[0], pasteRange);
     
        /*
         *  If the paste range partially overlaps a merged range,
         *  show a message and do not paste.
         */
        if (sheet.getMergedRanges().isPartiallyIntersected(pasteRange)) {
            SelectionUtil.showMessage(
                    "ID_MSG_CANNOT_PASTE_TO_PARTIALLY_INTERSECTED_MERGE_CELLS_RANGE", 
                    JOptionPane.WARNING_MESSAGE);
            return false;
        }
        
        this.copyData = new CalcSheetInfo(DocUtil.getSheetId(sheet), pasteRange);
        /*
         * Array formulas touched by the paste range must lie
         * completely inside it; otherwise show an error message.
         */
        
        RangeSelectionList arrayRanges = sheet.getArrayFormulaRanges().intersecting(pasteRange);
        // Every array range touched must lie inside the paste range, e.g. two intersecting arrays
        // with only one contained give counts 2 and 1, and the paste is refused.
        RangeSelectionList containedRanges = arrayRanges.getContained(pasteRange);
        if (arrayRanges.getCount() != containedRanges.getCount()) {
            SelectionUtil.showMessage("ID_MSG_CANNOT_MODIFY_PART_OF_ARRAY", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        
        return true;
    }

    /**
     * Input goes through the selection's active cell, so that cell is moved here and left on this
     * position; the view picks the input format from the text.
     */
    protected void setCellText(int rowIndex, int colIndex, String text) {
        sheet.getSelection().setActiveCell(rowIndex, colIndex);
        sheet.inputText(sheet.getSelection(), text, false, false, bookView.getInputFormat(text));
    }

	@Override
	protected void loadTransferable(Transferable transferable) {
		// Only the TEXT flavor is read. Otherwise, or if reading fails, delegate stays as it was
		// and the error is only printed.
		try {
			if (transferable != null) {
				if(transferable.isDataFlavorSupported(CalcDataFlavors.TEXT)) {
					this.delegate = new TextEditDelegate((String) transferable.getTransferData(CalcDataFlavors.TEXT));
				}
			}
		} catch (UnsupportedFlavorException e) {
			e.printStackTrace();
		} catch (IOException e) {
            e.printStackTrace();
		}
	}
	
	@Override
	public String[] getFormats() {
		return null;
	}
	
	protected void loadContext(PasteOptions context) {
		bookView = (CalcViewHost)context.getOption("bookView");
		sheet = (CalcSheet)context.getOption("sheet");
		ranges = (CellRange[])context.getOption("ranges");
	}
	
	protected void readClipboardText() {
	    // Text given to the constructor takes priority. Delegate text that is null or only
	    // whitespace aborts with an exception, which execute turns into false.
	    if (pasteText == null) {
	        pasteText = (String)(delegate.getData());
	        
	        if (pasteText == null || pasteText.trim().length() == 0)
	            throw new ViewRuntimeException("Text length is 0");
	    }
	}
	
	protected void firePasteEvent() {
        sheet.fireSelectionChanged(copyData);

        bookView.getPropertyChangeListener().propertyChange(
                new CellChangeEvent(sheet, "cellDataCopyPasted", null, this.copyData
                        .getRanges()));
    }

	@Override
	public boolean execute(PasteOptions context) {
        // Returns true whenever no exception occurs, including when prepareRanges refuses the
        // paste, and false only after an exception, whose trace is printed when debug flags are
        // on.
        try {
            this.readClipboardText();
            
            if (prepareRanges(context)) {
                // The undo edit is made before commitPaste and pasteTextRows change any cells.
                if (context.isUndoRequired())
                    prepareUndo();
                
                commitPaste();
                
    			pasteTextRows(pasteText, this.pasteRange);
                
                firePasteEvent();
            }
            return true;
        } catch (Exception e) {
            if (DebugFlags.enabled) {
                e.printStackTrace();
            }
            return false;
        }
	}
	
	/**
	 * Delimiters come back as tokens: value holds the last text token not yet written, and
	 * afterTab is 1 when the previous token was a delimiter, meaning the cell between two
	 * delimiters is empty. Empty cells are cleared but keep their XF index. E.g. a, tab, b,
	 * newline, c over rows 0..1 and columns 0..1 writes a and b in row 0, then c at (1,0), and
	 * clears (1,1) after the loop.
	 */
	private void pasteTextRows(String text, CellRange pasteRange)
	{
	    String token = null;
	    String value = null;
	    short afterTab = 0;
	    int startInSideQuotation = 0;

	    if(text == null || text.length() == 0)
	        return;

	    StringTokenizer st = new StringTokenizer(text, "\n\t", true);

	    int row = pasteRange.getFirstRow();
	    int col = pasteRange.getFirstCol();
	    int finishRow = pasteRange.getLastRow();
	    int finishCol = pasteRange.getLastCol();
	    boolean isEndOfRow = false;

	    while (st.hasMoreTokens())
	    {
	        token = st.nextToken();
	        // Quote state is tracked but not used further
	        if (countChar(token, '"') % 2 == 1)
	            startInSideQuotation = 1 - startInSideQuotation;
	        
	    	if (token.compareTo("\t") == 0) { // Get a Tab
	            if (row <= finishRow && col <= finishCol) {
	                // 1. Delete the old cell and insert a new one
	                // 2. Insert empty cell with the original XF ID
	                short xfId = sheet.getXfIndex(row, col);
	                // A tab right after another delimiter, or with no pending value, marks an
	                // empty cell.
	                if (afterTab == 1 || value == null) {
	                    sheet.setCellContent(row, col, (CellContent) null);
	                    sheet.setXfIndex(row, col, xfId);
	                } else {
	                    try {
	                        if (value != null)
	                            setCellText(row, col, value);
	                        else {
	                            sheet.setCellContent(row, col, (CellContent) null);
	                            sheet.setXfIndex(row, col, xfId);
	                        }
	                    } catch (Exception e) {
	                        // If writing the text fails, the cell is cleared instead.
	                        sheet.setCellContent(row, col, (CellContent) null);
	                        sheet.setXfIndex(row, col, xfId);
	                    }
	                    value = null;
	                }
	            }
	            afterTab = 1;
	            col++;

	            // Past the last column the rest of the line is dropped, newline included, so the
	            // row advances here rather than in the newline branch.
	            if(col > finishCol)
	            {
	                // Skip the rest of the line
                    while(st.hasMoreTokens())
                    {
                        token = st.nextToken();
                        if(token.compareTo("\n") == 0)
                            break;
                    }
	            	row++;
	            	col = (short)pasteRange.getFirstCol();
	            	if(row > finishRow) {
	            		isEndOfRow = true;
	            		break;
	            	}
	            }
	        }
	        else if (token.compareTo("\n") == 0) // Get a EndofLine
	        {
	            // A newline ends a cell the same way a tab does, then clears the columns left in
	            // the row through finishCol and starts the next row.
	            if(row <= finishRow && col <= finishCol){
	                short xfId = sheet.getXfIndex(row, col);
	                if (afterTab == 1) {
	                	
	                    sheet.setCellContent(row, col, (CellContent) null);
	                    sheet.setXfIndex(row, col, xfId);
	                } else {
	                    try {
	                        if (value != null)
	                            setCellText(row, col, value);
	                        else {
	                            setCellText(row, col, null);
	                            sheet.setXfIndex(row, col, xfId);
	                        }
	                    } catch (Exception e) {
	                        sheet.setCellContent(row, col, (CellContent) null);
	                        sheet.setXfIndex(row, col, xfId);
	                    }
	                    value = null;
	                }
	            }
	            afterTab = 1;
	            col++;
	            if(col <= finishCol){
	               for(int c = col; c <= finishCol; c++){
	                short xfId = sheet.getXfIndex(row, c);
	                sheet.setCellContent(row, c, (CellContent) null);
	                sheet.setXfIndex(row, c, xfId);
	               }
	            }
	            row++;
	            
	            col = (short)pasteRange.getFirstCol();
	            // isEndOfRow makes the loop skip the trailing handling once every row of the range
	            // is filled.
	            if(row > finishRow) {
	            	isEndOfRow = true;
	            	break;
	            }
	        }
	        else
	        {
	            afterTab = 0;
	            value = token;
	        }
	    }
	    // Text that does not end in a newline leaves its last line here. A trailing tab clears the
	    // rest of the row; a trailing text token is written, falling back to a plain text value if
	    // input fails, and the cells after it are cleared.
	    if(!isEndOfRow){
	        if(afterTab == 1 && value == null){
	            for(int c = col; c <= finishCol; c++){
	               short xfId = sheet.getXfIndex(row, c);
	               sheet.setCellContent(row, c, (CellContent) null);
	               sheet.setXfIndex(row, c, xfId);
	              }
	        }else if(afterTab == 0 && value !=null ){
	            try {
	                setCellText(row, col, value);
	            } catch (Exception e) {
	                sheet.setCellValue(row, col, sheet.getBook().toTextValue(value), sheet.getXfIndex(row, col));
	            }
	            for(int c = col+1; c <= finishCol; c++){
	               short xfId = sheet.getXfIndex(row, c);
	               sheet.setCellContent(row, c, (CellContent) null);
	               sheet.setXfIndex(row, c, xfId);
	              }
	        }
	    }
	}
  
	private final int countChar(String sLine, char c){
	    int i;
	    int iPlace = 0;
	
	    if(sLine == null){
	        return 0;
	    }
	
	    char chArr[] = new char[sLine.length()];
	    sLine.getChars(0, sLine.length() - 1, chArr, 0);
	
	    for(i = 0; i < chArr.length; i++){
	        if(chArr[i] == c)
	            iPlace++;
	    }
	    return iPlace;
	}  
	
	public final void clearMergedRange(CalcSheet sheet, CellRange rg) {
	    // Acts only when rg equals a merged range exactly: the merge is removed and a CopyOptions
	    // with fixed flags is applied over rg.
	    int mergeIndex = sheet.getMergedRanges().indexOf(rg);
	    
	    // the range is merged cells range.
	    if(mergeIndex != -1) {
	        sheet.getMergedRanges().remove(mergeIndex);
	        
	        CopyOptions ci = new CopyOptions(sheet);
	        ci.setOptions(false, 0, false, (byte) 0, false, 0, true, false, false, 
	                false, false, false, false, (short) 0);
	        ci.apply(rg); 
	    }
	}
	
	/**
	 * Each tab moves one column and each newline one row, and the widest line sets the last
	 * column. Returns null for empty text or once the position reaches the sheet's row or column
	 * limit. E.g. a, tab, b, newline, c from (2,3) gives rows 2..3 and columns 3..4.
	 */
	public final CellRange parseRange(String text,int rowIndex,int colIndex)
	{
	    StringTokenizer st;
	    String token = null;
	    String value = null;
	
	    int startCol = colIndex;
	    int startRow = rowIndex;
	    boolean isEndOfRow = false;
	
	    if(text == null || text.length() == 0)
	        return null;
	    st = new StringTokenizer(text, "\n\t", true);
	
	    int maxCol = -1;
	    while (st.hasMoreTokens())
	    {
	       	token = st.nextToken();
	       	// The limit is checked before each token is handled, so a position only fails when
	       	// another token is read while standing on it.
	       	if (rowIndex == sheet.getMaxRows() || colIndex == sheet.getMaxCols()) {
	        	return null;
	        }
	
	        if (token.compareTo("\t") == 0)
	        {
	            colIndex++;
	        }
	        else if (token.compareTo("\n") == 0) // Get a EndofLine
	        {
	            isEndOfRow = true;
	            if(rowIndex == startRow)
	            	maxCol = colIndex;
	            else
	            	maxCol = (colIndex > maxCol) ? colIndex : maxCol;
	            rowIndex++;
	            colIndex     = startCol;
	            value = null;
	        }
	        else
	        {
	            value = token;
	        }
	    }
	    // A last line without a closing newline still counts toward the widest column.
	    if(!token.equals("\n")){
	        if(rowIndex == startRow)
        	maxCol = colIndex;
        else
        	maxCol = (colIndex > maxCol) ? colIndex : maxCol;
	    }
	    // A final newline with no text after it adds no row, so a one-line text ending in a
	    // newline stays one row high.
	    if(isEndOfRow ==true && value == null){	    	
	    	rowIndex--;
	    }
	    if(maxCol == -1)
	    	maxCol = colIndex;
	    return new CellRange(true, startRow, true, startCol, true, rowIndex, true, maxCol);
	}
	
	@Override
	public int getPasteType() {
        return 31;
    }
	
	/**
	 * A single-cell selection takes the data's size. A selection no larger than the data in both
	 * directions wins, except that a one-row or one-column selection grows along its short side to
	 * the data's size. A selection larger in either direction falls back to the data's range. E.g.
	 * row 1, columns 1..3 with 2-row, 4-column data becomes rows 1..2, columns 1..3.
	 */
	protected CellRange resolvePasteRange(CellRange clientSelection,
	                                      CellRange clipboardRange) {

        if (clientSelection.isSingleCell()) {
            return clipboardRange;

        } else if (clientSelection.getRowCount() <= clipboardRange.getRowCount()
                && clientSelection.getColCount() <= clipboardRange.getColCount())
        {
            if (clientSelection.getRowCount() == 1
                    && clientSelection.getColCount() <= clipboardRange.getColCount()) {

                // Single-row selection: extend it to the
                // row count of the clipboard data

                clientSelection = new CellRange(
                            clientSelection.getFirstRow(), clientSelection.getFirstCol(),
                            clientSelection.getFirstRow() + clipboardRange.getRowCount()-1,
                            clientSelection.getLastCol());

            } else if (clientSelection.getColCount() == 1
                    && clientSelection.getRowCount() <= clipboardRange.getRowCount()) {

                // Single-column selection: extend it to the
                // column count of the clipboard data

                clientSelection = new CellRange(
                            clientSelection.getFirstRow(), clientSelection.getFirstCol(),
                            clientSelection.getLastRow(),
                            clientSelection.getFirstCol()+clipboardRange.getColCount()-1);

            }

            return clientSelection;
        }

        return clipboardRange;
    }
    
	/**
	 * Carries the active cell's offset within the old selection over to the pasted range, capped
	 * at its last row and column. E.g. active row 7 in a selection starting at row 5 is offset 2,
	 * and over pasted rows 10..11 gives min(11, 12) = 11.
	 */
	private void adjustPasteOffset(CalcDocument sheet,
            CalcSheetInfo copyData) {

        CalcSheetInfo selection = sheet.getSelection();

        int actualRowDiff = selection.getActiveRow() - 
                                    selection.getRange().getFirstRow();

        int actualColDiff = selection.getActiveCol() - 
                                        selection.getRange().getFirstCol();
        
        CellRange pastedRange = copyData.getRange();
        
        copyData.setActiveRow(Math.min(
                pastedRange.getLastRow(), pastedRange.getFirstRow() + actualRowDiff));
        copyData.setActiveCol(Math.min(
                pastedRange.getLastCol(), pastedRange.getFirstCol() + actualColDiff));
    }

    @Override
    public AbstractUndoableEdit getUndoableEdit() {
        // Stays null unless prepareUndo has run, which execute does only when undo is required and
        // the ranges pass.
        return undoEdit;
    }
}
