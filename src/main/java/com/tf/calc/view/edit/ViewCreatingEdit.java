package com.tf.calc.view.edit;

import com.tf.calc.view.SheetEditView;
import com.tf.cvcalc.view.ViewPanel;
import com.tf.cvcalc.view.edit.BaseEdit;
import com.tf.cvcalc.view.edit.EditCommand2;

/**
 * Edit 수행해서 view에 대한 변경 처리같은 작업을 하는 BaseEdit 클래스.
 * view를 생성하는 작업을 하도록 한다.
 */
public class ViewCreatingEdit extends BaseEdit {
    /**
     * 생성자.
     * 
     * @param command
     *            EditCommand2 객체.
     */
    public ViewCreatingEdit(EditCommand2 command) {
      super(command);
    }
    
    /**
     * {@inheritDoc}
     * <p>
     * EditView객체를 생성하는 구현을 하도록 한다.
     * </p>
     */
    protected ViewPanel createView() {
        // Returns a new SheetEditView on every call; nothing is cached between calls.
        return new SheetEditView();
    }
}
