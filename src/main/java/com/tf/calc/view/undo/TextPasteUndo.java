/*
 * Undoes and redoes a plain text paste into one range of one sheet. The constructor wraps the
 * range in a one-element array and builds a RangeEdit over it. Undo replays that block through an
 * EditExecutor, but only when the sheet's selection contains the range. Redo reruns a
 * PasteRangeAction with the stored label on the same range.
 */
package com.tf.calc.view.undo;

import com.tf.calc.ctrl.edit.CopySource;
import com.tf.calc.ctrl.edit.RangeEdit;
import com.tf.calc.view.edit.CallbackEdit;
import com.tf.calc.view.edit.EditExecutor;
import com.tf.calc.view.edit.PasteOptions;
import com.tf.calc.view.edit.PasteRangeAction;
import com.tf.calc.view.util.SelectionUtil;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.util.RangeListUtil;
import com.tf.cvcalc.view.SheetView;
import com.tf.cvcalc.view.edit.EditCommand2;

public class TextPasteUndo extends CellPasteEdit implements SheetMatcher
{
	protected SheetView view;
	protected CalcDocument sheet;
	protected CellRange[] ranges;
	protected CopySource[] editBlocks;
	protected String pasteLabel;

	// /////////////////////////////////////////
	// CONSTRUCTION
	// /////////////////////////////////////////

	public TextPasteUndo(SheetView view, CalcDocument sheet, CellRange range, String pasteLabel)
	{
		super("text paste undo !");
		this.view = view;
		this.sheet = sheet;
		this.ranges = new CellRange[] { range };
		this.pasteLabel = pasteLabel;
		applyEdit();
	}

	// /////////////////////////////////////////
	// IMPLEMENTATION
	// /////////////////////////////////////////

	@Override
	protected void applyEdit()
	{
		editBlocks = new RangeEdit[ranges.length];
		for (int i = 0; i < editBlocks.length; i++) {
			// Built with the flag set to true, where the selection paste builds its blocks with
			// false.
			editBlocks[i] = new RangeEdit(view.getViewContext(), sheet, ranges[i], true);
		}
	}

	@Override
	protected void applyRanges(SheetView tgtView, CalcDocument tgtSheet, CellRange[] tgtRanges)
	{
		PasteOptions options = new PasteOptions(false);
		options.setOption("bookView", tgtView);
		options.setOption("sheet", tgtSheet);
		options.setOption("ranges", tgtRanges);

		// A new PasteRangeAction is made on each call, using the label given to the constructor.
		new PasteRangeAction(pasteLabel).execute(options);
	}

	@Override
	protected void applyItem(SheetView tgtView, CalcDocument tgtSheet, CopySource operand)
	{
		PasteOptions options;

		options = new PasteOptions(false);
		options.setOption("bookView", tgtView);
		options.setOption("sheet", tgtSheet);

		EditCommand2 request = new EditCommand2(0, getEditKind(tgtSheet.getBook(), operand.getSourceRange()));
		request.setOption("bookView", tgtView);
		request.setOption("book", tgtSheet.getBook());
		request.setOption("sheet", tgtSheet);
		// The request and the options each get a separate clone of the block's source range.
		request.setOption("ranges", new CellRange[] { (CellRange) operand.getSourceRange().clone() });

		CallbackEdit actions = new CallbackEdit(request);
		actions.setEditCallback(operand);
		options.setOption("ranges", new CellRange[] { (CellRange) operand.getSourceRange().clone() });

		EditExecutor executor = new EditExecutor(actions);
		executor.execute(options);
	}

	// /////////////////////////////////////////
	// OVERRIDES
	// /////////////////////////////////////////

	public boolean matchesSheet(CalcDocument sheet)
	{
		return sheet == this.sheet;
	}

	@Override
	protected void onEnd()
	{
		// Sets the selection to a copy of the pasted ranges.
		sheet.getSheetInfo().setRanges(RangeListUtil.copyRanges(ranges));
	}

	@Override
	public void undo()
	{
		super.undo();

		// Skipped entirely when the selection does not contain the pasted range, so onBegin and
		// onEnd are not called either.
		if (SelectionUtil.containsSelection(sheet.getSelection(), ranges)) {
			onBegin();

			for (int i = 0; i < editBlocks.length; i++) {
				sheet.getSheetInfo().addRange((CellRange) editBlocks[i].getSourceRange().clone());
				applyItem(view, sheet, editBlocks[i]);
			}

			onEnd();
		}
	}

	@Override
	public void redo()
	{
		super.redo();
		applyRanges(view, sheet, ranges);
	}
}
