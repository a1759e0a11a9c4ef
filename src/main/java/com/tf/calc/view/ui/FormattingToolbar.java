/*
 * Provides the formatting toolbar for cells and shapes and keeps its controls in step with the
 * current selection. The constructor adds font, style, alignment, number-format, indent, border
 * and color controls, each only if the access policy in the base class permits it.
 * PropertyChangeEvents from the view arrive in propertyChange, which picks a view host and, based
 * on the property name, refreshes the controls from the active cell, the selected shapes, a text
 * caret, or the focused text pane's input attributes. The suppressUpdates flag is recomputed after
 * shape and sheet changes and makes the toolbar ignore plain cell-selection events while shapes
 * are selected.
 */
package com.tf.calc.view.ui;

import com.tf.calc.view.CalcResourceAnchor;
import com.tf.calc.view.CalcViewHost;
import com.tf.calc.view.ViewListener;
import com.tf.calc.view.action.AlignCenterAction;
import com.tf.calc.view.action.AlignLeftAction;
import com.tf.calc.view.action.AlignRightAction;
import com.tf.calc.view.action.BoldAction;
import com.tf.calc.view.action.BorderAction;
import com.tf.calc.view.action.CommaFormatAction;
import com.tf.calc.view.action.CurrencyFormatAction;
import com.tf.calc.view.action.DecreaseDecimalAction;
import com.tf.calc.view.action.DecreaseFontSizeAction;
import com.tf.calc.view.action.DecreaseIndentAction;
import com.tf.calc.view.action.FillColorAction;
import com.tf.calc.view.action.FontColorAction;
import com.tf.calc.view.action.FontNameAction;
import com.tf.calc.view.action.FontSizeAction;
import com.tf.calc.view.action.IncreaseDecimalAction;
import com.tf.calc.view.action.IncreaseFontSizeAction;
import com.tf.calc.view.action.IncreaseIndentAction;
import com.tf.calc.view.action.ItalicAction;
import com.tf.calc.view.action.PercentFormatAction;
import com.tf.calc.view.action.UnderlineAction;
import com.tf.calc.view.action.WrapTextAction;
import com.tf.calc.view.util.SelectionUtil;
import com.tf.common.control.ActionDropDownButton;
import com.tf.common.control.FontNameRenderer;
import com.tf.common.control.TFColorChooser;
import com.tf.common.control.TFComboBox;
import com.tf.common.font.FontList;
import com.tf.common.i18n.LocaleHelper;
import com.tf.common.util.PlatformUtil;
import com.tf.cvcalc.base.PropertyListener;
import com.tf.cvcalc.base.format.CellFormat;
import com.tf.cvcalc.base.format.FontSettings;
import com.tf.cvcalc.base.format.FontSizes;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CalcSheetInfo;
import com.tf.cvcalc.view.CellFormatUtil;
import com.tf.cvcalc.view.TextEditUtil;
import com.tf.cvcalc.view.ui.ValueComponent;
import com.tf.cvcalc.view.ui.text.TextAttributeUtil;
import com.tf.cvcalc.view.ui.text.TextSelectionInfo;
import com.tf.drawing.IShapeList;
import com.tf.xcom.control.TFXColorChooser;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.KeyboardFocusManager;
import java.beans.PropertyChangeEvent;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.event.CaretEvent;
import javax.swing.text.AttributeSet;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyledDocument;

/**
* The formatting toolbar.
*/
@SuppressWarnings("serial")
public class FormattingToolbar extends ToolbarButtonFactory implements PropertyListener {

    /**
     * Filled once when the class loads, so fonts installed later are not listed until the next
     * run.
     */
    public static String[] fontNames = FontList.getFontNames();

    private CalcResourceAnchor bookHost;

    // true while shapes are selected; cell selection events are ignored then
    private transient boolean suppressUpdates = false;

    /**
     * Controls are added left to right in the order shown, with separators between groups; an
     * action denied by the access policy leaves a gap-free toolbar because its control is simply
     * not added.
     */
    public FormattingToolbar(CalcResourceAnchor calcBookHandler, String name) {
        super(name);
        this.bookHost = calcBookHandler;
        // Font name combo
        QuietComboBox fontNameCombo = new QuietComboBox(fontNames);
        fontNameCombo.setMaximumSize(fontNameCombo.getMinimumSize());
        fontNameCombo.setPrototypeDisplayValue("ThinkFree");
        fontNameCombo.setRenderer(new FontNameRenderer());

		String defaultFont = FontList.getDefaultFontName();
		defaultFont = FontList.getLocalizedFontName(LocaleHelper.getLocale(), defaultFont);
        // The default font is selected before the action is attached, so the initial choice is not
        // handled as a user change.
        fontNameCombo.setSelectedItemSilently(defaultFont);
        fontNameCombo.setAction(FontNameAction.INSTANCE);

        // This fixes the combo size from its minimum; the platform branch below then overrides the
        // preferred width with 150, and the following two lines pin the minimum and maximum to
        // that preferred size so the combo neither shrinks nor stretches.
        setComboColumns(fontNameCombo, 8);

        // On macOS the height is forced to 21 and a one-pixel right empty border is added;
        // elsewhere the height the combo computes itself is kept.
        if (PlatformUtil.isMacOS()) {
            fontNameCombo.setPreferredSize(new Dimension(150, 21));
            fontNameCombo.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 1));
        } else {
            fontNameCombo.setPreferredSize(new Dimension(150, fontNameCombo.getPreferredSize().height));
        }
        fontNameCombo.setMinimumSize(fontNameCombo.getPreferredSize());
        fontNameCombo.setMaximumSize(fontNameCombo.getPreferredSize());

		fontNameCombo.setEditable(true);
        addComponentIfAllowed(fontNameCombo.getAction(), fontNameCombo);

		TFComboBox fontSizeCombo = new QuietComboBox(FontSizes.VALUES);
        fontSizeCombo.setEditable(true);
        // The font size combo holds strings, so the default size is converted to text to match the
        // listed entries.
        fontSizeCombo.setSelectedItem(new Integer(FontSettings.getDefaultFontSize()).toString());
        fontSizeCombo.setAction(FontSizeAction.INSTANCE);
        setComboColumns(fontSizeCombo, 3);
        addComponentIfAllowed(fontSizeCombo.getAction(), fontSizeCombo);

        // font size buttons
        addActionIfAllowed(1, IncreaseFontSizeAction.INSTANCE);
        addActionIfAllowed(1, DecreaseFontSizeAction.INSTANCE);
		addSeparator();

        // add font style actions
        addActionIfAllowed(2, BoldAction.INSTANCE);
        addActionIfAllowed(2, ItalicAction.INSTANCE);
        addActionIfAllowed(2, UnderlineAction.INSTANCE);
		addSeparator();

        // add align actions
		addActionIfAllowed(2, AlignLeftAction.INSTANCE);
		addActionIfAllowed(2, AlignCenterAction.INSTANCE);
		addActionIfAllowed(2, AlignRightAction.INSTANCE);
		addActionIfAllowed(2, WrapTextAction.INSTANCE);
		addSeparator();

        // add number format actions
        addActionIfAllowed(1, CurrencyFormatAction.INSTANCE);
        addActionIfAllowed(1, PercentFormatAction.INSTANCE);
        addActionIfAllowed(1, CommaFormatAction.INSTANCE);
        addActionIfAllowed(1, IncreaseDecimalAction.INSTANCE);
        addActionIfAllowed(1, DecreaseDecimalAction.INSTANCE);
        addSeparator();

        addActionIfAllowed(1, DecreaseIndentAction.INSTANCE);
        addActionIfAllowed(1, IncreaseIndentAction.INSTANCE);
        addSeparator();

		// The dropdown holds all border actions; the second one is shown as the current action,
		// and the access check uses that action's name rather than the main border action's.
		Action[] borderActions = BorderAction.INSTANCE.getBorderActions();
		ActionDropDownButton borderButton = new ActionDropDownButton(borderActions, 4);
		borderButton.setMainAction(BorderAction.INSTANCE);
		borderButton.setCurrentAction(borderActions[1]);
		borderButton.setToolTipText(BorderAction.INSTANCE.getValue(Action.SHORT_DESCRIPTION).toString());
		addComponentIfAllowed(borderButton.getCurrentAction(), borderButton);

		// Both color choosers are given names because updateColors looks them up by these exact
		// strings; renaming either breaks that lookup.
		TFColorChooser cellFillColorPicker = new TFXColorChooser(1, 1, 2, false);
		cellFillColorPicker.setName("FillColorChooserInFormatting"); //$NON-NLS-1$
		cellFillColorPicker.setDefaultColorIndex(26);
		cellFillColorPicker.setColorAction(FillColorAction.INSTANCE);
		addComponentIfAllowed(cellFillColorPicker.getColorAction(), cellFillColorPicker);

		TFColorChooser cellFontColorPicker = new TFColorChooser(2, 1, 2, false);
		cellFontColorPicker.setName("FontColorChooserInFormatting"); //$NON-NLS-1$
		cellFontColorPicker.setDefaultColorIndex(16);
		cellFontColorPicker.setSelectedColor(Color.black);
		cellFontColorPicker.setColorAction(FontColorAction.INSTANCE);
		addComponentIfAllowed(cellFontColorPicker.getColorAction(), cellFontColorPicker);
	}

	/**
	 * Limits a combo's text editor to the given number of columns and then pins the preferred and
	 * maximum size to the resulting minimum, so the toolbar does not widen the combo.
	 */
	private static void setComboColumns(TFComboBox combo, int cols) {
		Component editorComponent = combo.getEditor().getEditorComponent();
		if (editorComponent instanceof JTextField) {
			((JTextField) editorComponent).setColumns(cols);
		}
		combo.setPreferredSize(combo.getMinimumSize());
		combo.setMaximumSize(combo.getMinimumSize());
	}

	/**
	 * Ignores events while the toolbar is hidden. The view host comes from the event's new value
	 * when it is a ViewListener, otherwise from the active view of the resource anchor; with no
	 * view host nothing is updated.
	 */
	public void propertyChange(PropertyChangeEvent event) {
		if (!isVisible()) {
			return;
		}
		String message = null;
		String propertyName = event.getPropertyName();
		Object source = event.getNewValue();

		CalcViewHost viewHost = null;
		if (source instanceof ViewListener) {
			viewHost = (CalcViewHost) ((ViewListener) source).getBookView();
		} else {
			viewHost = bookHost.getActiveView();
		}

		if (viewHost != null) {
			// Refreshes only when a drag ends, that is when the new value is Boolean.FALSE, and
			// only when shapes are not selected.
			if (propertyName == "selectionDragStarted") {
				if (!suppressUpdates) {
					if (event.getNewValue() == Boolean.FALSE) {
						updateFromBookView(viewHost);
					}
				}

			} else if (propertyName == "selction") {
				// cell selection.
				if (!suppressUpdates && viewHost.getDragState() == 0) {
					// Cell selection refreshes the controls only when shapes are not selected and
					// the view reports drag state 0, so no refresh runs on each cell crossed
					// during a drag.
					updateFromBookView(viewHost);
				}

			} else if (propertyName == "activeWindow" || propertyName == "activeBook") {
				updateColors(viewHost.getDocumentSet());
				updateFromBookView(viewHost);

			} else if (propertyName == "bookPalette") {
				updateColors(viewHost.getDocumentSet());

			} else if (propertyName == "activeSheet" || propertyName == "shapeSelection" || propertyName == "cellData" || propertyName == "shapeTextAlignChanged") {
				updateFromBookView(viewHost);

			} else if (propertyName == "inputMode") {
				// Input mode 0 reads state from the cell or shapes; any other mode reads it from
				// the caret of the active text component.
				if (viewHost.getInputModeManager().getInputMode() == 0) {
					updateFromBookView(viewHost);
				} else {
					JTextComponent component = viewHost.getInputModeManager().getActiveTextComponent();
					updateFromCaret(component);

				}
			} else if (propertyName == "caretPosition") {
				// For caret events the new value is the CaretEvent itself, and its source is the
				// text component whose caret moved.
				JTextComponent textComp = (JTextComponent) ((CaretEvent) event.getNewValue()).getSource();
				updateFromCaret(textComp);
			} else if (propertyName == "textCompAttrModified") {
				// read the input attributes of the focused text pane
				KeyboardFocusManager manager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
				// Only a focused JTextPane is read; with any other focus owner this event changes
				// nothing.
				Component c = manager.getFocusOwner();
				if (c instanceof JTextPane) {
					JTextPane textPane = (JTextPane) c;
					AttributeSet attrSet = textPane.getInputAttributes();
					updateFromAttributes(attrSet);
				}
			}

			// After the dispatch above, these events recompute suppressUpdates from the current
			// shape selection: any selected shape sets it, none clears it. The refresh for these
			// same events has already run, since they do not check the flag.
			if (propertyName == "activeWindow" || propertyName == "activeBook" || propertyName == "activeSheet"
					|| propertyName == "shapeSelection" || propertyName == "cellData"
					|| propertyName == "shapeTextAlignChanged") {
				CalcDocument doc = viewHost.getCurrentDocument();
				if (doc.getSelectedShapes().getCount() > 0) {
					suppressUpdates = true;
				} else {
					suppressUpdates = false;
				}
			}
		}
	}

	private void updateFromCaret(JTextComponent component) {
		Document document = component.getDocument();

		if (document instanceof StyledDocument) {
			StyledDocument styledDoc = (StyledDocument) document;

			// use the attributes of the character before the caret
			int offset = Math.max(0, component.getCaret().getDot() - 1);
			// The offset is the caret position minus one, clamped at 0, so the character before
			// the caret supplies the attributes; for example, a caret at 5 reads the character at
			// 4 and a caret at 0 reads the character at 0. Documents that are not StyledDocuments
			// are ignored.
			Element elem = styledDoc.getCharacterElement(offset);
			updateFromAttributes(elem.getAttributes());
		}
	}

	/**
	 * With no selected shapes, the state comes from the active cell's format, its wrap setting and
	 * its font. With shapes selected and no text being edited, it comes from the text selection
	 * info of those shapes. With shapes selected while text is being edited, only the alignment
	 * buttons are touched, and alignment keeps its initial 0.
	 */
	private void updateFromBookView(CalcViewHost viewHost) {
		CalcDocument calcDoc = viewHost.getCurrentDocument();
		IShapeList shapelist = calcDoc.getSelectedShapes();
		int alignment = 0;

		// check if there is no Shape and check for Cell
		if (shapelist.getCount() <= 0) {
			CalcSheetInfo sheetInfo = calcDoc.getSelection();
			CellFormat cellFormat = calcDoc.getCellFormat(sheetInfo.getActiveRow(), sheetInfo.getActiveColumn());
			alignment = cellFormat.getHorizontalAlignment();

			// update state of wrap text action
			boolean wrapText = calcDoc.getWrapTextInfo().isWrapped(sheetInfo);

			SimpleAttributeSet attribSet = new SimpleAttributeSet();
			// The cell's font is turned into text attributes using the book palette, so the same
			// updateFromAttributes path serves cells and text panes.
			CellFormatUtil.fillAttributes(attribSet, calcDoc.getFont(cellFormat), calcDoc.getParentBook().getPalette());

			setActionSelected(WrapTextAction.INSTANCE, wrapText);
			updateFromAttributes(attribSet);

		} else {
			JTextComponent comp = viewHost.getInputModeManager().getActiveTextComponent();
			if (!TextEditUtil.isEditing(comp)) {
				// check font
				String fontName = null;

				// get attributes of selected shape...
				SimpleAttributeSet attribSet = null;
				// The font name is passed on as given, which can be null.
				TextSelectionInfo selInfo = SelectionUtil.getTextSelectionInfo(shapelist.getShapes(), viewHost.getDrawingView());

				fontName = selInfo.getFontName();
				setActionValue(FontNameAction.INSTANCE, fontName);

				Object sizeObj = selInfo.getFontSize();
				String txt = null;
				// An Integer size of -1 or lower gives null; for example, 12 gives "12". A String
				// size is used as is, and any other type also leaves the value null.
				if (sizeObj instanceof Integer) {
					if (((Integer) sizeObj).intValue() > -1) {
						txt = sizeObj.toString();
					}
				} else if (sizeObj instanceof String) {
					txt = (String) sizeObj;
				}
				setActionValue(FontSizeAction.INSTANCE, txt);

				alignment = selInfo.getAlignment();
				setActionSelected(BoldAction.INSTANCE, selInfo.isBold());
				setActionSelected(ItalicAction.INSTANCE, selInfo.isItalic());
				setActionSelected(UnderlineAction.INSTANCE, selInfo.isUnderline());
			}
		}

		// find out what the alignment is and change the selected state
		switch (alignment) {
		// For the three known alignments exactly one align button is selected; any other value
		// deselects all three.
		case CellFormat.LEFT:
			setActionSelected(AlignLeftAction.INSTANCE, true);
			setActionSelected(AlignCenterAction.INSTANCE, false);
			setActionSelected(AlignRightAction.INSTANCE, false);
			break;
		case CellFormat.CENTER:
			setActionSelected(AlignCenterAction.INSTANCE, true);
			setActionSelected(AlignLeftAction.INSTANCE, false);
			setActionSelected(AlignRightAction.INSTANCE, false);
			break;
		case CellFormat.RIGHT:
			setActionSelected(AlignRightAction.INSTANCE, true);
			setActionSelected(AlignLeftAction.INSTANCE, false);
			setActionSelected(AlignCenterAction.INSTANCE, false);
			break;
		default:
			setActionSelected(AlignLeftAction.INSTANCE, false);
			setActionSelected(AlignCenterAction.INSTANCE, false);
			setActionSelected(AlignRightAction.INSTANCE, false);
			break;
		}
	}

	/**
	 * Underline counts as set only when the underline value is exactly 1. The font size is turned
	 * into text by string concatenation to match the combo's string entries.
	 */
	private void updateFromAttributes(AttributeSet attribSet) {
		// bold
		setActionSelected(BoldAction.INSTANCE, TextAttributeUtil.isBold(attribSet));

		// italic
		setActionSelected(ItalicAction.INSTANCE, TextAttributeUtil.isItalic(attribSet));

		// underline
		setActionSelected(UnderlineAction.INSTANCE, TextAttributeUtil.getUnderline(attribSet) == 1);

		// name
		setActionValue(FontNameAction.INSTANCE, TextAttributeUtil.getFontName(attribSet));

		// size
		setActionValue(FontSizeAction.INSTANCE, "" + TextAttributeUtil.getFontSize(attribSet));
	}

	/**
	 * Assumes the component found for the action is a button; it is used for the toggle-style
	 * style, alignment and wrap actions.
	 */
	private void setActionSelected(Action action, boolean selected) {
		((AbstractButton) findActionComponent(action)).setSelected(selected);
	}

	private void setActionValue(Action action, Object value) {
		ValueComponent menuComp = (ValueComponent) findActionComponent(action);
		// The value is only pushed into an enabled component; a disabled control keeps its
		// previous value.
		if (menuComp.isEnabled()) {
			menuComp.setValue(value);
		}
	}

	/**
	 * Copies the first 40 colors of the book palette into a new array, and a palette with fewer
	 * than 40 entries makes System.arraycopy throw. Both choosers then receive that same array
	 * instance and are found by the names set in the constructor.
	 */
	private void updateColors(com.tf.cvcalc.doc.CalcDocumentSet books) {
		int[] newPaletteData = new int[40];
		int[] origPaletteData = books.getPalette().getColors();
		System.arraycopy(origPaletteData, 0, newPaletteData, 0, 40);

		TFColorChooser backColChooser = (TFColorChooser) CellFormatUtil.findComponent(this, "FillColorChooserInFormatting"); //$NON-NLS-1$
		backColChooser.setPaletteColors(newPaletteData);
		TFColorChooser fontColChooser = (TFColorChooser) CellFormatUtil.findComponent(this, "FontColorChooserInFormatting"); //$NON-NLS-1$
		fontColChooser.setPaletteColors(newPaletteData);
	}
}
