/*
 * Builds the ordered list of edits for a paste request and stores it as the EditBase array
 * actions. A CallbackEdit comes first, then edits chosen by the target's selection type, and a
 * ViewCreatingEdit last. The static block creates the clipboard flavors once, when the class
 * loads.
 */
package com.tf.calc.view.edit;

import com.tf.cvcalc.ctrl.CtrlUtil;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.util.RangeListUtil;
import com.tf.cvcalc.view.edit.EditBase;
import com.tf.cvcalc.view.edit.EditCommand2;
import com.tf.cvcalc.view.edit.EditRequest;
import com.tf.cvcalc.view.edit.FillEdit;
import com.tf.cvcalc.view.edit.InsertEdit;

import java.awt.datatransfer.DataFlavor;
import java.util.LinkedList;
import java.util.List;

public class PasteCommandBuilder extends EditRequest {
	
	public PasteCommandBuilder(EditCommand2 command) {
		super(command);
	}

	public static DataFlavor htmlFlavor;
	
	static {
		// If creating a DataFlavor throws, the error is only printed and htmlFlavor can be left
		// null.
		try {
			String mime = "application/x-java-jvm-local-objectref; class=" + CallbackEdit.class.getName();
			localFlavor = new DataFlavor(mime, 
					"Acme Calc Internal Clipboard Data", 
					EditRequest.class.getClassLoader());

			mime = "text/html; charset=utf-8; class=java.io.InputStream";
			htmlFlavor = new DataFlavor(mime, "Acme Calc html inputstream data");
		} catch(Exception e) {
            e.printStackTrace();
		}
	}
	
	
	protected void buildCommands() {
		List edits = new LinkedList();
		
		CallbackEdit cbEdit = new CallbackEdit(command);
		edits.add(cbEdit);
		CalcDocument sheet = (CalcDocument)command.get("sheet");
		CellRange[] ranges = (CellRange[])command.get("ranges");
		CellRange selected = RangeListUtil.getBounds(ranges);
		
		// The type is computed from the range RangeListUtil.getBounds returns for all selected
		// ranges. Types other than 0 and 1 add nothing between the first and last edits.
		int type = CtrlUtil.getSelectionType(sheet, selected);
		
		switch(type) {
		case 0:
			edits.add(new HtmlExportTransferable(command));
			edits.add(new FillEdit(command));
			break;
			
		case 1:
			edits.add(new HtmlClipboardTransferable(command));
			edits.add(new InsertEdit(command));
			break;
			
		default:
		}
		
		ViewCreatingEdit vcEdit = new ViewCreatingEdit(command);
		edits.add(vcEdit);
		
		EditBase[] converted = new EditBase[edits.size()];
		
		// The order of the LinkedList becomes the order of actions.
		for(int i=0; i<converted.length; i++) {
			converted[i] = (EditBase)edits.get(i);
		}
		
		this.actions = converted;
	}
}
