/*
 * Holds paste settings as a string-keyed map, plus one undoRequired flag that is fixed at
 * construction and defaults to true. Typed getters cast the stored value, so an object of the
 * wrong type under a key fails with ClassCastException when read. The boolean getters return false
 * when their key was never set.
 */
package com.tf.calc.view.edit;

import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.view.SheetView;

import java.util.HashMap;
import java.util.Map;

/**
 * Keyed options passed to a paste command.
 */
public class PasteOptions 
{
	public static final String pasteSpecialKey = "pasteSpecial";
	public static final String limitRangesKey = "limitRanges";
	public static final String exceptShapesKey = "exceptShapes";
	public static final String mergePasteKey = "mergePaste";
	
	public static final String bookViewKey = "bookView";
	public static final String bookKey = "book";
	public static final String sheetKey = "sheet";
	public static final String rangesKey = "ranges";
	public static final String exceptRangeKey = "exceptRange";
	
	public static final String undoRedoKey = "undoRedo";
	
	public static final String undoNotRedoKey = "undoNotRedo";
	
	public static final String ignoreCircularRefKey = "ignoreCircularRef";
	
	public static final String fillKey = "fill";
	
	/**
	 * Keys are normally the constants above, but setOption accepts any string, and getSourceSheet
	 * reads the literal key sourceSheet.
	 */
	private Map options = new HashMap(4);
	
	private boolean undoRequired;
	
	public PasteOptions() {
		this.undoRequired = true;
	}
	
	public PasteOptions(boolean undoRequired) {
		this.undoRequired = undoRequired;		
	}

	/**
	 * There is no dedicated setter for this; the value must be stored with setOption under
	 * mergePasteKey as a Boolean.
	 */
	public boolean isMergePaste() {
		Boolean mergePaste = (Boolean)this.getOption(mergePasteKey);
		
		if(mergePaste != null) {
			return mergePaste.booleanValue();
		}
		
		return false;
	}

	public boolean isUndoRequired() {
		return undoRequired;
	}

	public void setOption(String key, Object option) {
		options.put(key, option);
	}
	
	public Object getOption(String key) {
		return options.get(key);
	}
	
	/**
	 * Reads the same bookViewKey entry that HtmlPasteCommand casts to CalcViewHost, so the stored
	 * object must satisfy the cast made by each caller that reads it.
	 */
	public SheetView getBookView(){
		return (SheetView)options.get(bookViewKey);
	}
	
	public CalcDocument getSheet(){
		return (CalcDocument)options.get(sheetKey);
	}
	
	public CellRange[] getRanges(){
		return (CellRange[])options.get(rangesKey);
	}
	
	public void setIgnoreCircularRef(boolean isIgnoreCircularRef) {
		this.options.put(ignoreCircularRefKey, new Boolean(isIgnoreCircularRef));
	}
	
	public boolean isIgnoreCircularRef() {
		Boolean value = (Boolean)options.get(ignoreCircularRefKey);
		
		if(value != null) {
			return value.booleanValue();
		}
		
		return false;
	}
	
	public void setUndoNotRedo(boolean isUndoNotRedo) {
		this.options.put(undoNotRedoKey, new Boolean(isUndoNotRedo));
	}
	
	public boolean isUndoNotRedo() {
		Boolean value = (Boolean)options.get(undoNotRedoKey);
		
		if(value != null) {
			return value.booleanValue();
		}
		
		return false;
	}
	
	public void setUndoRedo(boolean isUndoRedo) {
		this.options.put(undoRedoKey, new Boolean(isUndoRedo));
	}
	
	public boolean isUndoRedo() {
		Boolean value = (Boolean)options.get(undoRedoKey);
		
		if(value != null) {
			return value.booleanValue();
		}
		
		return false;
	}
	
	/**
	 * Writes the same undoRedoKey as setUndoRedo, so the later of the two calls wins.
	 */
	public void setUndoRedoValue(boolean isUndoRedo) {
		this.options.put(undoRedoKey, new Boolean(isUndoRedo));
	}
	
	/**
	 * Like mergePaste, fill has no typed setter and is stored through setOption.
	 */
	public boolean isFill() {
		Boolean value = (Boolean)options.get(fillKey);
		
		if(value != null) {
			return value.booleanValue();
		}
		
		return false;
	}

	public CalcDocument getSourceSheet() {
		return (CalcDocument) getOption("sourceSheet");
	}
}
