package com.tf.calc.view.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tf.calc.doc.CalcSheet;
import com.tf.calc.view.CalcInputEvent;
import com.tf.calc.view.CalcResourceAnchor;
import com.tf.calc.view.CalcViewHost;
import com.tf.calc.view.SwingTests;
import com.tf.calc.view.action.CopyAction;
import com.tf.calc.view.action.EditPasteAction;
import com.tf.calc.view.action.RedoAction;
import com.tf.calc.view.action.UndoAction;
import com.tf.cvcalc.doc.CalcSheetInfo;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.CellRecord2;
import com.tf.cvcalc.doc.util.CellContent;
import com.tf.cvcalc.view.CalcApplication;
import com.tf.drawing.DrawingShape;
import com.tf.drawing.ImageShape;

import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The jobs of pictures and shapes on a sheet and of the HTML clipboard, through the Edit actions.
 */
public class ShapePasteTest {
    private CalcResourceAnchor window;
    private CalcViewHost host;
    private CalcInputEvent pane;
    private CalcSheet sheet;

    private void open() throws Exception {
	SwingUtilities.invokeAndWait(new Runnable() {
	    public void run() {
		window = CalcApplication.getInstance().newBook();
		pane = window.getEditorController();
		host = (CalcViewHost) window.getBookView();
		sheet = (CalcSheet) host.getDocument();
	    }
	});
    }

    /** Runs an action on the event thread. */
    private void run(final Runnable action) throws Exception {
	SwingUtilities.invokeAndWait(action);
    }

    private void paste(final CellRange target) throws Exception {
	run(new Runnable() {
	    public void run() {
		// With no target the current selection is kept, which may be a selected shape.
		if (target != null) {
		    pane.select(new CalcSheetInfo(sheet.getSheetIndex(), target));
		}
		EditPasteAction.paste(host, null);
	    }
	});
    }

    private void copy(final int operation, final CellRange range) throws Exception {
	run(new Runnable() {
	    public void run() {
		// With no range the current selection is copied, which may be selected shapes.
		if (range != null) {
		    pane.select(new CalcSheetInfo(sheet.getSheetIndex(), range));
		}
		CopyAction.copy(host, operation);
	    }
	});
    }

    private void press(final int id, final int x, final int y) throws Exception {
	run(new Runnable() {
	    public void run() {
		pane.dispatchEvent(new MouseEvent(pane, id, 0, InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false,
			MouseEvent.BUTTON1));
	    }
	});
    }

    private void action(final javax.swing.Action action) throws Exception {
	run(new Runnable() {
	    public void run() {
		action.actionPerformed(null);
	    }
	});
    }

    private static void clip(final DataFlavor flavor, final Object data) {
	Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new Transferable() {
	    public DataFlavor[] getTransferDataFlavors() {
		return new DataFlavor[] { flavor };
	    }

	    public boolean isDataFlavorSupported(DataFlavor f) {
		return flavor.equals(f);
	    }

	    public Object getTransferData(DataFlavor f) throws UnsupportedFlavorException {
		if (!flavor.equals(f)) {
		    throw new UnsupportedFlavorException(f);
		}
		return data;
	    }
	}, null);
    }

    private DrawingShape shape(int index) {
	return sheet.getShapeContainer().getShape(index);
    }

    private Rectangle bounds(int index) {
	return ((CellRecord2) shape(index).getAnchor()).getBounds();
    }

    /**
     * Allows 1 pixel of difference in position and 2 in size.
     */
    private static void near(Rectangle expected, Rectangle actual) {
	assertTrue(expected + " ~ " + actual, Math.abs(expected.x - actual.x) <= 1 && Math.abs(expected.y - actual.y) <= 1
		&& Math.abs(expected.width - actual.width) <= 2 && Math.abs(expected.height - actual.height) <= 2);
    }

    private Object value(int row, int column) {
	CellContent content = sheet.getCellContent(row, column);
	return content == null ? null : content.getValue();
    }

    /** Pastes a picture of another program: at the active cell, its own size; undo takes it off. */
    private Rectangle pastePicture() throws Exception {
	clip(DataFlavor.imageFlavor, new BufferedImage(90, 50, BufferedImage.TYPE_INT_RGB));
	paste(new CellRange(2, 2, 2, 2));
	assertEquals(1, sheet.getShapeContainer().getShapeCount());
	assertTrue(shape(0) instanceof ImageShape);
	// Bounds of the anchor's top-left cell: the picture must start there at its own 90 x 50 size.
	Rectangle at = new CellRecord2(sheet, ((CellRecord2) shape(0).getAnchor()).getCellValue()).getBounds();
	near(new Rectangle(at.x, at.y, 90, 50), bounds(0));
	assertEquals(new CellRange(2, 2, 2, 2).getFirstRow(), ((CellRecord2) shape(0).getAnchor()).getCellValue()
		.getFirstRow());
	return bounds(0);
    }

    @Test
    public void aPictureOfTheClipboardPastesAtTheSelectionAndUndoRemovesIt() throws Exception {
	open();
	pastePicture();
	action(UndoAction.INSTANCE);
	assertEquals(0, sheet.getShapeContainer().getShapeCount());
	action(RedoAction.INSTANCE);
	assertEquals(1, sheet.getShapeContainer().getShapeCount());
    }

    @Test
    public void aCopiedPicturePastesAtACellAndCascadesWhenPastedAgain() throws Exception {
	open();
	Rectangle first = pastePicture();
	Rectangle onScreen = pane.getBounds(shape(0).getAnchor());
	press(MouseEvent.MOUSE_PRESSED, onScreen.x + 5, onScreen.y + 5);
	press(MouseEvent.MOUSE_RELEASED, onScreen.x + 5, onScreen.y + 5);
	assertEquals(1, sheet.getSelectedShapes().getShapeCount());
	copy(0, null);
	Rectangle cell = pane.getCellBounds(new CellRange(9, 4, 9, 4));
	press(MouseEvent.MOUSE_PRESSED, cell.x + 3, cell.y + 3);
	assertEquals(0, sheet.getSelectedShapes().getShapeCount());
	paste(null);
	assertEquals(2, sheet.getShapeContainer().getShapeCount());
	// The click on J10 dropped the shape selection, so this paste anchors at that cell.
	assertEquals(9, ((CellRecord2) shape(1).getAnchor()).getCellValue().getFirstRow());
	assertEquals(4, ((CellRecord2) shape(1).getAnchor()).getCellValue().getFirstCol());
	paste(null);
	paste(null);
	// Later pastes of the same picture step 15 pixels right and down from the copied picture, not
	// from the cell it was last pasted at.
	near(new Rectangle(first.x + 15, first.y + 15, first.width, first.height), bounds(2));
	near(new Rectangle(first.x + 30, first.y + 30, first.width, first.height), bounds(3));
    }

    @Test
    public void aPictureMovesByDragAndGoesWithDelete() throws Exception {
	open();
	Rectangle first = pastePicture();
	Rectangle onScreen = pane.getBounds(shape(0).getAnchor());
	press(MouseEvent.MOUSE_PRESSED, onScreen.x + 5, onScreen.y + 5);
	// The drag moves by 40 and 60 pixels from the press point, and the picture moves by exactly
	// that.
	press(MouseEvent.MOUSE_DRAGGED, onScreen.x + 45, onScreen.y + 65);
	press(MouseEvent.MOUSE_RELEASED, onScreen.x + 45, onScreen.y + 65);
	near(new Rectangle(first.x + 40, first.y + 60, first.width, first.height), bounds(0));
	action(UndoAction.INSTANCE);
	near(first, bounds(0));
	run(new Runnable() {
	    public void run() {
		// Delete removes the selected picture left selected by the drag; undo brings it back.
		pane.dispatchEvent(new KeyEvent(pane, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED));
	    }
	});
	assertEquals(0, sheet.getShapeContainer().getShapeCount());
	action(UndoAction.INSTANCE);
	assertEquals(1, sheet.getShapeContainer().getShapeCount());
    }

    @Test
    public void aPictureFarDownTheSheetPastesAtItsCellAndMovesByTheDrag() throws Exception {
	open();
	clip(DataFlavor.imageFlavor, new BufferedImage(90, 50, BufferedImage.TYPE_INT_RGB));
	// Row 7000 checks that anchoring and dragging still match the cell far below the first screen.
	paste(new CellRange(7000, 2, 7000, 2));
	assertEquals(7000, ((CellRecord2) shape(0).getAnchor()).getCellValue().getFirstRow());
	Rectangle first = bounds(0);
	Rectangle onScreen = pane.getBounds(shape(0).getAnchor());
	press(MouseEvent.MOUSE_PRESSED, onScreen.x + 5, onScreen.y + 5);
	press(MouseEvent.MOUSE_DRAGGED, onScreen.x + 45, onScreen.y + 25);
	press(MouseEvent.MOUSE_RELEASED, onScreen.x + 45, onScreen.y + 25);
	near(new Rectangle(first.x + 40, first.y + 20, first.width, first.height), bounds(0));
    }

    @Test
    public void picturesOverCopiedCellsGoAlongAndMoveWithACut() throws Exception {
	open();
	pastePicture();
	sheet.setCellContent(1, 1, new CellContent(Double.valueOf(5), (short) 0));
	copy(0, new CellRange(0, 0, 9, 5));
	paste(new CellRange(20, 1, 20, 1));
	assertEquals(5.0, value(21, 2));
	assertEquals(2, sheet.getShapeContainer().getShapeCount());
	assertEquals(22, ((CellRecord2) shape(1).getAnchor()).getCellValue().getFirstRow());
	assertEquals(3, ((CellRecord2) shape(1).getAnchor()).getCellValue().getFirstCol());
	action(UndoAction.INSTANCE);
	assertEquals(1, sheet.getShapeContainer().getShapeCount());
	// The picture at C3 lies inside A1:F10, so it follows the cells. A copy to B21 puts a second
	// one at D23 (row 2 + 20, column 2 + 1), while a cut to A41 moves the only one to row 42.
	copy(1, new CellRange(0, 0, 9, 5));
	paste(new CellRange(40, 0, 40, 0));
	assertEquals(1, sheet.getShapeContainer().getShapeCount());
	assertEquals(42, ((CellRecord2) shape(0).getAnchor()).getCellValue().getFirstRow());
	action(UndoAction.INSTANCE);
	assertEquals(2, ((CellRecord2) shape(0).getAnchor()).getCellValue().getFirstRow());
	assertEquals(1, sheet.getShapeContainer().getShapeCount());
    }

    @Test
    public void copiedCellsGoToTheClipboardAsAnHtmlTable() throws Exception {
	open();
	sheet.setCellContent(0, 0, new CellContent(Double.valueOf(12), (short) 0));
	sheet.setCellContent(2, 2, new CellContent("a<b", (short) 0));
	copy(0, new CellRange(0, 0, 2, 2));
	String html = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null).getTransferData(
		DataFlavor.allHtmlFlavor);
	// The "<" of a text cell is escaped as &lt; in the HTML table.
	assertTrue(html, html.contains("<table>") && html.contains(">12</td>") && html.contains(">a&lt;b</td>"));
    }

    @Test
    public void anHtmlTablePastesWithItsFormatsAndUndoes() throws Exception {
	open();
	clip(DataFlavor.allHtmlFlavor, "<table><tr><td>1</td><td><b>x</b></td></tr></table>");
	paste(new CellRange(1, 1, 1, 1));
	assertEquals(1.0, value(1, 1));
	assertEquals("x", value(1, 2));
	// The <b> of the pasted cell becomes a bold format.
	assertTrue(sheet.getCharFormat(sheet.getCellFormat(1, 2)).isBold());
	action(UndoAction.INSTANCE);
	assertEquals(null, value(1, 2));
	action(RedoAction.INSTANCE);
	assertEquals("x", value(1, 2));

	clip(DataFlavor.allHtmlFlavor, "<html><head><title>t</title></head><body><p>Sales</p><table><tr>"
		+ "<td colspan=2 style=\"background-color:#ff0000;text-align:center\">wide</td></tr></table></body></html>");
	// Text before the table becomes its own row, "Sales" at B6, and the table follows on row 7.
	// colspan merges B7:C7 and the background becomes the fill.
	paste(new CellRange(5, 1, 5, 1));
	assertEquals("Sales", value(5, 1));
	assertEquals(0xff0000, sheet.getCellFormat(6, 1).getFillColor());
	assertEquals(new CellRange(6, 1, 6, 2), sheet.getMergedCells().getMergedRange(6, 2));
	sheet.getCellStore().merge(new CellRange(10, 2, 10, 3));
	// The clipboard still holds the "Sales" table. Pasted at B11 its area spans columns B and C
	// and covers only part of the merge C11:D11, so it is refused.
	assertEquals("This operation requires the merged cells to be identically sized.", refusal(new CellRange(
		10, 1, 10, 1)));
    }

    /** Runs a paste that shows a message, and returns the message after closing it. */
    private String refusal(final CellRange target) throws Exception {
	return SwingTests.message(new Runnable() {
	    public void run() {
		pane.select(new CalcSheetInfo(sheet.getSheetIndex(), target));
		EditPasteAction.paste(host, null);
	    }
	});
    }
}
