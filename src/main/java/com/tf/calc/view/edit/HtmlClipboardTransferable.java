/*
 * Places a sheet region on the clipboard as HTML. On the first request for data, generateHtml
 * exports the bounding range of the request's "ranges" attribute from its "sheet" attribute into a
 * new file in the system temp directory. getTransferData then hands out a buffered stream over
 * that file. The file path is kept, so later requests reuse the same file, and isGenerated reports
 * whether one exists.
 */
package com.tf.calc.view.edit;

import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.util.RangeListUtil;
import com.tf.cvcalc.view.edit.EditCommand2;
import com.tf.cvcalc.view.edit.TransferEdit;
import com.tf.calc.view.filter.html.write.HtmlExporter;
import com.tf.calc.view.filter.html.write.HtmlExportException;
import com.tf.calc.view.filter.html.write.HtmlFileWriter;
import com.tf.calc.view.filter.html.write.HtmlSheetWriter;

import java.awt.datatransfer.DataFlavor;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class HtmlClipboardTransferable extends TransferEdit {
	
	/** Html clip를 가진 임시 Html File의 경로와 이름 */
	private String htmlFile;
	
	public HtmlClipboardTransferable(EditCommand2 command) {
		super(command);
	}
	
	public DataFlavor getDataFlavor() {
		return PasteCommandBuilder.htmlFlavor;
	}

	@Override
	public Object getTransferData() {
		// The export runs only once; an export failure throws before a stream is opened.
		if( htmlFile == null ) {
			generateHtml();
		}
		
		try {
		    File file = new File(htmlFile);
		    // The file is only removed when the JVM exits, so each stream handed out can still
		    // read it until then.
		    file.deleteOnExit();
			return new BufferedInputStream(new FileInputStream(file), 8 * 1024); //8K
		} catch (FileNotFoundException fe) {
			fe.printStackTrace();
			return null;
		}
	}	
	
	/**
	 * Sheet를 HTML로 만든다.
	 */
	protected void generateHtml() {
	    try {
    		// Both attributes must already be set on the request; a missing or wrongly typed value
    		// ends in HtmlExportException.
    		CalcDocument sheet = (CalcDocument) request.getAttribute("sheet");
    		CellRange range = RangeListUtil.getBoundingRange((CellRange[]) request.getAttribute("ranges"));
    		
    		// 임시 파일 만들기
			String path = System.getProperty("java.io.tmpdir");
			String fileName = "html_clipboard_" + System.currentTimeMillis() + ".htm";
                	
    		// 실제 데이터를 Html로 export한다.
    		HtmlFileWriter fileWriter = new HtmlFileWriter(2, path, null);
    		fileWriter.setFileName(fileName);
    		HtmlSheetWriter sheetWriter = HtmlExporter.createSheetWriter(sheet, range, -1);
    		
    		// The path is stored before writing, so the catch below must clear it again for a
    		// failed export to be retried.
    		htmlFile = path + "/" + fileName;
    		
            try {
                sheetWriter.write(fileWriter);
            } catch (IOException e) {
                throw new HtmlExportException("Html export failed !", e);
            }
	    } catch (Exception e) {
	        // This catch also receives the HtmlExportException thrown for an IOException, so every
	        // failure leaves htmlFile null and isGenerated false.
	        htmlFile = null;
	        throw new HtmlExportException("Html export failed !", e);
	    }
	}

	protected boolean isGenerated() {
		return ( htmlFile != null );
	}

}
