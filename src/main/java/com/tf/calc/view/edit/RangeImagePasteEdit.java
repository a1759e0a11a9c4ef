package com.tf.calc.view.edit;

import com.tf.calc.ctrl.exception.ControlException;
import com.tf.calc.doc.CalcSheet;
import com.tf.calc.view.CalcViewHost;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.view.edit.EditCommand;

import java.awt.datatransfer.Transferable;
import java.awt.image.BufferedImage;

/**
 * Image를 지정한 range 위치에 붙여 넣을 경우에 처리하는 Edit이다.
 */
public class RangeImagePasteEdit extends ImagePasteEdit implements EditCommand{
    
    private CellRange[] ranges;
    
    /**
     * 해당 이미지를 붙여 넣는 Edit을 생성한다.
     * 
     * @param image 붙여 넣고자하는 Image
     */
    public RangeImagePasteEdit(BufferedImage image) {
	super(image);
	
    }
    
    /**
     * Transferable로부터 Edit을 생성한다.
     * 
     * @param transferable Transferable
     * @throws ControlException Transferable로 부터 Image을 얻을 수 없을 경우.
     */
    public RangeImagePasteEdit(Transferable transferable)
	    throws ControlException {
	super(transferable);
    }
    
    @Override
    protected void bindContext(PasteOptions params) {
	bookView = (CalcViewHost) params.getOption("bookView");
	sheet = (CalcSheet) params.getOption("sheet");
	// ranges must hold at least one CellRange because refreshEdit reads ranges[0].
	ranges = (CellRange[]) params.getOption("ranges");
	sheetEdit = createEdit();
    }
    
    @Override
    protected void refreshEdit() {
	if (sheetEdit != null) {
	    // Places the image at the top-left cell of the first range only, instead of cascading it.
	    sheetEdit.moveShapes(bookView.getActiveView(), ranges[0].getStartRow(), ranges[0].getStartCol(), false);
	}
    }
    /**
     * 42를 반환한다.
     * <BR>(non-Javadoc)
     * @see com.tf.calc.view.edit.PasteCommand#getPasteType()
     */
    @Override
    public int getPasteType() {
	return 42;
    }
}
