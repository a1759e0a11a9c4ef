/*
 * Keeps chart shapes registered with the book's formula calculator across drawing undo and redo.
 * Each attach or reattach hook runs the inherited step and then adds the shape's chart link, and
 * each detach or redetach hook runs the inherited step and then removes it. The link is found only
 * when the target's shape is a CalcDocument2 whose model is a ChartLink. The book comes from the
 * drawing view reached through the stored undo support.
 */
package com.tf.calc.view.undo;

import com.tf.calc.doc.CalcBook;
import com.tf.calc.doc.ChartLink;
import com.tf.cvcalc.doc.CalcDocument2;
import com.tf.cvcalc.doc.ShapeModel;
import com.tf.drawing.DrawingHost;
import com.tf.drawing.DrawingShape;
import com.tf.drawing.undo.DrawingUndoEdit;

public class ShapeEditUndoableEdit extends DrawingUndoEdit {
    /**
     * Both chart helpers pass this to CalcUndoSupport.viewOf to reach the book.
     */
    final CalcUndoSupport undoSupport;
    
    public ShapeEditUndoableEdit(CalcUndoSupport undoSupport, DrawingHost undoState) {
        super(undoSupport, undoState);
        
        this.undoSupport = undoSupport;
    }

    /**
     * Remove the chart from the formula calculator.
     */
    private void removeChartLink() {
        DrawingShape shape = this.target.getShape();
        // Other shapes, or models that are not a ChartLink, are skipped, so the calculator is left
        // unchanged.
        if (shape instanceof CalcDocument2) {
            ShapeModel shapeModel = ((CalcDocument2) shape).getModel();
            if (shapeModel instanceof ChartLink) {
                // remove the chart from recalculation
                CalcBook book = (CalcBook) CalcUndoSupport.viewOf(undoSupport).getDrawingView().getBook();
                book.getFormulaCalculator().removeChartLink((ChartLink) shapeModel);
            }
        }
    }

    /**
     * Add the chart to the formula calculator.
     */
    private void addChartLink() {
        DrawingShape shape = this.target.getShape();
        if (shape instanceof CalcDocument2) {
            ShapeModel shapeModel = ((CalcDocument2) shape).getModel();
            if (shapeModel instanceof ChartLink) {
                CalcBook book = (CalcBook) CalcUndoSupport.viewOf(undoSupport).getDrawingView().getBook();
                book.getFormulaCalculator().addChartLink((ChartLink) shapeModel);
            }
        }
    }
    
    @Override
    protected void attachChart() {
        super.attachChart();
        addChartLink();
    }

    @Override
    protected void detachChart() {
        super.detachChart();
        removeChartLink();
    }
    
    @Override
    protected void reattachChart() {
        super.reattachChart();
        addChartLink();
    }

    @Override
    protected void redetachChart() {
        super.redetachChart();
        removeChartLink();
    }

}
