/*
 * Undoable record of a paste from a source range on one sheet to a target range on a possibly
 * different sheet. On undo it checks edit permission, then runs onBegin, prepareUndoView,
 * applyItem and onEnd in that order: saved shapes are put back, the target cells are pasted back
 * over the source range, the target is restored from editCtrl, and then rule lists, selections,
 * links, array and dependent ranges, charts, cached references and moved references are restored.
 * On redo, reapplyPaste removes those shapes and charts again, applyRanges pastes the source range
 * into the target once more, and finishRedo refreshes rows and selection. leftItems and rightItems
 * are read without a null check, so both must be set before undo runs.
 */
package com.tf.calc.view.undo;

import com.tf.calc.ctrl.edit.CopySource;
import com.tf.calc.ctrl.edit.RangeEdit;
import com.tf.calc.doc.CalcBook;
import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.CellStore;
import com.tf.calc.doc.exception.SheetException;
import com.tf.calc.view.edit.CallbackEdit;
import com.tf.calc.view.edit.CellRangeEdit;
import com.tf.calc.view.edit.EditExecutor;
import com.tf.calc.view.edit.PasteEdit;
import com.tf.calc.view.edit.PasteOptions;
import com.tf.calc.view.edit.SheetShapeList;
import com.tf.calc.view.ui.RedoEnabledCheck;
import com.tf.calc.view.ui.UndoEnabledCheck;
import com.tf.calc.view.util.SelectionUtil;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CalcDocumentSet;
import com.tf.cvcalc.doc.CalcSheetInfo;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.ChartObject;
import com.tf.cvcalc.doc.RangeEntry;
import com.tf.cvcalc.doc.RangeEntryList;
import com.tf.cvcalc.doc.RangeSelectionList;
import com.tf.cvcalc.doc.SelectionGroup;
import com.tf.cvcalc.view.SheetView;
import com.tf.cvcalc.view.edit.EditCommand2;
import com.tf.cvcalc.view.edit.SelectionInfo;
import com.tf.drawing.DrawingShape;
import com.tf.drawing.PropertyKey;
import com.tf.drawing.ShapeRule;
import com.tf.drawing.ShapeRuleTable;

import java.util.HashMap;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * 멀티 셀렉션 상태에서 paste 한 경우에 대비하여
 * undo / redo 할때 prepare 단계에서, non 셀렉션에
 * 대한 paste 액션을 수행하고, 데이터를 다시 넣을 대
 * 셀의 변경을 포함한 상태를 넣고, 정보를 리셋시켜 주어야 함
 */
public class SelectionPasteUndo extends CellPasteEdit implements SheetMatcher, UndoAware {
    /**
     * Shape property that holds a ShapeRule; onBegin reads it, removes it from the shape and drops
     * the rule with that id from the source sheet's rule table.
     */
    private static final PropertyKey ruleKey = new PropertyKey("TempRule", "AttachedRule");

    /**
     * Passed as the command id in prepareUndoView; the value 4 makes the constructor save the
     * source active cell and makes onEnd restore the source selection instead of the target
     * selection, and undo/redo then skip selectionHolder.setCurrent.
     */
    protected int pasteMode;

    protected SheetView bookView;

    protected CalcDocument sourceSheet;

    protected SheetView editorView;

    protected CalcDocument targetSheet;

    protected CopySource pasteCtrl;

    protected CellRange targetRange;

    protected CellRange sourceRange;

    protected SelectionInfo selectionInfo;

    /**
     * RangeSnapshot entries filled by addEntry; an entry added under an existing key replaces the
     * earlier one.
     */
    private HashMap undoEntries = new HashMap();

    /**
     * Built at the end of the constructor from the source book and the items argument; onEnd calls
     * restore() on it just before references are moved.
     */
    private ListRestoreAction refCache;

    /**
     * When set, onEnd removes the target link selection found for targetRange and adds these items
     * to the source sheet's link selections.
     */
    private RangeSelectionList linkState;

    /**
     * SheetShapeList blocks, each bound to its own sheet; onBegin pastes them back on undo and
     * reapplyPaste removes matching shapes on redo.
     */
    private List pasteBlocks;

    /**
     * Restored through the target CellStore in onEnd after dependentRanges; an exception ends the
     * loop, so later ranges are skipped and the error is only printed.
     */
    private CellRange[] arrayRanges;

    private CellRange[] dependentRanges;

    /**
     * Rule entries that replace every source-sheet entry intersecting sourceRange on undo; must be
     * non-null by then.
     */
    private List leftItems;

    /**
     * Rule entries that replace every target-sheet entry intersecting targetRange on undo; must be
     * non-null by then.
     */
    private List rightItems;

    /**
     * RangeEdit over targetRange made by applyEdit during construction; undo uses its range as the
     * target selection and passes it to applyItem as the copy source.
     */
    protected CopySource editCtrl;

    /**
     * Active cell of the source sheet, captured only when pasteMode is 4 and written back in
     * onEnd.
     */
    protected int savedRow;

    protected int savedCol;

    /**
     * applyEdit runs before refCache is assigned, so an override of applyEdit sees refCache as
     * null.
     */
    public SelectionPasteUndo(int pasteMode, SheetView bookView, CalcDocument sourceSheet, SheetView editorView,
            CalcDocument targetSheet, CopySource pasteCtrl, CellRange targetRange, SelectionInfo selectionInfo,
            List items) {
        super("selection paste undo !");

        this.pasteMode = pasteMode;
        this.bookView = bookView;
        this.sourceSheet = sourceSheet;
        this.editorView = editorView;
        this.targetSheet = targetSheet;
        this.pasteCtrl = pasteCtrl;
        this.targetRange = targetRange;
        // A copy, so later changes to the range held by pasteCtrl do not move the recorded source
        // range.
        sourceRange = (CellRange) pasteCtrl.getRange().clone();
        this.selectionInfo = selectionInfo;

        if (pasteMode == 4) {
            savedRow = sourceSheet.getSheetInfo().getActiveRow();
            savedCol = sourceSheet.getSheetInfo().getActiveColumn();
        }

        applyEdit();

        refCache = new ListRestoreAction((CalcBook) sourceSheet.getBook(), items);
    }

    /**
     * 서식, 포매팅 백업용 엔트리를 추가한다.
     * 
     * @param org 이전 range
     * @param edit 적용 range
     * @param cmds 적용 커맨드
     * @param format 서식 포매팅 복원 여부 결정자
     */
    public void addEntry(CellRange org, CellRange edit, byte[] cmds, boolean format) {
        // The key depends on the format flag: with format true and edit top row 5 the key is 5 +
        // 0x100 = 261; with format false and left column 3 the key is 3.
        Object key = null;
        RangeSnapshot entry = new RangeSnapshot(this, org, edit, cmds);

        if (format) {
            key = new Integer(edit.getTopRow() + 0x100);
        } else {
            key = new Integer(edit.getLeftColumn());
        }

        undoEntries.put(key, entry);
    }

    /**
     * Builds a command over targetRange on the target sheet with pasteCtrl as callback and pastes
     * it into sourceRange on the source sheet in undo mode, putting the moved cells back where
     * they came from.
     */
    protected void prepareUndoView() {
        EditCommand2 command = new EditCommand2(pasteMode, getEditKind(targetSheet.getBook(),
                targetRange));

        command.putArg("bookView", editorView);
        command.putArg("book", targetSheet.getBook());
        command.putArg("sheet", targetSheet);
        command.putArg("ranges", new CellRange[] { targetRange });

        CallbackEdit callbackEdit = new CallbackEdit(command);

        callbackEdit.setEditCallback(pasteCtrl);

        PasteEdit pasteAction = createPasteAction(callbackEdit);
        PasteOptions options = createPasteOptions(false);

        options.setOption("bookView", bookView);
        options.setOption("sheet", sourceSheet);
        options.setOption("ranges", new CellRange[] { sourceRange });

        options.setUndoNotRedo(true);
        options.setUndoRedo(true);

        pasteAction.execute(options);
    }

    @Override
    protected void applyItem(SheetView bv, CalcDocument sheet, CopySource src) {
        // Null unless the two sheets are the same and sourceRange overlaps the copy source's
        // origin range.
        CellRange intersectRange = intersectRange(sourceRange, src.getOriginRange());
        PasteOptions options = createPasteOptions(false);

        options.setOption("bookView", bv);
        options.setOption("sheet", sheet);

        CellRange bounds = src.getRange();

        EditCommand2 cmd = new EditCommand2(0, getEditKind(
                sheet.getBook(), bounds));

        cmd.putArg("bookView", bv);
        cmd.putArg("book", sheet.getBook());
        cmd.putArg("sheet", sheet);
        // The command and the options each get their own clone of bounds, so neither shares the
        // object returned by src.getRange().
        cmd.putArg("ranges", new CellRange[] { (CellRange) bounds.clone() });

        CallbackEdit callbackEdit = new CallbackEdit(cmd);

        callbackEdit.setEditCallback(src);

        options.setUndoRedo(true);
        options.setUndoNotRedo(true);
        options.setOption("ranges", new CellRange[] { (CellRange) bounds.clone() });

        // exceptRange is set only on the source sheet when sourceRange touches bounds, so the
        // overlap just restored by prepareUndoView is not overwritten; e.g. source A1:B2 and
        // origin B2:C3 give exceptRange B2.
        if (sourceSheet != sheet) {
            // do nothing
        } else {
            if (sourceRange.intersects(bounds)) {
                options.setOption("exceptRange", intersectRange);
            }
        }

        CellRangeEdit pasteAction = createPasteUndoAction(callbackEdit);

        pasteAction.execute(options);

        // Rule lists are restored after the cell paste.
        updateRuleLists();
    }

    /**
     * Replaces rule entries on both sheets: every entry whose range intersects the recorded range
     * is dropped, then the saved left or right items are appended.
     */
    private void updateRuleLists() {
        RangeEntryList sourceRules = sourceSheet.getRangeEntries();
        RangeEntryList targetRules = targetSheet.getRangeEntries();

        // Walks backwards so that removing index i does not shift entries that are still to be
        // checked.
        for (int i = sourceRules.size() - 1; i >= 0; i--) {
            RangeEntry ruleEntry = sourceRules.get(i);

            if (ruleEntry.getRange().intersects(sourceRange)) {
                sourceRules.remove(i);
            }
        }

        for (int i = 0, size = leftItems.size(); i < size; i++) {
            sourceRules.add((RangeEntry) leftItems.get(i));
        }

        for (int i = targetRules.size() - 1; i >= 0; i--) {
            RangeEntry ruleEntry = targetRules.get(i);

            if (ruleEntry.getRange().intersects(targetRange)) {
                targetRules.remove(i);
            }
        }

        for (int i = 0, size = rightItems.size(); i < size; i++) {
            targetRules.add((RangeEntry) rightItems.get(i));
        }
    }

    protected void onTargetRange(CellRange target) {
        // do nothing
    }

    protected PasteOptions createPasteOptions(boolean actual) {
        return new PasteOptions(actual);
    }

    protected PasteEdit createPasteAction(CallbackEdit callbackEdit) {
        return new PasteEdit(callbackEdit);
    }

    protected CellRangeEdit createPasteUndoAction(CallbackEdit callbackEdit) {
        return new EditExecutor(callbackEdit);
    }

    @Override
    protected void applyEdit() {
        editCtrl = new RangeEdit(editorView.getBookPanel(), targetSheet, targetRange,
                false);
    }

    @Override
    protected void onBegin() {
        if (pasteBlocks != null) {
            for (int i = 0; i < pasteBlocks.size(); i++) {
                SheetShapeList targetList = (SheetShapeList) pasteBlocks.get(i);
                CalcDocument sheet = targetList.getSheet();
                SheetShapeList sheetShapeList = new SheetShapeList(sheet, sheet.getShapeContainer());

                sheetShapeList.pasteFrom(targetList, bookView.getBookPanel());

                ShapeRuleTable rules = sourceSheet.getShapeRules();

                for (int j = 0; j < targetList.getShapeCount(); j++) {
                    DrawingShape shape = targetList.getShape(j);

                    if (shape.hasProperty(ruleKey)) {
                        ShapeRule rule = (ShapeRule) shape.getProperty(ruleKey);

                        shape.removeProperty(ruleKey);

                        rules.removeRule(rule.getRuleId());
                    }
                }
            }
        }
    }

    @Override
    protected void onEnd() {
        // Mode 4 restores the source selection and the active cell saved in the constructor; other
        // modes select the target range.
        if (pasteMode == 4) {
            CalcSheetInfo sheetInfo = sourceSheet.getSheetInfo();

            sheetInfo.setSelection(sourceRange);
            sheetInfo.setActiveCell(savedRow, savedCol);
        } else {
            targetSheet.getSheetInfo().setSelection(targetRange);
        }

        SelectionUtil.updateSelection(editorView.getBookPanel(), targetSheet, targetSheet.getSheetInfo(), null);

        // The target sheet is activated and focused after the selection update, so the view shows
        // the restored range.
        targetSheet.getBook().setActiveSheet(targetSheet.getSheetIndex());

        editorView.requestFocus();

        if (linkState != null) {
            RangeSelectionList targetLinks = targetSheet.getLinkSelections();
            RangeSelectionList sourceLinks = sourceSheet.getLinkSelections();

            // find looks up the link selection stored for targetRange, and that match is what gets
            // removed.
            targetLinks.remove(targetLinks.find(targetRange));
            sourceLinks.addAll(linkState.getItems());
        }

        // Requires the target sheet to be a CalcSheet; any other type fails this cast.
        CellStore cs = ((CalcSheet) targetSheet).getCellStore();

        // Both loops call restoreRange on the same CellStore, dependent ranges first, then array
        // ranges.
        if (dependentRanges != null && dependentRanges.length > 0) {
            try {
                for (int l = 0; l < dependentRanges.length; l++) {
                    cs.restoreRange(dependentRanges[l]);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        if (arrayRanges != null && arrayRanges.length > 0) {
            try {
                for (int m = 0; m < arrayRanges.length; m++) {
                    cs.restoreRange(arrayRanges[m]);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // Only for a cross-sheet paste are charts put back on the source sheet; pasteCtrl must be
        // a RangeEdit, and charts and chart shapes are paired by index, so the shape array needs
        // at least as many entries as the chart array.
        if (sourceSheet != targetSheet) {
            RangeEdit rangeEdit = (RangeEdit) pasteCtrl;

            if (rangeEdit.getChartCount() > 0) {
                SelectionGroup sg = sourceSheet.getSelectionGroup();
                SheetShapeList ssl = new SheetShapeList(sourceSheet, sourceSheet.getShapeContainer());

                ChartObject[] charts = rangeEdit.getCharts();
                DrawingShape[] drawingShapes = rangeEdit.getChartShapes();

                for (int i = 0; i < charts.length; i++) {
                    sg.addChart(charts[i]);
                    ssl.addShape(drawingShapes[i]);
                }
            }
        }

        // Row updates cover both ranges because cells changed on both sheets.
        sourceSheet.updateRows(sourceRange.getTopRow(), sourceRange.getBottomRow());
        targetSheet.updateRows(targetRange.getTopRow(), targetRange.getBottomRow());

        refCache.restore();

        // Moves formula references from the target range back to the source range; a
        // SheetException only shows a circular-reference warning, and the Undo/Redo enabled state
        // is still refreshed afterwards.
        try {
            ((CalcSheet) sourceSheet).getReferenceUpdater().moveReferences(sourceSheet, sourceRange,
                    targetSheet, targetRange, true);
        } catch (SheetException e) {
            SelectionUtil.showMessage("ID_MSG_CIRCULAR_REFERENCE_CREATED",
                    JOptionPane.WARNING_MESSAGE);
            e.printStackTrace();
        }

        // Run after all restores, so the enabled state reflects the finished undo.
        UndoEnabledCheck.instance.update();
        RedoEnabledCheck.instance.update();
    }

    /**
     * Reverses what onBegin and onEnd restored: shapes matching each saved block are removed and
     * the source rule table is refreshed for that sheet, and for a cross-sheet paste the paired
     * charts leave the source selection group.
     */
    protected void reapplyPaste() {
        // paste action 재 수행.
        CellRange newRange = null;

        if (sourceSheet == targetSheet) {
            newRange = intersectRange(sourceRange, targetRange);
        }

        if (pasteBlocks != null) {
            for (int i = 0; i < pasteBlocks.size(); i++) {
                SheetShapeList targetList = (SheetShapeList) pasteBlocks.get(i);
                CalcDocument sheet = targetList.getSheet();
                SheetShapeList sheetShapeList = new SheetShapeList(sheet, sheet.getShapeContainer());

                sheetShapeList.removeSameShapes(targetList);

                ShapeRuleTable rules = sourceSheet.getShapeRules();

                rules.refresh(sheet);
            }
        }

        if (sourceSheet != targetSheet) {
            RangeEdit rangeEdit = (RangeEdit) pasteCtrl;

            if (rangeEdit.getChartCount() > 0) {
                SelectionGroup sg = sourceSheet.getSelectionGroup();

                ChartObject[] charts = rangeEdit.getCharts();
                DrawingShape[] drawingShapes = rangeEdit.getChartShapes();

                for (int i = 0; i < charts.length; i++) {
                    sg.removeChart(charts[i], drawingShapes[i]);
                }
            }
        }
    }

    /**
     * Refreshes rows on both sheets, the selection holder and focus, then selects targetRange and
     * activates the target sheet through the view's document set.
     */
    protected void finishRedo() {
        sourceSheet.updateRows(sourceRange.getTopRow(), sourceRange.getBottomRow());
        targetSheet.updateRows(targetRange.getTopRow(), targetRange.getBottomRow());

        selectionHolder.refresh();

        editorView.requestFocus();

        targetSheet.getSheetInfo().setSelection(targetRange);

        SelectionUtil.updateSelection(editorView.getBookPanel(), targetSheet, targetSheet.getSheetInfo(), null);

        editorView.getDocumentSet().setActiveSheet(targetSheet.getSheetIndex());
    }

    public void setArrayRanges(CellRange[] ranges) {
        arrayRanges = ranges;
    }

    public void setDependentRanges(CellRange[] ranges) {
        dependentRanges = ranges;
    }

    public void setPasteBlocks(List list) {
        pasteBlocks = list;
    }

    public void setLinkState(RangeSelectionList selections) {
        this.linkState = selections;
    }

    /**
     * Returns a clone, so callers cannot alter the recorded source range.
     */
    public CellRange[] getSourceRanges() {
        return new CellRange[] { (CellRange) sourceRange.clone() };
    }

    /**
     * Compares by identity with the target sheet only; the source sheet does not match.
     */
    public boolean matchesSheet(CalcDocument sheet) {
        if (sheet == targetSheet) {
            return true;
        }

        return false;
    }

    @Override
    protected void applyRanges(SheetView bookView, CalcDocument targetSheet,
            CellRange[] ranges) {
        EditCommand2 cmd = new EditCommand2(0,
                getEditKind(targetSheet.getBook(), ranges[0]));

        cmd.putArg("bookView", this.bookView);
        cmd.putArg("book", sourceSheet.getBook());
        cmd.putArg("sheet", sourceSheet);
        cmd.putArg("ranges", new CellRange[] { (CellRange) sourceRange.clone() });

        CallbackEdit callbackEdit = new CallbackEdit(cmd);

        callbackEdit.setEditCallback(pasteCtrl);

        PasteEdit pasteAction = createPasteAction(callbackEdit);
        PasteOptions options = createPasteOptions(false);

        options.setOption("bookView", bookView);
        options.setOption("sheet", targetSheet);
        options.setOption("ranges", ranges);
        options.setUndoRedo(true);
        options.setUndoNotRedo(false);

        pasteAction.execute(options);

        onOptionsCreated(options);
    }

    /**
     * Hook called after the redo paste has executed.
     */
    protected void onOptionsCreated(PasteOptions pasteOptions) {
        // do nothing
    }

    /**
     * Returns the overlap of the two ranges, or null when they do not overlap or when the recorded
     * source and target sheets differ (the sheet check uses the fields, not the arguments); e.g.
     * A1:C3 and B2:D4 on one sheet give B2:C3.
     */
    protected CellRange intersectRange(CellRange cur, CellRange paste) {
        CellRange newRange = null;

        if (newRange == null && sourceSheet == targetSheet) {
            if (cur.intersects(paste)) {
                newRange = new CellRange();
                newRange.setIntersection(cur, paste);
            }
        }

        return newRange;
    }

    @Override
    public void undo() {
        // super.undo runs first; when the target range cannot be edited, nothing else runs.
        super.undo();

        CalcDocumentSet bookSet = editorView.getDocumentSet();

        if (SelectionUtil.canEdit(targetSheet.getProtection(), targetRange, bookSet)) {
            // onBegin must precede prepareUndoView so shapes exist again before cells are pasted
            // back, and onEnd comes last because it reads the state restored in between.
            onBegin();
            prepareUndoView();

            if (pasteMode != 4) {
                selectionHolder.setCurrent(selectionInfo);
            }

            // The selection is set to a clone of editCtrl's range before applyItem runs.
            targetSheet.getSheetInfo().setSelection((CellRange) editCtrl.getRange().clone());

            applyItem(editorView, targetSheet, editCtrl);
            onEnd();
        }
    }

    @Override
    public void redo() {
        super.redo();

        // Shapes and charts are removed before the cells are pasted again.
        reapplyPaste();

        if (pasteMode != 4) {
            selectionHolder.setCurrent(selectionInfo);
        }

        applyRanges(editorView, targetSheet, new CellRange[] { targetRange });

        finishRedo();
    }

    public List getLeftItems() {
        return leftItems;
    }

    /**
     * Read by updateRuleLists on every undo.
     */
    public void setLeftItems(List leftItems) {
        this.leftItems = leftItems;
    }

    public List getRightItems() {
        return rightItems;
    }

    public void setRightItems(List rightItems) {
        this.rightItems = rightItems;
    }
}
