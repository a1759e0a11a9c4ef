/*
 * Turns one image into a drawing shape and pastes it onto a sheet's shape container. The image
 * comes from the constructor or, failing that, from the delegate as an ImageTransferData. execute
 * calls ensureImage, then initialize, which binds the target view and sheet from the paste options
 * and builds a one-shape SheetShapeList through createEdit. That list is cascaded by refreshEdit
 * and pasted into a list over the sheet's own container while repaint is off. Subclasses change
 * where the shape lands by overriding bindContext and refreshEdit.
 */
package com.tf.calc.view.edit;

import com.tf.calc.ctrl.exception.ControlException;
import com.tf.calc.doc.CalcSheet;
import com.tf.calc.view.CalcViewHost;
import com.tf.common.debug.DebugFlags;
import com.tf.cvcalc.view.CellFormatUtil;
import com.tf.cvcalc.view.edit.EditCommand;
import com.tf.cvcalc.view.edit.EditCommand2;
import com.tf.cvcalc.view.edit.EditDataFlavors;
import com.tf.cvcalc.view.edit.ImageTransferData;
import com.tf.cvcalc.view.edit.SheetEditContext;
import com.tf.drawing.DrawingContext;
import com.tf.drawing.DrawingShape;

import java.awt.Image;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.swing.undo.AbstractUndoableEdit;

/**
 * Image를 붙여 넣을 경우에 처리하는 Edit이다.
 */
public class ImagePasteEdit extends PasteCommand implements EditCommand {
    protected CalcViewHost bookView;
    protected CalcSheet sheet;

    protected BufferedImage image;
    
    protected SheetShapeList sheetEdit;

    private DrawingContext drawingContext;
    
    /**
     * 해당 이미지를 붙여 넣는 Edit을 생성한다.
     * 
     * @param image 붙여 넣고자하는 Image
     */
    public ImagePasteEdit(BufferedImage image) {
	this.image = image;
    }
    
    /**
     * Transferable로부터 Edit을 생성한다.
     * 
     * @param delegate Transferable
     * @throws ControlException Transferable로 부터 Image을 얻을 수 없을 경우.
     */
    public ImagePasteEdit(Transferable delegate) throws ControlException {
	super(delegate);
	// The delegate is cast to ImageTransferData; if it yields no image, construction fails with
	// ControlException instead of leaving a null image.
	image = ((ImageTransferData) this.delegate).getImage();
	
	if (image == null) {
	    throw new ControlException();
	}
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void loadTransferable(Transferable transferable) {
	try {
	    if (transferable.isDataFlavorSupported(EditDataFlavors.IMAGE_FLAVOR)) {
		// Only the image flavor is read; when it is unsupported the delegate stays as it was, and
		// flavor or IO failures are only printed.
		delegate = new ImageTransferData((Image) transferable.getTransferData(
			EditDataFlavors.IMAGE_FLAVOR));
	    }
	} catch (UnsupportedFlavorException exception) {
	    exception.printStackTrace();
	} catch (IOException exception) {
	    exception.printStackTrace();
	}

    }

    /**
     * 지원하는 Format이 없으므로 null을 반환한다.
     */
    @Override
    public String[] getFormats() {
	return null;
    }

    /**
     * undo에 대한 처리를 하지 않는다. <BR>
     * (non-Javadoc)
     * 
     * @see com.tf.calc.view.edit.PasteCommand#prepareUndo()
     */
    @Override
    protected void prepareUndo() {
    }

    /**
     * 이미지가 없으면 delegate로부터 이미지를 얻는다.
     */
    protected void ensureImage() {
	if (image == null) {
	    // Falls back to the delegate only when no image was given, so the delegate must then be an
	    // ImageTransferData.
	    image = ((ImageTransferData) delegate).getImage();
	}
    }

    protected void bindContext(PasteOptions params) {
	bookView = (CalcViewHost) params.getOption("bookView");
	sheet = (CalcSheet) params.getOption("sheet");
	// createEdit reads bookView and sheet, so both must be set before it runs.
	sheetEdit = createEdit();
    }
    
    /**
     * 붙여 넣기 전 context를 얻고 편집 상태를 해제한다.
     */
    protected boolean initialize(PasteOptions params) {
	bindContext(params);
	
	drawingContext = sheet.getShapeContainer().getDrawingContext();
	// Editing on the target sheet's drawing context is switched off before any shape is pasted.
	drawingContext.setEditing(false);
	return true;
    }
    
    /**
     * 붙여 넣기가 끝난 후 호출된다.
     */
    protected void onApplied() {
    }

    protected void onCancelled() {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean execute(PasteOptions params) {
	try {
	    ensureImage();
	    // A null sheetEdit means createImageShape gave no shape; nothing is pasted, yet true is
	    // returned.
	    if (initialize(params) == false || sheetEdit == null) {
		return true;
	    }
	    
	    // Repaint stays off while shapes move; the catch block turns it back on so a failure does
	    // not leave the view frozen.
	    bookView.setRepaintEnabled(false);
	    SheetShapeList targetShapes = new SheetShapeList(sheet, sheet.getShapeContainer());
	    refreshEdit();

	    targetShapes.pasteFrom(sheetEdit, bookView.getActiveView());
	    sheetEdit.setSelected(true);
	    sheetEdit.setCopy(false);
	    bookView.setRepaintEnabled(true);
	    
	    onApplied();
	    
	    return true;
	} catch (Exception e) {
	    if (bookView != null) {
		bookView.setRepaintEnabled(true);
	    }
	    if (DebugFlags.DEBUG) {
		e.printStackTrace();
	    }
	}
	// false is reached only when an exception was thrown.
	return false;
    }

    protected void refreshEdit() {
	if (sheetEdit != null) {
	    sheetEdit.cascadeShapes(bookView.getActiveView(), sheet.getShapeContainer());
	}
    }
    
    protected SheetShapeList createEdit() {
	// The new shape is tied to the sheet and placed at the sheet's default anchor, after
	// prepareDrawing on the sheet.
	DrawingShape shape = CellFormatUtil.createImageShape(image, sheet);
	if (shape != null) {
	    shape.setSheet(sheet);
	    sheet.prepareDrawing();
	    shape.setAnchor(sheet.getDefaultAnchor());
	    
	    // The edit context is built from a keyed bundle holding the view, book, sheet and the new
	    // shape.
	    EditCommand2 content = new EditCommand2(0);
	    content.put("bookView", bookView);
	    content.put("book", bookView.getBook());
	    content.put("sheet", sheet);
	    content.put("shape", shape);
	    
	    SheetEditContext editContext = new SheetEditContext(content);
	    return new SheetShapeList(sheet, editContext.getShapeContainer());
	}
	return null;
    }
    

    /**
     * 개체를 붙여넣는 것이므로 1을 반환한다. <BR>
     * (non-Javadoc)
     * 
     * @see com.tf.calc.view.edit.PasteCommand#getPasteType()
     */
    @Override
    public int getPasteType() {
	// The other pastes in this package return 0 (ContextImageEdit) and 42 (RangeImagePasteEdit).
	return 1;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public AbstractUndoableEdit getUndoableEdit() {
	return null;
    }
}
