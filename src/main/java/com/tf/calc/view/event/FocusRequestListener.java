package com.tf.calc.view.event;

import com.tf.calc.view.CalcResourceAnchor;
import com.tf.cvcalc.view.SheetView;
import com.tf.xcom.clipart.event.ClipartAdapter;
import com.tf.xcom.clipart.event.ClipartEvent;

/**
 * 이벤트가 오면 sheet view에 포커스를 요청하는 리스너
 */
public class FocusRequestListener extends ClipartAdapter {
    
    private CalcResourceAnchor view;
    
    /**
     * 이벤트 리스너 생성
     * 
     * @param p_view 
     */
    public FocusRequestListener(CalcResourceAnchor p_view) {
	view = p_view;
    }
    
    /**
     * sheet view가 있으면 포커스를 요청한다.
     */
    public void onActivated(ClipartEvent p_event) {
	// getSheetView can return null, and then the event is ignored.
	SheetView sheetView = view.getSheetView();
	if(sheetView != null){
	    sheetView.requestFocus();
	}
    }
}
