package com.tf.cvcalc.view.filter.html.read;

import com.tf.common.filter.FilterBuffer;
import com.tf.cvcalc.base.format.CellFormat;
import com.tf.cvcalc.base.format.CharFormat;
import com.tf.cvcalc.base.format.FormatTable;

import java.awt.Color;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.text.AttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.StyleSheet;

/**
 * Follows the styles of the open tags (bold, italic, underline, colour, fill, alignment, font size, from tags,
 * their attributes and their style) and gives the cell format they make.
 */
public class HtmlStyleFilter {
    /**
     * This is used only to parse colour text, and one sheet serves all filters.
     */
    private static final StyleSheet COLORS = new StyleSheet();
    private FilterBuffer buffer;

    public HtmlStyleFilter(FilterBuffer buffer) {
	this.buffer = buffer;
    }

    /** Opens the style of a tag. */
    public void push(HTML.Tag tag, AttributeSet attributes) {
	// Each open tag gets one map of its styles, keyed also by "tag" so that pop can find it.
	Map style = new HashMap();
	style.put("tag", tag);
	if (tag == HTML.Tag.B || tag == HTML.Tag.STRONG || tag == HTML.Tag.TH) {
	    style.put("font-weight", "bold");
	} else if (tag == HTML.Tag.I || tag == HTML.Tag.EM) {
	    style.put("font-style", "italic");
	} else if (tag == HTML.Tag.U) {
	    style.put("text-decoration", "underline");
	}
	// Tag attributes are read first, so the style attribute of the same tag overrides them.
	put(style, "color", attributes, HTML.Attribute.COLOR);
	put(style, "background-color", attributes, HTML.Attribute.BGCOLOR);
	put(style, "text-align", attributes, HTML.Attribute.ALIGN);
	Object css = attributes == null ? null : attributes.getAttribute(HTML.Attribute.STYLE);
	// Declarations are split at ';'. A declaration with no ':' or with an empty name is skipped.
	String[] declarations = css == null ? new String[0] : css.toString().split(";");
	for (int i = 0; i < declarations.length; i++) {
	    int colon = declarations[i].indexOf(':');
	    if (colon > 0) {
		String name = declarations[i].substring(0, colon).trim().toLowerCase();
		// The "background" shorthand is read as the fill colour. Names and values are lowercased,
		// so "RED" and "red" match.
		style.put(name.equals("background") ? "background-color" : name, declarations[i].substring(colon + 1)
			.trim().toLowerCase());
	    }
	}
	// Styles are stacked in opening order, and later ones override earlier ones in getStyleId.
	buffer.getStyles().add(style);
    }

    private static void put(Map style, String name, AttributeSet attributes, HTML.Attribute attribute) {
	Object value = attributes == null ? null : attributes.getAttribute(attribute);
	if (value != null) {
	    style.put(name, value.toString().trim().toLowerCase());
	}
    }

    /** Closes the style of a tag, and of the tags opened in it and left open. */
    public void pop(HTML.Tag tag) {
	List styles = buffer.getStyles();
	// The search starts from the newest style, so the innermost open tag of that kind closes. An
	// end tag with no open match changes nothing.
	for (int i = styles.size() - 1; i >= 0; i--) {
	    if (((Map) styles.get(i)).get("tag") == tag) {
		styles.subList(i, styles.size()).clear();
		return;
	    }
	}
    }

    /** @return the style id of the format the open styles make, added to the table if new */
    public short getStyleId(FormatTable table) {
	Map style = new HashMap();
	List styles = buffer.getStyles();
	for (int i = 0; i < styles.size(); i++) {
	    // Styles are merged from outer to inner, so the innermost value wins.
	    style.putAll((Map) styles.get(i));
	}
	// This starts from a copy of the table's first font, so anything the styles do not set keeps
	// that font's value.
	CharFormat font = (CharFormat) ((CharFormat) table.get(0)).clone();
	String weight = (String) style.get("font-weight");
	// Bold means "bold" or a numeric weight from 600 to 900; "bolder" and 400 are not bold.
	font.setBold(weight != null && (weight.equals("bold") || weight.matches("[6-9]00")));
	font.setItalic("italic".equals(style.get("font-style")));
	// String.valueOf gives "null" when nothing is set, and that holds no "underline".
	font.setUnderline(String.valueOf(style.get("text-decoration")).contains("underline"));
	// A missing or unknown colour gives -1, which is set as 0 instead.
	font.setColor(Math.max(0, toRgb(style.get("color"))));
	String size = (String) style.get("font-size");
	// Only sizes in pt or px are read, such as "12pt" or "10.5px". Sizes in em, % or keywords keep
	// the size of the base font.
	if (size != null && size.matches("\\d+(\\.\\d+)?(pt|px)")) {
	    float points = Float.parseFloat(size.substring(0, size.length() - 2));
	    // Pixels become points at 3/4, so 16px gives 12pt. The size is rounded, so 10.5pt gives
	    // 11.
	    font.setSize(Math.round(size.endsWith("px") ? points * 3 / 4 : points));
	}
	CellFormat format = new CellFormat();
	format.setCharFormatIndex((short) table.indexOf(font));
	// The fill is -1 when no background colour is given.
	format.setFillColor(toRgb(style.get("background-color")));
	Object align = style.get("text-align");
	format.setHorizontalAlignment("left".equals(align) ? CellFormat.LEFT : "center".equals(align) ? CellFormat.CENTER
		: "right".equals(align) ? CellFormat.RIGHT : 0);
	return (short) table.addFormat(format);
    }

    /** @return the RGB of a colour's text, -1 for none */
    private static int toRgb(Object text) {
	Color color = text == null ? null : COLORS.stringToColor(text.toString());
	// Alpha is masked off, leaving 0xRRGGBB; for example, "red" gives 0xff0000.
	return color == null ? -1 : color.getRGB() & 0xffffff;
    }
}
