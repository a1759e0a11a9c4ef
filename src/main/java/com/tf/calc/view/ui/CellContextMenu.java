/*
 * Builds the right-click menu for cells from shared action singletons and fills it in groups
 * separated by separators. The constructor creates every item once in buildActions, then
 * updateMenuItems clears the popup and re-adds the items, so calling it again rebuilds the menu
 * rather than appending to it. Whether each group contributes anything is tracked by the boolean
 * that addItem returns, so a separator appears only after a group that added something. One slot
 * in the menu depends on the active cell: the active view host and its sheet selection decide
 * whether a comment, format, hyperlink or default item is shown.
 */
package com.tf.calc.view.ui;

import com.tf.calc.doc.CalcResources;
import com.tf.calc.view.action.CellCommentAction;
import com.tf.calc.view.action.CellDefaultAction;
import com.tf.calc.view.action.CellFilterAction;
import com.tf.calc.view.action.CellFormatAction;
import com.tf.calc.view.action.CellHyperlinkAction;
import com.tf.calc.view.action.CellNoteAction;
import com.tf.calc.view.action.CellPasteAction;
import com.tf.calc.view.action.CellSearchAction;
import com.tf.calc.view.action.CellSortAction;
import com.tf.calc.view.action.ClearAction;
import com.tf.calc.view.action.ColumnAction;
import com.tf.calc.view.action.CopyAction;
import com.tf.calc.view.action.EditCutAction;
import com.tf.calc.view.action.EditDeleteAction;
import com.tf.calc.view.action.EditFindAction;
import com.tf.calc.view.action.EditMenuAction;
import com.tf.calc.view.action.EditPasteAction;
import com.tf.calc.view.action.EditPasteSpecialAction;
import com.tf.calc.view.action.EditSelectAllAction;
import com.tf.calc.view.action.FillAction;
import com.tf.calc.view.action.InsertColumnsAction;
import com.tf.calc.view.action.InsertCommentAction;
import com.tf.calc.view.action.InsertMenuAction;
import com.tf.calc.view.action.InsertRowsAction;
import com.tf.calc.view.action.RowAction;
import com.tf.calc.view.action.SelectionAction;
import com.tf.calc.view.action.SheetAction;
import com.tf.cvcalc.doc.CalcDocumentSet;
import com.tf.cvcalc.doc.CalcSheetInfo;
import com.tf.cvcalc.view.CellFormatUtil;
import com.tf.cvcalc.view.SheetView;
import com.tf.cvcalc.view.ViewHost;
import com.tf.cvcalc.view.ViewRegistry;
import com.tf.cvcalc.view.ui.ActionMenu;
import com.tf.cvcalc.view.ui.ActionMenuItem;
import com.tf.cvcalc.view.ui.ActionSubmenu;

/**
* A context menu designed for cells.
*/
@SuppressWarnings("serial")
public class CellContextMenu extends ActionMenu {

	/** Context menu items */
	private ActionMenuItem sheetItem;
	private ActionMenuItem rowItem;
	private ActionMenuItem columnItem;
	private ActionMenuItem fillItem;
	private ActionMenuItem clearItem;
	private ActionMenuItem copyItem;
	private ActionSubmenu editSubmenu;
	private ActionSubmenu insertSubmenu;

	/**
	 * Only one of the next four items is added per rebuild, chosen from the active cell's state;
	 * sort and filter are always offered after it.
	 */
	private ActionMenuItem cellCommentItem;
	private ActionMenuItem cellFormatItem;
	private ActionMenuItem cellHyperlinkItem;
	private ActionMenuItem cellDefaultItem;
	private ActionMenuItem cellSortItem;
	private ActionMenuItem cellFilterItem;

	private ActionMenuItem cellPasteItem;
	private ActionMenuItem cellSearchItem;
	private ActionMenuItem cellNoteItem;

	/** Creates a CellContextMenu. */
    public CellContextMenu(ActionSubmenu source) {
		super();
		// Order matters: initialize prepares the base menu, buildActions assigns every item field,
		// and updateMenuItems reads those fields, so running it earlier would hand it null items.
		initialize(source);
		buildActions(source);
		updateMenuItems();
	}

	@Override
	public void initialize(ActionSubmenu source) {
		super.initialize(source);
	}

	protected void updateMenuItems() {
		// remove previous menu items
		if (popupMenu.getMenuComponentCount() > 0) {
			popupMenu.removeAll();
		}

		// Each group ORs in addItem's results, so a separator follows a group only if at least one
		// of its items was added; two consecutive separators never appear from an empty group.
		boolean added = false;
		added |= addItem(sheetItem);
		added |= addItem(rowItem);

		if (added) {
			popupMenu.addSeparator();
		}

		added = false;
		added |= addItem(columnItem);
		added |= addItem(fillItem);
		added |= addItem(clearItem);
		added |= addItem(copyItem);

		if (added) {
			popupMenu.addSeparator();
		}

		added = false;
		// The edit submenu goes through the popup's own addSubmenu while the insert submenu goes
		// through addItem; both results feed the same flag.
		added |= popupMenu.addSubmenu(editSubmenu);
		added |= addItem(insertSubmenu);

		// handle cell-dependent menu items
		ViewHost viewHost = ViewRegistry.getActiveViewHost();
		// With no active view host or no book view, the menu falls back to the default cell item.
		if (viewHost != null) {
			SheetView sheetView = viewHost.getBookView();
			if (sheetView != null) {
				CalcSheetInfo sheetInfo = sheetView.getCurrentDocument().getSelection();
				CalcDocumentSet book = sheetView.getDocumentSet();
				// Checks run in a fixed priority, comment first, then format, then hyperlink; for
				// example, a cell with both a comment and a hyperlink shows only the comment item.
				if (sheetInfo.hasComment(book)) {
					added |= addItem(cellCommentItem);
				} else if (sheetInfo.hasFormat(book)) {
					added |= addItem(cellFormatItem);
				} else if (sheetInfo.hasHyperlink(book)) {
					added |= addItem(cellHyperlinkItem);
				} else {
					added |= addItem(cellDefaultItem);
				}
			} else {
				added |= addItem(cellDefaultItem);
			}
		} else {
			added |= addItem(cellDefaultItem);
		}
		added |= addItem(cellSortItem);
		added |= addItem(cellFilterItem);

		// The separator before the last group is added only when the previous group added
		// something and at least one of the paste, search and note actions is allowed, so the menu
		// does not end with a bare separator.
		if (added && (CellFormatUtil.isAllowed(CellPasteAction.INSTANCE)
				|| CellFormatUtil.isAllowed(CellSearchAction.INSTANCE)
				|| CellFormatUtil.isAllowed(CellNoteAction.INSTANCE))) {
			popupMenu.addSeparator();
		}

		// The flag is reset here for symmetry with the other groups; nothing after the last group
		// reads it.
		added = false;
		added |= addItem(cellPasteItem);
		added |= addItem(cellSearchItem);
		added |= addItem(cellNoteItem);
	}

	private void buildActions(ActionSubmenu source) {
		// set up the default actions shown when right-clicked
		sheetItem = createMenuItem(SheetAction.INSTANCE);
		rowItem = createMenuItem(RowAction.INSTANCE);
		columnItem = createMenuItem(ColumnAction.INSTANCE);
		fillItem = createMenuItem(FillAction.INSTANCE);
		clearItem = createMenuItem(ClearAction.INSTANCE);
		copyItem = createMenuItem(CopyAction.INSTANCE);

		// The edit and insert submenus are filled with their items here, while updateMenuItems
		// only decides whether each whole submenu is shown.
		editSubmenu = createSubmenu(EditMenuAction.INSTANCE);
		editSubmenu.addMenuItem(createMenuItem(EditCutAction.INSTANCE));
		editSubmenu.addMenuItem(createMenuItem(EditPasteAction.INSTANCE));
		editSubmenu.addMenuItem(createMenuItem(EditPasteSpecialAction.INSTANCE));
		editSubmenu.addMenuItem(createMenuItem(EditDeleteAction.INSTANCE));
		editSubmenu.addMenuItem(createMenuItem(EditSelectAllAction.INSTANCE));
		editSubmenu.addMenuItem(createMenuItem(EditFindAction.INSTANCE));

		insertSubmenu = createSubmenu(InsertMenuAction.INSTANCE);
		insertSubmenu.addMenuItem(createMenuItem(InsertRowsAction.INSTANCE));
		insertSubmenu.addMenuItem(createMenuItem(InsertColumnsAction.INSTANCE));
		insertSubmenu.addMenuItem(createMenuItem(SelectionAction.INSTANCE));
		// The insert-comment item gets its label from the resource key, and refreshText is called
		// so the new text is shown.
		ActionMenuItem commentItem = createMenuItem(InsertCommentAction.INSTANCE);
		commentItem.setText(CalcResources.getString("ID_MENU_ITEM_COMMENT"));
		ActionMenuItem.refreshText(commentItem);
		insertSubmenu.addMenuItem(commentItem);

		// These items are built once and reused across every rebuild; updateMenuItems picks among
		// them but never creates new ones.
		cellCommentItem = createMenuItem(CellCommentAction.INSTANCE);
		cellFormatItem = createMenuItem(CellFormatAction.INSTANCE);
		cellHyperlinkItem = createMenuItem(CellHyperlinkAction.INSTANCE);
		cellDefaultItem = createMenuItem(CellDefaultAction.INSTANCE);
		cellSortItem = createMenuItem(CellSortAction.INSTANCE);
		cellFilterItem = createMenuItem(CellFilterAction.INSTANCE);

		cellPasteItem = createMenuItem(CellPasteAction.INSTANCE);
		cellSearchItem = createMenuItem(CellSearchAction.INSTANCE);
		cellNoteItem = createMenuItem(CellNoteAction.INSTANCE);
	}
}
