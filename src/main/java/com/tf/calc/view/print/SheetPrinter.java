/*
 * Supplies the calc-specific pieces AbstractSheetPrinter asks for: shared singleton actions for
 * print, preview and export, and a PrintHelper and PrintRenderer built per sheet view. Both the
 * helper and the renderer receive a fresh RenderSupport and take their scale from the sheet view
 * being printed.
 */
package com.tf.calc.view.print;

import com.tf.calc.view.RenderSupport;
import com.tf.calc.view.action.ExportAction;
import com.tf.calc.view.action.PrintAction;
import com.tf.calc.view.action.PrintPreviewAction;
import com.tf.common.abs.DisplayContext;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.view.BookView;
import com.tf.cvcalc.view.SheetView;
import com.tf.cvcalc.view.print.AbstractSheetPrinter;
import com.tf.cvcalc.view.print.PageSetup;
import com.tf.cvcalc.view.print.PrintException;
import com.tf.cvcalc.view.print.PrintHelper;
import com.tf.cvcalc.view.print.PrintRenderer;
import com.tf.cvcalc.view.ui.SheetUI;

import java.awt.Graphics;

import javax.swing.Action;

/**
 * Calc 시트 인쇄에 쓰이는 action, helper와 renderer를 제공한다.
 */
public class SheetPrinter extends AbstractSheetPrinter {

    public SheetPrinter(BookView p_bookView, PageSetup p_pageSetup, DisplayContext p_display) throws PrintException {
	super(p_bookView, p_pageSetup, p_display);
    }
    /**
     * {@inheritDoc}
     */
    protected Action getPrintAction() {
	return PrintAction.INSTANCE;
    }
    
    /**
     * {@inheritDoc}
     */
    protected Action getPrintPreviewAction() {
	return PrintPreviewAction.INSTANCE;
    }
    
    /**
     * {@inheritDoc}
     */
    protected PrintHelper createPrintHelper(SheetView p_sheetView, CalcDocument p_book){
	// The helper covers only the sheet shown in the given sheet view, at that view's scale.
	return new PrintHelper(p_book, p_sheetView.getSheet(), true, p_sheetView.getScale(), new RenderSupport());
    }
    
    /**
     * {@inheritDoc}
     */
    protected PrintRenderer createPrintRenderer(Graphics p_g, SheetView p_sheetView, SheetUI p_ui){
	// bookView and pageSetup are inherited fields; the renderer draws to the given Graphics with
	// the page settings of the current setup.
	return new PrintRenderer(bookView.getBook(), null, null, pageSetup.getPageSettings(), p_g, p_sheetView.getScale(), 
		bookView, p_ui, p_sheetView, new RenderSupport());
    }
    
    /**
     * {@inheritDoc}
     */
    protected Action getExportAction(){
	return ExportAction.INSTANCE;
    }

}
