/*
 * Pastes an HTML string into a sheet as a one-shot command. execute runs validateText,
 * prepareTarget, prepareUndo (only when the options ask for undo), createPasteData, the
 * HtmlPasteFilter pass and applyPaste, in that order, and each step reads the fields the earlier
 * ones set. prepareTarget parses the HTML once into sheet data held by htmlFilter, and the later
 * steps reuse that parse instead of reading the text again. adjustPasteBounds places the active
 * cell of the new paste area, both when the paste data is built and again just before it is
 * committed.
 */
package com.tf.calc.view.edit;

import com.tf.calc.ctrl.exception.ControlException;
import com.tf.calc.doc.CalcSheet;
import com.tf.calc.view.CalcViewHost;
import com.tf.calc.view.exception.ViewRuntimeException;
import com.tf.calc.view.filter.html.read.HtmlPasteFilter;
import com.tf.calc.view.undo.CellPasteEdit;
import com.tf.calc.view.undo.HtmlPasteUndo;
import com.tf.calc.view.util.SelectionUtil;
import com.tf.common.debug.DebugFlags;
import com.tf.common.filter.FilterBuffer;
import com.tf.common.i18n.LocaleUtil;
import com.tf.cvcalc.base.CellChangeEvent;
import com.tf.cvcalc.doc.CalcDocumentSet;
import com.tf.cvcalc.doc.CalcSheetInfo;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.DocUtil;
import com.tf.cvcalc.doc.PasteListener;
import com.tf.cvcalc.doc.RangeSelectionList;
import com.tf.cvcalc.doc.util.CopyOptions;
import com.tf.cvcalc.view.edit.ClipboardFlavors;
import com.tf.cvcalc.view.filter.html.read.HtmlContentHandler;
import com.tf.cvcalc.view.filter.html.read.HtmlParser;
import com.tf.cvcalc.view.filter.html.read.HtmlReadFilter;
import com.tf.cvcalc.view.filter.html.read.HtmlSheetData;
import com.tf.cvcalc.view.filter.html.read.HtmlStyleFilter;
import com.tf.cvcalc.view.filter.html.read.HtmlTextFilter;

import java.awt.datatransfer.Transferable;
import java.io.StringReader;

import javax.swing.JOptionPane;
import javax.swing.undo.AbstractUndoableEdit;

/**
 * Pastes HTML clipboard content into a sheet.
 */
public class HtmlPasteCommand extends PasteCommand implements PasteListener {
	
	/**
	 * Set by prepareTarget from the options; every later step of execute reads these, so none of
	 * them may run before it.
	 */
	private CalcViewHost bookView;
	private CalcSheet sheet;
	private CellRange targetRange;

	/**
	 * Either passed in directly or taken from the delegate; it is the text prepareTarget parses
	 * and the text stored in the undo edit.
	 */
	private String htmlText;
	
	
	/**
	 * Area the parsed HTML covers when anchored at the target's top-left cell; it can be smaller
	 * or larger than targetRange.
	 */
	private CellRange pasteRange;
	private CalcSheetInfo pasteData;
	
	/**
	 * Stays null when undo is not required, and getUndoableEdit then returns null.
	 */
	private CellPasteEdit undoEdit;
	private HtmlSheetData reader;
	/**
	 * Kept after parsing so execute can pass its sheet data to HtmlPasteFilter and check its mode.
	 */
	private HtmlReadFilter htmlFilter;
	
	public HtmlPasteCommand(String htmlText) {
		this.htmlText = htmlText;
	}
	
	public HtmlPasteCommand(Transferable export) throws ControlException{
		super(export);	
		// The superclass constructor has already run loadTransferable, so delegate is the
		// HtmlExportTransferable it built. An empty string is rejected here, but text made only of
		// whitespace passes this check.
		htmlText = (String)((HtmlExportTransferable)delegate).getHtml();
		if(htmlText==null ||htmlText.length()==0){
			throw new ControlException();
		}
	}
	
	/**
	 * Called from the PasteCommand constructor. If the HTML flavor is absent or reading it fails,
	 * delegate stays null and that constructor throws ControlException.
	 */
	protected void loadTransferable(Transferable export) {
		try {
			if(export.isDataFlavorSupported(ClipboardFlavors.htmlFlavor)) {
				delegate = new HtmlExportTransferable( (String)export.getTransferData(ClipboardFlavors.htmlFlavor));
			} 
			
		} catch (Exception e) {
			if(DebugFlags.enabled) { 
				DebugFlags.log(e); 
			}
		}
	}
	
	/**
	 * Fills in the text only when none was given. Blank or whitespace-only delegate text throws,
	 * and execute turns that into a false result.
	 */
	protected void validateText(){
		if(htmlText == null){
			htmlText = (String)delegate.getHtml();
			if(htmlText == null 
				|| htmlText.trim().length() == 0 ){
				throw new ViewRuntimeException();
			}
		}	
	}
	
	protected void createPasteData(){
		pasteData = new CalcSheetInfo(DocUtil.getDocument(sheet), pasteRange);
		// the active cell keeps its place in the selection it replaces
		adjustPasteBounds(sheet, pasteData);
		// The sheet receives pasteData here, before the filter pass in execute; applyPaste later
		// commits this same object.
		sheet.setPasteData(pasteData);
	}
	
	
	
	protected boolean prepareTarget(PasteOptions pasteOptions) {
		bookView = (CalcViewHost)pasteOptions.getOption(PasteOptions.bookViewKey);
		sheet = (CalcSheet)pasteOptions.getOption(PasteOptions.sheetKey);
		
		// validate selection to be correct
		CellRange[] ranges = (CellRange[])pasteOptions.getOption(PasteOptions.rangesKey);
		// Only one contiguous selection is accepted; no ranges or several ranges show a warning
		// and cancel the paste.
		if(ranges == null || ranges.length != 1) {
			SelectionUtil.showError("ID_MSG_SELECTION_CUT_FAILED", JOptionPane.WARNING_MESSAGE);
			return false;
		}
		CalcDocumentSet bookSet = sheet.getDocumentSet();		
		targetRange = ranges[0];
		
		try {
			// The text and style filters share one FilterBuffer, and both feed the HtmlReadFilter
			// that collects the parsed sheet data.
			FilterBuffer textBuffer = new FilterBuffer();
			HtmlTextFilter htmlRead = new HtmlTextFilter(textBuffer);
			HtmlStyleFilter styleFilter = new HtmlStyleFilter(textBuffer);
			htmlFilter = new HtmlReadFilter(bookSet, htmlRead, styleFilter);
			htmlFilter.setSheet(sheet);
			htmlFilter.setLocale(LocaleUtil.getLocale());
			htmlFilter.setMode(1);
			HtmlParser parser = new HtmlParser();
			HtmlContentHandler ch = new HtmlContentHandler(htmlFilter);
			parser.parse(new StringReader(htmlText), ch);
			// finish is called after parse returns and before getSheetData is read below.
			ch.finish();
			System.gc();
			
			this.reader = htmlFilter.getSheetData();
		} catch (Exception e) {
			// Any parse failure propagates as ViewRuntimeException; execute catches it and returns
			// false.
			throw new ViewRuntimeException(e);
		}
		
		// Only the target's start cell is used here, not its size, so the parsed block keeps its
		// own dimensions.
		pasteRange = reader.getRange(targetRange.getStartCol(), targetRange.getStartRow());
		
		// ask before pasting a smaller block into a larger selection
		if(!targetRange.isFullSheet()
				&& (targetRange.getWidth() > pasteRange.getWidth()
					|| targetRange.getHeight() > pasteRange.getHeight())) {
			
			int answer = SelectionUtil.confirm(
					"ID_MSG_DO_YOU_WANT_TO_PASTE_DATA", 
					JOptionPane.YES_NO_OPTION);
			
			// For example, a 4x4 selection with 2x3 parsed data asks first, while a full-sheet
			// selection never asks. Any answer other than NO_OPTION continues the paste.
			if(answer == JOptionPane.NO_OPTION) {
				return false;
			}
		}
		
		// the paste range must not cut through an array formula
		RangeSelectionList sl = sheet.getArrayIndex().getArrays(pasteRange);		
		// sl holds every array touching pasteRange, and inSl holds those lying wholly inside it.
		// If 3 arrays touch but only 2 are inside, one crosses the edge and the paste is refused.
		RangeSelectionList inSl = sl.getContained(pasteRange);
		if(sl.getCount() != inSl.getCount()){
			SelectionUtil.showError("ID_MSG_CANNOT_MODIFY_PART_OF_ARRAY", JOptionPane.WARNING_MESSAGE);
            return false;
		}
		
		// Any overlap with merged cells refuses the paste.
		if(sheet.getMergeCells().overlaps(pasteRange)){
			SelectionUtil.showError("ID_MSG_CANNOT_PASTE_TO_PARTIALLY_INTERSECTED_MERGE_CELLS_RANGE", JOptionPane.WARNING_MESSAGE);
			return false;
		}
		
		return true;
	}
	
	
	protected void prepareUndo() {
		// The undo edit is given the original HTML text together with the target sheet and range.
		undoEdit = new HtmlPasteUndo(bookView, sheet, pasteRange, htmlText);
	}

	public String[] getFormats() {
		return null;
	}

	public int getPasteType() {
		return 21;
	}

	public AbstractUndoableEdit getUndoableEdit() {
		return undoEdit;
	}

	
	public boolean execute(PasteOptions pasteOptions)
			throws ViewRuntimeException {
		try {
			validateText();
			
			// A refused or declined target ends the command with true; false is returned only when
			// one of these steps throws.
			if(!prepareTarget(pasteOptions)) {
				return true;
			}
			
			if(pasteOptions.isUndoRequired()){
				prepareUndo();
			}
			
			createPasteData();
			
			try {
				HtmlPasteFilter pasteFilter = new HtmlPasteFilter(sheet, false);
				// The filter writes the parsed data starting at the target's top-left cell and is
				// also given the book's sheets.
				pasteFilter.apply(htmlFilter.getSheetData(), bookView.getBook().getSheets(), targetRange.getStartCol(), targetRange.getStartRow());
				// This extra commit and copy pass runs only when the filter reports mode 0;
				// prepareTarget set the mode to 1 before parsing.
				if(htmlFilter.getMode() == 0){
					sheet.applyPasteData(pasteData);
					CopyOptions options = new CopyOptions(sheet);
					options.configure(false, 0, false, (byte)0, false, 0, false, false, true, true, false, false, false, (short)0);
					options.execute();
				}
			}catch(Exception e){
				throw new ViewRuntimeException(e);
			}
			// Runs after the filter pass and commits pasteData once more.
			applyPaste();
			
		} catch (Exception e) {
			if(DebugFlags.enabled) {
				e.printStackTrace();
			}
			
			return false;
		}
		return true;
	}
	
	
	protected void applyPaste(){
		// Repeats the active-cell adjustment on the same pasteData just before it is committed.
		// The input and the listener are then told about the paste.
		adjustPasteBounds(sheet, pasteData);
		sheet.applyPasteData(pasteData);
		bookView.getInput().markPasted(pasteData);
		// Listeners get the pasted value as the new value, with null as the old value.
		bookView.getListener().propertyChange(new CellChangeEvent(sheet,
				"cellDataCopyPasted", null, pasteData.getNewValue()));

	}

	/**
	 * Clips the end of the paste area so it grows no further than the
	 * sheet's current extent allows.
	 */
	private void adjustPasteBounds(CalcSheet sheet, CalcSheetInfo pasteData) {
		CalcSheetInfo sheetInfo = sheet.getSheetInfo();
		// Subtracting the selection's start turns the active cell into an offset within the
		// current selection. For a selection starting at column 1, row 1 with the active cell at
		// column 2, row 3, the offsets are 1 and 2.
		int rowOffset = sheetInfo.getRow();	
		int colOffset = sheetInfo.getCol();
		
		CellRange range = sheetInfo.getRange();
		
		
		rowOffset -= range.getStartRow();
		colOffset -= range.getStartCol();
		
		CellRange newRange = pasteData.getRange();
		// The offset is applied to the paste range and clamped to its end. For a paste range of
		// columns and rows 0 to 1, this gives active column min(1, 0+1) = 1 and active row min(1,
		// 0+2) = 1.
		pasteData.setActiveCol(Math.min(newRange.getEndCol(), newRange.getStartCol() + colOffset));
		pasteData.setActiveRow(Math.min(newRange.getEndRow(), newRange.getStartRow() + rowOffset));
	}
}
