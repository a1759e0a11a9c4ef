package com.tf.calc.view.undo;

import com.tf.calc.doc.CalcBook;
import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.FormulaCell;
import com.tf.calc.doc.NameEntry;
import com.tf.calc.doc.NameTable;
import com.tf.calc.doc.exception.SheetException;
import com.tf.calc.doc.formula.calculation.FormulaCalculator;
import com.tf.calc.view.CalcInputEvent;
import com.tf.cvcalc.doc.CalcChangeSet;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.DocUtil;
import com.tf.cvcalc.doc.RangeBounds;
import com.tf.cvcalc.doc.util.RangeListUtil;

import java.util.List;

/**
 * Undoable add or removal of a defined name. The name's data bytes are saved before and after the
 * change. Undo applies oldData with the opposite of isAddition, so undoing an addition removes the
 * name and undoing a removal re-adds it.
 */
public class NameAddRemoveUndoableEdit extends RangeUndoEdit {
	// book being edited
	private CalcBook book;
	// name of add/removed name
	private String name;
	// true if adding a name
	private boolean isAddition;
	/**
	 * The entry index, or, when the name has ranges, the value found by RangeListUtil.find over
	 * the sheets. It is used to find the name to remove.
	 */
	private int nameIndex;
	
	private byte[] oldData;
	private byte[] newData;
	
	/**
	 * Construct the undo edit, capturing the old name data.
	 */
	public NameAddRemoveUndoableEdit(CalcInputEvent ev, CalcSheet sheet, int newNameIndex, String name, boolean isAddition) {
		super(ev, sheet, 0, 0);
		
		this.book = (CalcBook) sheet.getBook();
		this.name = name;
		this.isAddition = isAddition;
		
		// capture the old data
		captureOldName(newNameIndex);
	}

	private void captureOldName(int newNameIndex) {
		// look up the name entry at the index
		NameEntry newName = ((NameTable) book.getNameTable()).getEntry(newNameIndex);
		
		// With no data the saved bytes stay null, and applyName then skips re-adding.
		if ((newNameIndex > -1) && (newName.getData() != null)) {
			this.nameIndex = newName.getIndex();
			
			if (newName.getRanges() != null) {
				this.nameIndex = RangeListUtil.find(book.getSheets(), newName.getRanges(), newName.getIndex());
			}
			
			// save the old version of the name
			this.oldData = new byte[newName.getData().length];
			// Copied so later changes to the entry's array do not alter the saved version.
			System.arraycopy(newName.getData(), 0, oldData, 0, newName.getData().length);
		} else {
			this.oldData = null;
		}
	}
	
	/**
	 * Call after the change is made, to capture the redo data.
	 */
	public void captureNewName(int newNameIndex) {
		// look up the name entry at the index
		NameEntry newName = ((NameTable) book.getNameTable()).getEntry(newNameIndex);
		
		if ((newNameIndex > -1) && (newName.getData() != null)) {
			this.nameIndex = newName.getIndex();
			
			if (newName.getRanges() != null) {
				this.nameIndex = RangeListUtil.find(book.getSheets(), newName.getRanges(), newName.getIndex());
			}
			
			// save the new version of the name
			this.newData = new byte[newName.getData().length];
			System.arraycopy(newName.getData(), 0, newData, 0, newName.getData().length);
		} else {
			this.newData = null;
		}
	}

	@Override
	public void undo() {
		super.undo();
		
		// undo changes
		applyName(oldData, !isAddition);
	}

	@Override
	public void redo() {
		super.redo();
		
		// redo changes
		applyName(newData, isAddition);
	}

	private void applyName(byte[] data, boolean add) {
		NameTable names = (NameTable) book.getNameTable();
		
		if (add) {
			// A name is re-added only when its data is present and found in the book's data table.
			if ((data != null) && (book.getNameIndex().getDataTable().lookup(data) != null)) {
				// re-add the name
				String[] ref = names.getSheetNames(book, name);
				
				// A single part is a book-level name, added with sheet index -1. Otherwise ref[0]
				// is the sheet and ref[1] the name, scoped to that sheet.
				if (ref.length == 1) {
					names.addName(ref[0], data, -1, (short) 0, true);
				} else {
					int sheetIndex = book.getSheetIndex(ref[0]);
					names.addName(ref[1], data, sheetIndex, (short) 0, false);
				}
			}
		} else {
			// A negative index means the name is absent, and nothing is removed.
			int srcIndex = names.find(name, nameIndex);
			
			if (srcIndex >= 0) {
				names.removeName(srcIndex);
			}
		}
		
		// recalculate if necessary
		NameEntry entry = names.getEntry(name);
		List references = entry.getReferences();
		
		// Referencing formulas are rebound and recalculated only when the entry has ranges. Each
		// formula adds a one-cell range at its own row and column.
		if (entry.getRanges() != null) {
			CalcChangeSet changes = new CalcChangeSet();
			RangeBounds[] ranges = entry.getRanges();
			
			int undoSheetIndex = RangeListUtil.find(book.getSheets(), ranges, nameIndex);
			changes.setSheet(DocUtil.getSheetRef(book, undoSheetIndex));
			
			// go through each cell and rebind
			for (int i = 0; i < references.size(); i++) {
				FormulaCell formula = (FormulaCell) references.get(i);
				// rebind to this book
				formula.bind(book);
				// record the range corresponding to the cell
				changes.add(new CellRange(formula.getRow(), formula.getCol(), formula.getRow(), formula.getCol()));
			}
			
			// recalculate all of the newly created formulas
			FormulaCalculator calculator = book.getFormulaCalculator();
			try {
		        calculator.recalculate(changes);
		    } catch (SheetException e) {
		        e.printStackTrace();
		        // Rethrown after logging so the caller sees the failure. This compiles only
		        // because SheetException is unchecked.
		        throw e;
		    }
		}
	}
	
	@Override
	public String getPresentationName() {
		return "NameAddRemoveEdit";
	}

}
