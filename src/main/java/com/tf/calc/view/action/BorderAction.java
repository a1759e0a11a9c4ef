/*
 * Sets cell borders by kind: getBorderActions lazily builds one action per KINDS entry, each
 * calling applyBorders with its index. applyBorders gives SelectionUtil.applyFormat a callback
 * that finds the selected range holding each cell, tests which of its edges the cell lies on, and
 * rewrites the cell's four sides.
 */
package com.tf.calc.view.action;

import com.tf.calc.view.ui.CalcResources;
import com.tf.calc.view.util.SelectionUtil;
import com.tf.cvcalc.base.format.CellFormat;
import com.tf.cvcalc.doc.CalcSheetInfo;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.view.SheetView;
import com.tf.cvcalc.view.action.StatefulAction;

import java.util.function.BiFunction;

import javax.swing.Action;

/**
 * The borders of the selected cells; getBorderActions gives the kinds the drop-down shows: no border,
 * bottom, top, left, right, all, outside, thick outside, double bottom, thick bottom, top and bottom, inside.
 */
public class BorderAction extends StatefulAction {
    public static final BorderAction INSTANCE = new BorderAction();

    private static final String[] KINDS = { "No Border", "Bottom Border", "Top Border", "Left Border",
	    "Right Border", "All Borders", "Outside Borders", "Thick Box Border", "Bottom Double Border",
	    "Thick Bottom Border", "Top and Bottom Border", "Inside Borders" };

    private Action[] borderActions;

    private BorderAction() {
	super("Borders");
	putValue(Action.SHORT_DESCRIPTION, "Borders");
    }

    /** @return an action for each kind of border, in the order of KINDS */
    public Action[] getBorderActions() {
	// Built on the first call, then the same array is returned; icon i of borderTypeIcons goes
	// with KINDS[i].
	if (borderActions == null) {
	    borderActions = new Action[KINDS.length];
	    for (int i = 0; i < KINDS.length; i++) {
		final int kind = i;
		borderActions[i] = new StatefulAction(KINDS[i]) {
		    protected void executeOn(SheetView view) {
			applyBorders(view, kind);
		    }
		};
		borderActions[i].putValue(Action.SMALL_ICON, CalcResources.borderTypeIcons[i]);
	    }
	}
	return borderActions;
    }

    /** Sets the borders of a kind on the selected cells: thin lines, medium for thick, double. */
    static void applyBorders(SheetView view, final int kind) {
	final CalcSheetInfo selection = view.getCurrentDocument().getSelection();
	SelectionUtil.applyFormat(view, new BiFunction() {
	    public Object apply(Object object, Object cellRange) {
		CellFormat format = (CellFormat) object;
		CellRange cell = (CellRange) cellRange;
		CellRange range = selection.getRange(0);
		// Picks the last selected range that contains the cell, or range 0 when none does, so the
		// edge tests are relative to that range.
		for (int i = 0; i < selection.getRangeCount(); i++) {
		    range = selection.getRange(i).contains(cell) ? selection.getRange(i) : range;
		}
		boolean top = cell.getFirstRow() == range.getFirstRow(), bottom = cell.getLastRow() == range.getLastRow();
		boolean left = cell.getFirstColumn() == range.getFirstColumn(), right = cell.getLastColumn() == range
			.getLastColumn();
		// Order here is left, right, top, bottom, matching the arguments of setBorders below.
		int[] sides = { format.getLeftBorder(), format.getRightBorder(), format.getTopBorder(),
			format.getBottomBorder() };
		switch (kind) {
		case 0:
		    sides = new int[4];
		    break;
		case 1:
		case 8:
		case 9:
		    // Only cells on the range's bottom edge change: kind 1 writes 1, kind 8 writes 6, kind
		    // 9 writes 2; other cells keep their bottom side.
		    sides[3] = bottom ? (kind == 1 ? 1 : kind == 8 ? 6 : 2) : sides[3];
		    break;
		case 2:
		    sides[2] = top ? 1 : sides[2];
		    break;
		case 3:
		    sides[0] = left ? 1 : sides[0];
		    break;
		case 4:
		    sides[1] = right ? 1 : sides[1];
		    break;
		case 5:
		    sides = new int[] { 1, 1, 1, 1 };
		    break;
		case 6:
		case 7:
		    int line = kind == 6 ? 1 : 2;
		    sides = new int[] { left ? line : sides[0], right ? line : sides[1], top ? line : sides[2],
			    bottom ? line : sides[3] };
		    break;
		case 10:
		    sides[2] = top ? 1 : sides[2];
		    sides[3] = bottom ? 1 : sides[3];
		    break;
		default:
		    // Inside borders: a side on the range's edge keeps its value and every inner side
		    // becomes 1; in a 2x2 range the top-left cell keeps left and top and gets 1 on right
		    // and bottom.
		    sides = new int[] { left ? sides[0] : 1, right ? sides[1] : 1, top ? sides[2] : 1,
			    bottom ? sides[3] : 1 };
		}
		// Diagonal border, its color and its type are read back and passed unchanged.
		format.setBorders(sides[0], sides[1], sides[2], sides[3], 0, 0, 0, 0, format.getDiagonalBorder(),
			format.getDiagonalBorderColor(), format.getDiagonalType());
		return format;
	    }
	});
    }

    protected void executeOn(SheetView view) {
	applyBorders(view, 1);
    }
}
