/*
 * Holds the calc view's icons, cursor images and custom cursors as shared static values. The
 * formula-bar icons and the twelve border-type icons load once, in the static initializer, when
 * the class is first used. Cursors and the other images load lazily on their first request. Their
 * getters are static synchronized methods, so concurrent first calls create a single instance and
 * later calls return the cached one. The class cannot be instantiated.
 */
package com.tf.calc.view.ui;

import com.tf.calc.view.CalcResourceAnchor;
import com.tf.common.swing.SwingImageLoader;
import com.tf.common.util.ResourceImageLoader;
import com.tf.cvcalc.view.CalcViewResourceAnchor;
import com.tf.cvcalc.view.ui.ViewResources;

import java.awt.Cursor;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;

import javax.swing.Icon;

/**
 * Extends ViewResources, whose getBaseCursor and loadImage the getters below reuse.
 */
public class CalcResources extends ViewResources {
    private static Image xlsIcon;
    private static Image calcIcon;
    
	private static Image sheetCopyCursorImage;
	private static Image sheetMoveCursorImage;
	private static Image sheetInvalidCursorImage;
	
	/** 셀 편집영역 에서 사용할 아이콘. 16px */
    public static Icon[] formulaCancelIcons;
    public static Icon[] formulaEnterIcons;
    public static Icon[] functionWizardIcons;
    
    /**
     * Has twelve slots; loadBorderTypeIcons fills index i from file number i+1, so the files used
     * are numbered 1 to 12.
     */
    public static Icon[] borderTypeIcons = new Icon[12];

    /**
     * Private, so the class is reached only through its static members.
     */
    private CalcResources() {}
    
    static {
        
        // 셀 편집 영역  아이콘 16 px
        formulaCancelIcons = SwingImageLoader.loadIcons("com/tf/calc/view/images/calc_FormulaCancelbtn_16.gif", 16, CalcResourceAnchor.class);
        formulaEnterIcons = SwingImageLoader.loadIcons("com/tf/calc/view/images/calc_FormulaEnterbtn_16.gif", 16, CalcResourceAnchor.class);
        functionWizardIcons = SwingImageLoader.loadIcons("com/tf/calc/view/images/calc_FunctionWizard_16.gif", 16, CalcResourceAnchor.class);
        
        
        // 테두리 아이콘.
        loadBorderTypeIcons(CalcResourceAnchor.class);
    }
    
    private static void loadBorderTypeIcons(Class anchor){
    	// Returns early if the array is missing or slot 0 is already filled, so a second call does
    	// not reload the icons.
    	if(borderTypeIcons == null || borderTypeIcons[0] != null){
    		return;
    	}
    	
    	String path = "com/tf/calc/view/images/calc_BorderType";
    	// One buffer is reused: each pass overwrites it with the base path, then appends the
    	// number and extension, e.g. i=0 gives calc_BorderType1.png and i=11 gives
    	// calc_BorderType12.png.
    	StringBuffer buffer = new StringBuffer();
    	int i=0, n= borderTypeIcons.length;
    	
    	for(; i<n; i++){
    		// build the resource name of the icon
    		buffer.replace(0, buffer.length(), path);
    		buffer.append(i+1);
    		buffer.append(".png");
    		
    		//load the icons
    		borderTypeIcons[i] = SwingImageLoader.loadIcon(buffer.toString(), anchor);
    	}
    }
      
    /**
     * Returns the default cursor.
     */
    public static Cursor getDefaultCursor() {
		// Delegates to the inherited base cursor; no calc-specific cursor is built here.
		return getBaseCursor();
    }
    
    /**
     * Created on the first call to getDeleteColCursor and kept from then on; the other cursor
     * fields follow the same lazy pattern.
     */
    private static Cursor deleteColCursor = null;
    /**
     * Returns the cursor for deleting columns.
     */
    public static synchronized Cursor getDeleteColCursor() {
    	if ( deleteColCursor == null ) {
			Image toolImage = ResourceImageLoader.loadImage(CalcResources.class, "com/tf/calc/view/images/calc_delete_c.gif");
			// The point is the hot spot, the pixel of the image that marks the pointer position.
			// The column cursors use (10, 7) and the row cursors use (7, 10).
			deleteColCursor = Toolkit.getDefaultToolkit().createCustomCursor(toolImage, new Point(10, 7), "DeleteColCursor");
        }
        return deleteColCursor;
    }
    
    private static Cursor deleteRowCursor = null;
    /**
     * Returns the cursor for deleting rows.
     */
    public static synchronized Cursor getDeleteRowCursor() {
    	if ( deleteRowCursor == null ) {
			Image toolImage = ResourceImageLoader.loadImage(CalcResources.class,"com/tf/calc/view/images/calc_delete_r.gif");
			deleteRowCursor = Toolkit.getDefaultToolkit().createCustomCursor(toolImage, new Point(7, 10), "DeleteRowCursor");
        }
        return deleteRowCursor;
    }
    
    private static Cursor resizeColCursor = null;
    /**
     * Returns the cursor for resizing columns.
     */
    public static synchronized Cursor getResizeColCursor() {
    	if ( resizeColCursor == null ) {
			Image toolImage = ResourceImageLoader.loadImage(CalcResources.class,"com/tf/calc/view/images/calc_resize_c.gif");
			resizeColCursor = Toolkit.getDefaultToolkit().createCustomCursor(toolImage, new Point(10, 7), "ResizeColCursor");
        }
        return resizeColCursor;
    }
    
    private static Cursor unhideRowCursor = null;
    /**
     * Returns the cursor for unhiding rows.
     */
    public static synchronized Cursor getUnhideRowCursor() {
    	if ( unhideRowCursor == null ) {
			Image toolImage = ResourceImageLoader.loadImage(CalcResources.class,"com/tf/calc/view/images/calc_unhide_r.gif");
			unhideRowCursor = Toolkit.getDefaultToolkit().createCustomCursor(toolImage, new Point(7, 10), "UnhideRowCursor");
        }
        return unhideRowCursor;
    }
    
    private static Cursor resizeRowCursor = null;
    /**
     * Returns the cursor for resizing rows.
     */
    public static synchronized Cursor getResizeRowCursor() {
    	if ( resizeRowCursor == null ) {
			Image toolImage = ResourceImageLoader.loadImage(CalcResources.class,"com/tf/calc/view/images/calc_resize_r.gif");
			resizeRowCursor = Toolkit.getDefaultToolkit().createCustomCursor(toolImage, new Point(7, 10), "ResizeRowCursor");
        }
        return resizeRowCursor;
    }

	/**
	 * Return the Calc ICON
	 */
	public static synchronized Image getCalcIcon(){
		if (calcIcon == null) {
			// Loaded relative to CalcViewResourceAnchor, while the formula and border icons use
			// CalcResourceAnchor.
			calcIcon = loadImage("com/tf/calc/view/images/calc_CalcIcon.gif", CalcViewResourceAnchor.class);

		}
		return calcIcon;
	}
	
	public static synchronized Image getXlsIcon(){
		if (xlsIcon == null) {
			xlsIcon = loadImage("com/tf/calc/view/images/calc_xls_icon.png", CalcViewResourceAnchor.class);
		}
		return xlsIcon;
	}
	
	/**
	 * Return the image for copy-cursor in sheet drag action.
	 */
	public static synchronized Image getSheetCopyCursorImage(){
		if (sheetCopyCursorImage == null) {
			// The copy, move and invalid images are cached separately, so each loads on its own
			// first request.
			sheetCopyCursorImage = loadImage("com/tf/calc/view/images/calc_SheetDnDCopyCursor.gif", CalcViewResourceAnchor.class);
		}
		return sheetCopyCursorImage;
	}
	
	/**
	 * Return the image for move-cursor in sheet drag action.
	 */
	public static synchronized Image getSheetMoveCursorImage(){
		if (sheetMoveCursorImage == null) {
			sheetMoveCursorImage = loadImage("com/tf/calc/view/images/calc_SheetDnDMoveCursor.gif", CalcViewResourceAnchor.class);
		}
		return sheetMoveCursorImage;
	}
	
	/**
	 * Return the image for cursor in sheet drag action when can't drop on the location (forbidden-move).
	 */
	public static synchronized Image getSheetInvalidCursorImage(){
		if (sheetInvalidCursorImage == null) {
			sheetInvalidCursorImage = loadImage("com/tf/calc/view/images/calc_SheetDnDInvalidCursor.gif", CalcViewResourceAnchor.class);
		}
		return sheetInvalidCursorImage;
	}
}
