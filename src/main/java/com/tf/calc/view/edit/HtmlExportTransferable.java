/*
 * Supplies a selected cell area to the clipboard as HTML, either from a ready string or by
 * rendering it on demand from an edit command. With a command, the first getData call runs
 * exportHtml. That method reads the view, sheet and selected ranges from the command and renders
 * their bounding range through a sheet writer into a resource writer. It stores the text in html,
 * and later calls return it without rendering again.
 */
package com.tf.calc.view.edit;

import com.tf.calc.view.filter.html.write.HtmlExportException;
import com.tf.calc.view.filter.html.write.HtmlResourceWriter;
import com.tf.calc.view.filter.html.write.HtmlSheetWriter;
import com.tf.calc.view.filter.html.write.HtmlWriterFactory;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.util.RangeListUtil;
import com.tf.cvcalc.view.SheetView;
import com.tf.cvcalc.view.edit.ClipboardData;
import com.tf.cvcalc.view.edit.EditCommand2;
import com.tf.cvcalc.view.edit.TransferData;

import java.awt.datatransfer.DataFlavor;
import java.io.IOException;

public class HtmlExportTransferable extends TransferData {
    /**
     * Null until exportHtml succeeds or the string constructor sets it; hasHtml tests exactly
     * this.
     */
    private String html;

    public HtmlExportTransferable(EditCommand2 command) {
        super(command);
    }

    public HtmlExportTransferable(String html) {
        super(null);
        this.html = html;
    }
    
    public DataFlavor getDataFlavor() {
        return ClipboardData.HTML_FLAVOR;
    }

    @Override
    public Object getData() {
        // With no command there is nothing to render, so the given string, possibly null, is
        // returned as it is.
        if (command == null || hasHtml()) {
            return html;
        } else {
            exportHtml();
            return html;
        }
    }

    /** 
     * Execute html export. 
     */
    protected void exportHtml() {
        String resourcePath;
        HtmlResourceWriter resourceWriter;
        HtmlSheetWriter writer;
        CellRange[] selection;

        /* Get clipboard HTML. */
        SheetView sheetView = (SheetView) command.get("bookView");
        CalcDocument sheet = (CalcDocument) command.get("sheet");
        selection = (CellRange[]) command.get("ranges");
        // Several selected ranges are rendered as one: the smallest range enclosing them all.
        CellRange range = RangeListUtil.getBoundingRange(selection);
        resourcePath = System.getProperty("java.io.tmpdir");
        resourceWriter = new HtmlResourceWriter(resourcePath);
        resourceWriter.setResourcePath(sheetView.getPreferences().getString(
            "String Path", null));
        
        writer = (HtmlSheetWriter) HtmlWriterFactory.create(sheet, range, -1);
        try {
            writer.write(resourceWriter);
            html = resourceWriter.getHtml();
        } catch (IOException e) {
            // The wrapped exception leaves a method with no throws clause, so it is unchecked and
            // reaches the caller of getData.
            throw new HtmlExportException("Html export failed !", e);
        }
    }

    protected boolean hasHtml() {
        return html != null;
    }
}
