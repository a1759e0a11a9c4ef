/*
 * Builds the formula input panel around a CellTextField over the given styled document, binds
 * editing keystrokes on its text component, and wires listeners for Enter, document changes, edit
 * end, caret moves, focus and the context menu. The viewer is registered as a SelectionListener.
 * commit() auto-corrects the text, stamps the shared formulaEvent with the document and key
 * modifiers, and passes it to every SelectionListener through onSelectionChanged; notifyEditEnd()
 * calls onDismissed instead. Static helpers apply or read character attributes on whichever editor
 * is current, and package-level static accessors expose private fields to other classes here.
 * dispose() clears the sheet, viewer and caret references and unregisters the text component.
 */
package com.tf.calc.view.ui;

import com.tf.calc.view.action.ArrayEnterAction;
import com.tf.calc.view.action.EditorDefaultAction;
import com.tf.calc.view.action.FontAction;
import com.tf.calc.view.action.InsertDateAction;
import com.tf.calc.view.action.InsertTimeAction;
import com.tf.calc.view.action.InsertToggleAction;
import com.tf.calc.view.action.MultipleEnterAction;
import com.tf.calc.view.action.RedoAction;
import com.tf.calc.view.action.ReferenceAction;
import com.tf.calc.view.action.UndoAction;
import com.tf.calc.view.CalcInputEvent;
import com.tf.calc.view.CalcViewHost;
import com.tf.calc.view.event.SelectionListener;
import com.tf.calc.view.event.TextInputEvent;
import com.tf.calc.view.ui.text.CellTextField;
import com.tf.cvcalc.base.format.CellFormat;
import com.tf.cvcalc.ctrl.ActiveEditor;
import com.tf.cvcalc.view.BookView;
import com.tf.cvcalc.view.SheetView;
import com.tf.cvcalc.view.ViewEvents;
import com.tf.cvcalc.view.ViewManager;
import com.tf.cvcalc.view.action.NextVisibleSheetAction;
import com.tf.cvcalc.view.action.PrevVisibleSheetAction;
import com.tf.cvcalc.view.ui.text.EditComponentRegistry;
import com.tf.cvcalc.view.ui.text.EditorCaret;
import com.tf.cvcalc.view.ui.text.EditorPanel;
import com.tf.cvcalc.view.ui.text.EditorTextPane;
import com.tf.cvcalc.view.ui.text.EnterKeyListener;
import com.tf.cvcalc.view.ui.text.FormattedEditor;
import com.tf.cvcalc.view.ui.text.InCellTextField;
import com.tf.cvcalc.view.ui.text.KeyReleaseListener;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.EventListener;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.StyledDocument;

/**
 * 수식 입력창 (name입력창 포함)
 */
public class FormulaEditor extends EditorPanel implements EnterKeyListener, KeyReleaseListener, FocusListener, ActiveEditor {

    /** default 수식 입력창 키스트로크*/
    private static KeyStroke escapeKey = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
    
    /** default 수식 입력창 키스트로크*/
    private static KeyStroke f2Key = KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0);
    
    /** default 수식 입력창 키스트로크*/
    private static KeyStroke insertDateKey = KeyStroke.getKeyStroke(KeyEvent.VK_SEMICOLON, InputEvent.CTRL_MASK);
    
    /** default 수식 입력창 키스트로크*/
    private static KeyStroke insertTimeKey = KeyStroke.getKeyStroke(KeyEvent.VK_SEMICOLON, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK);
    
    /** default 수식 입력창 키스트로크*/
    private static KeyStroke undoKey = KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_MASK);
    
    /** default 수식 입력창 키스트로크*/
    private static KeyStroke redoKey = KeyStroke.getKeyStroke(KeyEvent.VK_Y, InputEvent.CTRL_MASK);
    
    /** default 수식 입력창 키스트로크*/
    private static KeyStroke multipleEnterKey = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.CTRL_MASK);
    
    /** default 수식 입력창 키스트로크*/
    private static KeyStroke arrayEnterKey = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK);
    
    /** default 수식 입력창 키스트로크*/
    private static KeyStroke referenceKey = KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0);
    
    /** 편집 할 시트*/
    private CalcInputEvent editorSheet = null;
    
    /** default 수식 입력창 Action*/
    private static FocusBookViewAction escapeAction = new FocusBookViewAction();
    
    /** 시트*/
    private CalcInputEvent sheetView = null;
    
    /** 에디터뷰어*/
    private CalcViewHost viewer = null;
    
    /** 수식입력 이벤트*/
    protected TextInputEvent formulaEvent = new TextInputEvent(this, null);

    /** 셀 포맷 */
    private transient CellFormat format = null;
    
    /** 선택 시작*/
    private transient int selectionStart = 0;
    
    /** 선택 종료*/
    private transient int selectionEnd = 0;
    
    /** 캐럿 */
    private transient FormulaCaret caret;

    public static final byte MODE_0 = 0;
    
    public static final byte MODE_1 = 1;
    
    public static final byte MODE_2 = 2;

    /**
     * 생성자
     * @param aStyledDocument   수식 스타일 도큐먼트
     * @param sheet  인풋 이벤트
     * @param viewer   에디터뷰어
     */
    public FormulaEditor(StyledDocument aStyledDocument, CalcInputEvent sheet, CalcViewHost viewer) {
        // The text field built here becomes the editor component, which getTextComponent later
        // casts to EditorTextPane, so every later call depends on that cast holding.
        super(new CellTextField(aStyledDocument));

        final EditorTextPane textComponent = getTextComponent();
        InputMap inputMap = textComponent.getInputMap();
        ActionMap actionMap  = textComponent.getActionMap();

        /* 이전 워크시트로 이동한다.*/
        KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, InputEvent.CTRL_DOWN_MASK);
        // A binding needs two entries: the InputMap maps the keystroke to a name, and the
        // ActionMap maps that name to an action. Ctrl+PageUp and Ctrl+PageDown switch to the
        // previous or next visible sheet.
        inputMap.put(keyStroke, "prevVisibleSheet");
        actionMap.put("prevVisibleSheet", PrevVisibleSheetAction.INSTANCE);
        /* 다음 워크시트로 이동한다.*/
        keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, InputEvent.CTRL_DOWN_MASK);
        inputMap.put(keyStroke, "nextVisibleSheet");
        actionMap.put("nextVisibleSheet", NextVisibleSheetAction.INSTANCE);
        
        // F2 goes to InsertToggleAction; the action entry is added on the next line under the same
        // name.
        inputMap.put(f2Key, "InsertToggleAction");
        
        actionMap.put("InsertToggleAction", InsertToggleAction.INSTANCE);
        inputMap.put(insertDateKey, "InsertDateAction");
        actionMap.put("InsertDateAction", InsertDateAction.INSTANCE);
        inputMap.put(insertTimeKey, "InsertTimeAction");
        actionMap.put("InsertTimeAction", InsertTimeAction.INSTANCE);
        
        // Escape runs the static FocusBookViewAction, so every FormulaEditor shares that one
        // action object.
        inputMap.put(escapeKey, "escape");
        actionMap.put("escape", escapeAction);
        
        // "delete-previous" is the standard Swing text action name for deleting the character
        // before the caret, so Shift+Backspace behaves like a plain Backspace.
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, InputEvent.SHIFT_DOWN_MASK), "delete-previous");
        
        ////////////////////////// undo, redo 처리 //////////////////////////////////
        actionMap.put("edit/undo", UndoAction.INSTANCE);
        // Actions are registered by name first and their keystrokes further down; the order is
        // free because the name is looked up only when a key is pressed.
        actionMap.put("edit/redo", RedoAction.INSTANCE);
        
        actionMap.put("MultipleEnterAction", MultipleEnterAction.INSTANCE);
        
        actionMap.put("ArrayEnterAction", ArrayEnterAction.INSTANCE);
        
        actionMap.put("ReferenceAction", ReferenceAction.INSTANCE);
        actionMap.put("FontAction", FontAction.INSTANCE);
        
        inputMap.put(undoKey, "edit/undo");
        inputMap.put(redoKey, "edit/redo");
        
        inputMap.put(multipleEnterKey, "MultipleEnterAction");
        inputMap.put(arrayEnterKey,    "ArrayEnterAction");
        
        inputMap.put(referenceKey, "ReferenceAction");
        // ShortcutMap2 maps the same Ctrl+1 to "format/cells". In Swing the focused component's
        // own binding is checked before window-wide bindings, so while this field has focus Ctrl+1
        // runs FontAction.
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_1, InputEvent.CTRL_DOWN_MASK), "FontAction");
        
        // The focus callbacks show or hide the caret and tell the active view that focus changed.
        textComponent.addFocusListener(this);

        this.viewer = viewer;
        // Stores the sheet and attaches the Enter, document-change, edit-end and key-release
        // listeners to the text component.
        installSheetView(sheet);

        // With the viewer registered, it receives onSelectionChanged from commit and onDismissed
        // from notifyEditEnd.
        addEditListener(viewer);

        //add the caret position changer
        textComponent.addCaretListener(
                     new CaretPositionNotifier(this, viewer, sheet, textComponent));
        // editorSheet and sheetView both hold the same sheet passed in; dispose clears both.
        editorSheet = sheet;
        
        getEditorComponent().addFocusListener(new BookFocusListener(this));
        
        getEditorComponent().addMouseListener(new ContextMenuListener(this));
    }
    
    
    /**
     * 편집기의 기본 액션을 구한다.
     */
    protected Action getDefaultAction() {
        return EditorDefaultAction.INSTANCE;
    }
    
    /**
     * 편집을 종료한다. 이 메소드는 3가지의 행동을 한다.
     * @param modifiers  키 modifier
     * 
     */
    public void commit(int modifiers) {

        // Auto-correction runs before the event is stamped, so listeners get the corrected
        // document.
        AutoCorrector.getInstance().autoCorrect(getEditorComponent(), true);
        
        // fireEditChanged only updates formulaEvent; the listeners are notified in the loop below.
        fireEditChanged(modifiers);
        
        //리스너들에게 통보한다.
        EventListener[] listeners = this.getListeners(SelectionListener.class);
        // The same formulaEvent object goes out on every commit, so a listener that keeps it sees
        // later values.
        for (int i = 0; i < listeners.length; ++i) {
            ((SelectionListener)listeners[i]).onSelectionChanged(formulaEvent);
        }
        
    }
    
    /**
     * @see FormulaEditor#commit(int)
     */
    public void commit() {
        // Commits with no key modifiers.
        commit(0);
    }
    
    /**
     * firing의 utility 메소드
     * @param modifiers  키 modifier
     */
    protected void fireEditChanged(int modifiers) {
        // formulaEvent starts with a null document at field init and gets one only here.
        formulaEvent.setDocument(getStyledDocument());
        formulaEvent.setModifiers(modifiers);
    }
    
    /**
     * 주어진 수식의 괄호 균형을 조사한다. '='로 시작하지 않으면 0을 반환한다.
     * @param formulaText 괄호 개수를 계산하고자 하는 수식
     * @return 균형 정도가 정수값으로 표현된다. 양수이면 열린 괄호가 많은 것이고 음수인 경우에는 닫는 괄호가 많은 것이다.
     */
    public static int parenthesisBalance(String formulaText) {
        
        // Null or empty text returns 0.
        if (formulaText == null || formulaText.length() <= 0) {
            return 0;
        }
        
        // Text that is not a formula returns 0 however its parentheses stand; "(a" gives 0.
        if (formulaText.charAt(0) != '=') {
            return 0;
        }
        
        // Raw characters are counted, so "=SUM((1,2)" gives 2 - 1 = 1, and parentheses inside
        // quoted text count as well.
        return countChar(formulaText, '(') - countChar(formulaText, ')');
    }
    
    /**
     * 문자열에서 문자 개수 계산
     */
    private static int countChar(String aString, char aChar) {
        
        // A null string yields 0; otherwise each character is compared once.
        int result = 0;
        
        if (aString == null) {
            return result;
        }
        
        int len = aString.length();
        for (int i = 0; i < len; ++i) {
            if (aString.charAt(i) == aChar) {
                ++result;
            }
        }
        
        return result;
    }
    
    /**
     * document를 구한다.
     */
    public StyledDocument getStyledDocument() {
        EditorTextPane component = getTextComponent();
        // The cast holds while the component keeps a StyledDocument, such as the one given to the
        // constructor.
        return (StyledDocument)component.getDocument();
    }
    
    /**
     * 텍스트 컴포넌트를 구한다.
     * 
     * @return Returns a <code>EditorTextPane</code>
     */
    public EditorTextPane getTextComponent() {
        return (EditorTextPane)getEditorComponent();
    }
    
    
    @Override
    protected EditorCaret createCaret() {
        // The caret is kept so setFormat can pass the format to it. It stays null until
        // createCaret runs, which is why setFormat checks for null.
        caret = new FormulaCaret(this);
        return caret;
    }
    
    /**
     * 현재 selection start 위치
     */
    public final int getSelectionStart() {
        // Returns the value stored by setSelection, not the text component's live selection.
        return selectionStart;
    }
    
    /**
     * 현재 selection end 위치
     */
    public final int getSelectionEnd() {
        return selectionEnd;
    }

    /**
     * format을 세팅한다.
     */
    public void setFormat(CellFormat aFormat) {
        // The format is kept even without a caret and can be read through the static getFormat.
        format = aFormat;
        if (caret != null) {
            caret.setFormat(aFormat);
        }
    }
    
    /**
     * selection start와 end를 세팅한다.
     */
    public final void setSelection(int start, int end) {
        // Both values are stored as given; start is not checked against end.
        selectionStart = start;
        selectionEnd = end;
    }
    
    /**
     * 편집을 종료한다를 통보한다.
     */
    public void notifyEditEnd() {
        // Counterpart of commit: each SelectionListener gets onDismissed and no event.
        EventListener[] editListeners = this.getListeners(SelectionListener.class);
        for (int i = 0; i < editListeners.length; i++) {
            ((SelectionListener)editListeners[i]).onDismissed();
        }
    }
    
    /**
     * 편집 리스너를 추가한다.
     */
    public void addEditListener(SelectionListener l) {
        // listenerList is the inherited Swing EventListenerList, which getListeners reads back by
        // type.
        listenerList.add(SelectionListener.class, l);
    }
    
    /**
     * 편집 리스너를 제거한다.
     */
    public void removeEditListener(SelectionListener l) {
        listenerList.remove(SelectionListener.class, l);
    }
    
    
    
    /**
     * document listener를 설치한다.
     */
    private void installDocumentListener() {
        // A CanvasPainter receives this editor's document changes.
        getTextComponent().addDocumentChangeListener(new CanvasPainter(this));
    }
    
    /**
     * 시트를 설치한다.
     */
    private void installSheetView(CalcInputEvent sheet) {
        // The sheet is stored first; onEnterKey and isActiveEditor read it.
        sheetView = sheet;
        EditorTextPane textComponent = getTextComponent();
        /* 입력 및 포매팅 시작을 알린다.*/
        textComponent.addEnterKeyListener(this);
        /* 입력 시트에 대한 MODEL 변화를 전달해 주기위해서 도큐먼트 리스너를 설치한다.*/
        installDocumentListener();
        // 입력(편집) 종료를 알린다.
        textComponent.addEditEndListener(new ActionEventForwarder(this));
        textComponent.addKeyReleaseListener(this);
    }
    
    /**
     * 얻어라
     * @return  sheetView
     */
    public final CalcInputEvent getSheetView() {
        return sheetView;
    }
    
    /**
     * 엔터 키 입력 시 시트로 포커스를 옮긴다.
     */
    public void onEnterKey(KeyEvent anEvent) {
        // Moves focus to the sheet's canvas; sheetView must not be null, so this only works before
        // dispose.
        sheetView.getCanvas().requestFocus();
    }
    
    /**
     * Key releases are accepted and ignored.
     */
    public void onKeyReleased(KeyEvent anEvent) {
    }
    
    /**
     * 활성 편집기인지 확인한다.
     */
    public boolean isActiveEditor() {
        // True only when the editor is visible, the viewer has focus, and the viewer's current
        // sheet is this editor's sheet by identity.
        return viewer.isEditorVisible() && viewer.hasFocus() && viewer.getCurrentSheet() == sheetView;
    }


    /**
     * 선택된 셀의 속성을 설정한다.
     */
    public static void applySelectionAttributes(SheetView theSheetView, AttributeSet attr) {
        // When the registered current component is an in-cell field, its selection is changed;
        // otherwise the formula bar editor's text is changed.
        JComponent editComponent = EditComponentRegistry.getCurrentComponent();
        if (editComponent instanceof InCellTextField) {
            InCellTextField aTextField = (InCellTextField)editComponent;
            int selectionStart = aTextField.getSelectionStart();
            int selectionEnd = aTextField.getSelectionEnd();
            FormattedEditor doc = (FormattedEditor)aTextField.getDocument();
            // The length is end - start, so with no selection (start 5, end 5) it is 0.
            doc.setCharacterAttributes(selectionStart, selectionEnd-selectionStart, attr, false);
        } else {
            // theSheetView must be a CalcViewHost for this cast and the formula bar lookup.
            FormulaEditor editor = ((CalcViewHost)theSheetView).getFormulaBar().getFormulaEditor();
            editor.getTextComponent().setCharacterAttributes(attr, false);
        }
    }
    
    /**
     * 선택된 셀 속성세 대한 MutableAttributeSet을 구한다.
     */
    public static AttributeSet getSelectionAttributes(SheetView theSheetView) {
        JComponent editComponent = EditComponentRegistry.getCurrentComponent();
        JTextComponent aTextComponent;
        if (editComponent instanceof InCellTextField) {
            aTextComponent = (InCellTextField)editComponent;
        } else {
            FormulaEditor editor = ((CalcViewHost)theSheetView).getFormulaBar().getFormulaEditor();
            aTextComponent = editor.getTextComponent();
        }
        // Only the selection start is used; the attributes returned are those of the character
        // element at that position.
        int selectionStart = aTextComponent.getSelectionStart();
        
        StyledDocument document = ((StyledDocument)aTextComponent.getDocument());


        Element element = document.getCharacterElement(selectionStart);
        return element.getAttributes();
    }
    
    /* (non-Javadoc)
     * @see java.awt.event.FocusListener#focusGained(java.awt.event.FocusEvent)
     */
    public void focusGained(FocusEvent e) {
        // Shows the caret on focus gain; focusLost hides it, and both notify the active view.
        getEditorComponent().getCaret().setVisible(true);
        notifyFocusChange();
    }
    
    /**
     * 포커스 변경을 활성 뷰에 통보한다.
     */
    public static void notifyFocusChange() {
        // Does nothing when no book view is active.
        BookView view = ViewManager.getActiveView();
        if (view == null) {
            return;
        }
        view.propertyChange(ViewEvents.FOCUS_CHANGED);
    }

    /* (non-Javadoc)
     * @see java.awt.event.FocusListener#focusLost(java.awt.event.FocusEvent)
     */
    public void focusLost(FocusEvent e) {
        getEditorComponent().getCaret().setVisible(false);
        notifyFocusChange();
    }

    
    
    /**
     * 사용 종료
     */
    public void dispose() {
        // After this, methods that read viewer or sheetView, such as isActiveEditor and
        // onEnterKey, must not be called.
        this.editorSheet = null;
        sheetView = null;
        viewer = null;
        this.caret = null;
        setCaret(null);
        EditorTextPane textComponent = getTextComponent();
        EditComponentRegistry.unregister(textComponent);
        textComponent.dispose();
        getEditorComponent().getCaret().setVisible(false);
    }
    
    
    /**
     * 얻어라
     * @return editorSheet
     */
    static CalcInputEvent getEditorSheet(FormulaEditor aFormulaEditor) {
        // Package-level static accessors let other classes here read private fields without public
        // getters.
        return aFormulaEditor.editorSheet;
    }
    
    /**
     * 얻어라
     * @return format
     */
    static CellFormat getFormat(FormulaEditor aFormulaEditor) {
        return aFormulaEditor.format;
    }
    
    
    /**
     * 얻어라
     * @return sheetView 
     */
    static CalcInputEvent getSheetView(FormulaEditor aFormulaEditor) {
        return aFormulaEditor.sheetView;
    }
}
