package com.tf.cvcalc.view.print;

import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.util.Arrays;
import java.util.Locale;

/**
 * The page a sheet is printed on: Letter in the countries that use it, else A4; portrait, with the
 * default margins (0.7 inch left and right, 0.75 inch top and bottom).
 */
public class PageSetup {
    private static final double INCH = 72;
    private final boolean letter;

    /**
     * Letter only for the United States, Canada, Mexico and the Philippines; a locale with no
     * country gets A4.
     */
    public PageSetup(Locale locale) {
	letter = Arrays.asList(new String[] { "US", "CA", "MX", "PH" }).contains(locale.getCountry());
    }

    /** @return the page format in points */
    public PageFormat getPageSettings() {
	// A4 is 210 by 297 mm, which is 595.28 by 841.89 points.
	double width = letter ? 8.5 * INCH : 595.28;
	double height = letter ? 11 * INCH : 841.89;
	Paper paper = new Paper();
	paper.setSize(width, height);
	// The imageable area is the page less both margins, e.g. Letter 612 − 100.8 = 511.2 by 792 −
	// 108 = 684 points.
	paper.setImageableArea(0.7 * INCH, 0.75 * INCH, width - 1.4 * INCH, height - 1.5 * INCH);
	PageFormat format = new PageFormat();
	format.setPaper(paper);
	format.setOrientation(PageFormat.PORTRAIT);
	return format;
    }
}
