package com.tf.calc.view.edit;

import com.tf.calc.ctrl.exception.ControlException;
import com.tf.calc.ctrl.state.EditPermission;
import com.tf.calc.doc.CalcSheet;
import com.tf.calc.view.CalcViewHost;
import com.tf.calc.view.util.SelectionUtil;
import com.tf.common.debug.DebugFlags;
import com.tf.cvcalc.view.edit.EditCommand;
import com.tf.cvcalc.view.edit.SheetEditContext;
import com.tf.drawing.DrawingContext;

import java.awt.datatransfer.Transferable;

import javax.swing.undo.AbstractUndoableEdit;

/**
 * SheetEditContext의 도형을 꺼내어 현재 view의 sheet에 붙여 넣는다.
 */
public class ContextImageEdit extends PasteCommand implements EditCommand{
    
    /**
     * Source side, set by prepareContext from the SheetEditContext delegate.
     */
    protected CalcViewHost bookView;
    protected CalcSheet sheet;
    protected SheetShapeList editContext;
    
    /**
     * Target side, set by bindContext from the paste options.
     */
    protected CalcViewHost view; //activated view
    protected CalcSheet activeSheet;
    protected SheetShapeList pendingEdit;
    
    protected DrawingContext drawingState;
    
    /**
     * SheetEditContext를 delegate로 설정한다.
     * 
     * @param editContext SheetEditContext
     */
    public ContextImageEdit(SheetEditContext editContext) {
	this.delegate = editContext;
    }
    
    /**
     * Transferable로부터 생성한다.
     * 
     * @param delegate
     * @throws ControlException 
     */
    public ContextImageEdit(Transferable delegate) throws ControlException {
	super(delegate);
    }

    /**
     * 지원하지 않으며 항상 IllegalStateException을 던진다.
     */
    @Override
    protected void loadTransferable(Transferable transferable) {
	throw new IllegalStateException("Not Used !");
    }

    /**
     * Format 지원 안함.
     */
    @Override
    public String[] getFormats() {
	return null;
    }

    /**
     * undo에 대한 처리를 하지 않는다.
     * <BR>(non-Javadoc)
     * @see com.tf.calc.view.edit.PasteCommand#prepareUndo()
     */
    @Override
    protected void prepareUndo() {
    }
    
    /**
     * delegate인 SheetEditContext로부터 view, sheet와 도형 목록을 얻는다.
     */
    protected void prepareContext() {
	// prepareContext must run before initialize, which reads bookView for the edit-disabled
	// message.
	bookView = (CalcViewHost) ((SheetEditContext) this.delegate).getView();
	sheet = (CalcSheet) ((SheetEditContext) this.delegate).getSheet();
	editContext = new SheetShapeList(sheet, ((SheetEditContext) this.delegate).getShapeContainer());
    }
    
    /**
     * option에서 붙여 넣을 view와 sheet를 얻고 붙여 넣을 도형을 꺼낸다.
     * @param params
     */
    protected void bindContext(PasteOptions params) {
	view = (CalcViewHost) params.getOption("bookView");
	activeSheet = (CalcSheet) params.getOption("sheet");
	// view must be non-null here because its active view is passed to extractAll.
	pendingEdit = editContext.extractAll(view.getActiveView(), true);
    }
    
    /**
     * paste전, 상태를 수정한다.
     * 
     * @param params
     * @return 편집할 수 없으면 false
     */
    protected boolean initialize(PasteOptions params) {
	// When editing is not allowed nothing is bound, so view and pendingEdit keep their previous
	// values.
	if (!EditPermission.isEditable()) {
	    //전제 조건 불만족
	    SelectionUtil.showEditDisabledMessage(bookView.getBook());
	    return false;
	}
	bindContext(params);
	
	drawingState = activeSheet.getShapeContainer().getDrawingContext(); 
        drawingState.setEditing(false);
        
	return true;
    }

    /**
     * 붙여 넣기후 view를 repaint한다. 
     */
    protected void repaintView() {
	view.repaint();
    }

    protected void onCancelled() {
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean execute(PasteOptions params) {
	try {
	    prepareContext();
	    if (initialize(params)) {
		if (params.isUndoRequired()) {
		    prepareUndo();
		}

		// Repainting stays off while shapes are moved and pasted; the catch block turns it back on
		// if anything throws.
		view.setRepaintEnabled(false);
		
		SheetShapeList targetShapes = new SheetShapeList(activeSheet, activeSheet.getShapeContainer());
		// Runs before pasteFrom so pendingEdit is already adjusted against the target container
		// when its shapes are copied.
		refreshEdit();
		
		// The source view comes from bookView, the delegate's view, not from the target view.
		targetShapes.pasteFrom(pendingEdit, bookView.getActiveView());
		pendingEdit.setSelected(true);
		
		view.setRepaintEnabled(true);
		repaintView();
	    }
	    // Also returns true when editing is refused; false only means an exception was caught.
	    return true;
	} catch (Exception e) {
	    if (view != null) {
		view.setRepaintEnabled(true);
	    }
	    if(DebugFlags.DEBUG) {
		e.printStackTrace();
	    }
	}
	return false;
    }

    protected void refreshEdit() {
	pendingEdit.cascadeShapes(
		view.getActiveView(),
		activeSheet.getShapeContainer());
    }
    
    
    /**
     * 0을 반환한다.
     * <BR>(non-Javadoc)
     * @see com.tf.calc.view.edit.PasteCommand#getPasteType()
     */
    @Override
    public int getPasteType() {
	return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public AbstractUndoableEdit getUndoableEdit() {
	return null;
    }
}
