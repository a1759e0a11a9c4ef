package com.tf.calc.view.edit;

import com.tf.calc.ctrl.edit.CopySource;
import com.tf.cvcalc.view.edit.CellEdit;
import com.tf.cvcalc.view.edit.EditCommand2;

/**
 * 셀 편집 수행 후에 call back을 받아야 할 때 쓴다.
 * 예 : 셀 내용을 수정 한 후에 formula reference selector 수행해야 할때 등
 * 
 */
public class CallbackEdit extends CellEdit {
    
    /**
     * Stays null until setEditCallback is called; getEditCallback returns whatever was last set,
     * including null.
     */
    private CopySource editCallback;

    public CallbackEdit(EditCommand2 command) {
        super(command);
    }
    
    public void setEditCallback(CopySource editCallback) {
        this.editCallback = editCallback;
    }
    
    public CopySource getEditCallback() {
        return this.editCallback;
    }

}
