package com.tf.calc.view.undo;

import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.RangeEntry;
import com.tf.cvcalc.doc.RangeEntryList;

import java.util.List;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * Undoable edit for adding and removing objects from a sheet.
 *
 */
public class ObjectListUndoableEdit extends AbstractUndoableEdit implements SheetMatcher {
	/**
	 * The items list is held as given, not copied.
	 */
	private CalcDocument sheet;
	private boolean removing;
	private List items;
	
	public ObjectListUndoableEdit(CalcDocument sheet, List items, boolean removing) {
		this.sheet = sheet;
		this.items = items;
		this.removing = removing;
	}
	
	/**
	 * Perform the undo operation: the items are removed when removing is set,
	 * otherwise they are added.
	 */
	@Override
	public void undo() throws CannotUndoException {
		super.undo();
		
		RangeEntryList objectList = sheet.getRangeEntries();
		
		// When removing is set, undo removes the items and redo adds them back; otherwise the
		// reverse. Items are added as one list and removed one at a time.
		if (removing) {
			// remove the items
			for (int i = 0; i < items.size(); i++) {
				objectList.remove((RangeEntry) items.get(i));
			}
		} else {
			// add the items
			objectList.add(items);
		}
	}

	@Override
	public void redo() throws CannotRedoException {
		super.redo();

		RangeEntryList objectList = sheet.getRangeEntries();
		
		if (removing) {
            // add the items
            objectList.add(items);
		} else {
            // remove the items
            for (int i = 0; i < items.size(); i++) {
                objectList.remove((RangeEntry) items.get(i));
            }
        }
	}
	
	public final boolean matchesSheet(CalcDocument testSheet) {
		// Matches by identity only.
		return (sheet == testSheet);
	}
}
