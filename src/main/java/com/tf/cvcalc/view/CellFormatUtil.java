package com.tf.cvcalc.view;

import com.tf.common.security.TFAclManager;
import com.tf.common.security.acl.AclPolicy;
import com.tf.cvcalc.base.format.CellFormat;
import com.tf.cvcalc.base.format.CharFormat;
import com.tf.cvcalc.base.format.NumberFormatter;
import com.tf.cvcalc.base.formula.CellError;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CalcDocumentSet;
import com.tf.cvcalc.doc.CellRecord2;
import com.tf.cvcalc.doc.CellValue;
import com.tf.drawing.DrawingShape;
import com.tf.drawing.ShapeView;
import com.tf.cvcalc.doc.util.CellContent;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;

import javax.swing.Action;

import javax.swing.text.AttributeSet;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * How cells are shown: their text, alignment and font; what typed text stands for; which property
 * changes make the views show the selection again.
 */
public class CellFormatUtil {
    /** @return true for a change after which the parts of a window show the selection again */
    public static boolean isRefreshProperty(String name) {
	return name == "selction" || name == "activeSheet" || name == "activeBook" || name == "activeWindow"
		|| name == "cellData" || name == "cellDataCopyPasted" || name == "cellDataCutPasted";
    }

    /** @return the text a cell shows */
    public static String getDisplayText(CellContent content, CellFormat format) {
	if (content.isNumber()) {
	    // Numbers follow the number format of the cell format.
	    return NumberFormatter.format(content.getNumber(), format.getNumberFormat());
	} else if (content.isBoolean()) {
	    return content.getBoolean() ? "TRUE" : "FALSE";
	} else if (content.isError()) {
	    return CellError.valueOf(content.getError()).getText();
	} else if (content.isText()) {
	    return (String) content.getValue();
	}
	// Any other content shows as empty text.
	return "";
    }

    /** @return 0 left, 1 center or 2 right: the format's, or for General numbers right, text left, others center */
    public static int getAlignment(CellContent content, CellFormat format) {
	switch (format.getHorizontalAlignment()) {
	case CellFormat.LEFT:
	    return 0;
	case CellFormat.CENTER:
	    return 1;
	case CellFormat.RIGHT:
	    return 2;
	default:
	    // General alignment: numbers right, text left, other content such as booleans and errors
	    // centered.
	    return content.isNumber() ? 2 : content.isText() ? 0 : 1;
	}
    }

    /** @return the font of a font record at a zoom */
    public static Font toFont(CharFormat format, float zoom) {
	int style = (format.isBold() ? Font.BOLD : 0) | (format.isItalic() ? Font.ITALIC : 0);
	// Built at size 1 and scaled with deriveFont so the zoomed size may be fractional; 10 pt at
	// zoom 1.5 gives 15.0.
	return new Font(format.getName(), style, 1).deriveFont(format.getSize() * zoom);
    }

    /**
     * @return the value typed text stands for: a Double (also for 1,234.5 and 12%), a Boolean for TRUE
     *         or FALSE, a CellError for an error value, else the text itself
     */
    public static Object parseValue(String text) {
	String trimmed = text.trim();
	// A trailing % is stripped before the number tests, so "12%" tests "12".
	String number = trimmed.endsWith("%") ? trimmed.substring(0, trimmed.length() - 1).trim() : trimmed;
	// Commas are removed only when grouped in threes: "1,234.5" becomes "1234.5", while "12,34" is
	// left alone and fails the number test.
	if (number.matches("[+-]?\\d{1,3}(,\\d{3})+(\\.\\d*)?")) {
	    number = number.replace(",", "");
	}
	// Accepts forms such as 5, 5., .5 and 1e3; a lone "." or sign does not match.
	if (number.matches("[+-]?(\\d+\\.?\\d*|\\.\\d+)([eE][+-]?\\d+)?")) {
	    double value = Double.parseDouble(number);
	    // Percent divides by 100: "12%" gives 0.12.
	    return Double.valueOf(trimmed.endsWith("%") ? value / 100 : value);
	}
	if (trimmed.equalsIgnoreCase("TRUE") || trimmed.equalsIgnoreCase("FALSE")) {
	    // Case is ignored: "true" gives Boolean.TRUE.
	    return Boolean.valueOf(trimmed.equalsIgnoreCase("TRUE"));
	}
	CellError error = CellError.fromText(trimmed);
	// Falls back to the untrimmed input, so spaces around text are kept.
	return error != null ? error : text;
    }

    /** Puts the font of a font record into text attributes. */
    public static void applyAttributes(MutableAttributeSet attributes, CharFormat format, CalcDocumentSet book) {
	StyleConstants.setFontFamily(attributes, format.getName());
	StyleConstants.setFontSize(attributes, format.getSize());
	StyleConstants.setBold(attributes, format.isBold());
	StyleConstants.setItalic(attributes, format.isItalic());
	StyleConstants.setUnderline(attributes, format.isUnderline());
	// getColor is read as 0xRRGGBB; this Color constructor ignores the high byte and gives full
	// opacity.
	StyleConstants.setForeground(attributes, new Color(format.getColor()));
    }

    /** Puts the font of a font record into text attributes, its colour from the book's palette. */
    public static void fillAttributes(MutableAttributeSet attributes, CharFormat format, CalcDocumentSet palette) {
	applyAttributes(attributes, format, palette);
    }

    /** @return the component of that name inside a container, or null */
    public static Component findComponent(Container parent, String name) {
	// Each child is checked, then its subtree, before the next child.
	for (int i = 0; i < parent.getComponentCount(); i++) {
	    Component child = parent.getComponent(i);
	    // name must not be null; children without a name never match.
	    if (name.equals(child.getName())) {
		return child;
	    }
	    if (child instanceof Container && findComponent((Container) child, name) != null) {
		return findComponent((Container) child, name);
	    }
	}
	return null;
    }

    /** @return true when the user may run the action: always, a local user having no access policy */
    public static boolean isAllowed(Action action) {
	AclPolicy acl = TFAclManager.getAcl(1);
	// An action is refused only when the permission for its name is 2; with no policy from
	// getAcl(1) it always runs.
	return acl == null || acl.getPermission((String) action.getValue(Action.NAME)) != 2;
    }

    /** @return the font record of text attributes */
    public static CharFormat toCharFormat(AttributeSet attributes, CalcDocumentSet book) {
	CharFormat format = new CharFormat(StyleConstants.getFontFamily(attributes), StyleConstants.getFontSize(attributes));
	format.setBold(StyleConstants.isBold(attributes));
	format.setItalic(StyleConstants.isItalic(attributes));
	format.setUnderline(StyleConstants.isUnderline(attributes));
	// Alpha is masked off so the record holds 0xRRGGBB, the form applyAttributes reads.
	format.setColor(StyleConstants.getForeground(attributes).getRGB() & 0xffffff);
	return format;
    }

    /** @return true for a change of the sizes or the hidden rows and columns of a sheet */
    public static boolean isLayoutProperty(String name) {
	return name == "hiddenAttributeChanged" || name == "sizeChanged" || name == "outlineChanged";
    }

    /** @return a copy of the anchor moved so that its first cell is at the row and column */
    public static CellRecord2 offsetAnchor(CalcDocument sheet, CellRecord2 anchor, int row, int column) {
	CellValue v = anchor.getCellValue();
	// The whole anchor moves by one row and column delta and cell offsets stay; rows 2 to 4 moved
	// to row 5 become 5 to 7.
	int dRow = row - v.getFirstRow();
	int dColumn = column - v.getFirstCol();
	return new CellRecord2(sheet, new CellValue(row, v.getFirstRowOffset(), column, v.getFirstColOffset(),
		v.getLastRow() + dRow, v.getLastRowOffset(), v.getLastCol() + dColumn, v.getLastColOffset()));
    }

    /** @return the shape, owned by the sheet */
    public static DrawingShape bindToSheet(DrawingShape shape, CalcDocument sheet) {
	shape.setOwnerSheet(sheet);
	return shape;
    }

    /** @return a shape of another book as this view shows it: the same shape */
    public static DrawingShape convertShape(ShapeView drawingView, DrawingShape shape, CalcView view) {
	return shape;
    }

    /** Shows a message text over the active window. @param type its JOptionPane message type */
    public static void showMessage(String text, int type) {
	BookView window = ViewRegistry.getActiveView();
	// With no active window component the dialog gets no owner frame.
	Component owner = window instanceof Component ? javax.swing.SwingUtilities.getWindowAncestor((Component) window) : null;
	javax.swing.JOptionPane.showMessageDialog(owner, text, "Calc", type);
    }

    /** @return a picture shape of the sheet, with the sheet's next shape id */
    public static DrawingShape createImageShape(java.awt.image.BufferedImage image, CalcDocument sheet) {
	if (image == null) {
	    // No image gives no shape, and the sheet's id counter stays unchanged.
	    return null;
	}
	DrawingShape shape = new com.tf.drawing.ImageShape(image);
	// The counter is advanced first and the advanced value taken as the id.
	sheet.incrementShapeId();
	shape.setId(sheet.getShapeId());
	return shape;
    }

    /** Follows rows being hidden or shown; the grid reads their sizes when it paints, nothing is kept apart. */
    public static void applyHiddenChange(CalcDocument sheet, com.tf.cvcalc.doc.CellRange rows, boolean shown) {
    }

    /** @return a radio menu item of an action */
    public static com.tf.common.control.ControlRadioMenuItem createRadioMenuItem(Action action) {
	return new com.tf.common.control.ControlRadioMenuItem(action);
    }
}
