package com.tf.calc.view.ui;

import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.EventListener;

import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.text.Document;

import com.tf.calc.view.event.SelectionListener;
import com.tf.calc.view.event.TextInputEvent;
import com.tf.cvcalc.view.ui.text.EditorCaret;
import com.tf.cvcalc.view.ui.text.EditorPanel;
import com.tf.cvcalc.view.ui.text.EnterKeyListener;

/**
 * 시트이름 입력창
 */
public class SheetNameField extends EditorPanel
   implements EditorCaret, EnterKeyListener, ActionListener {
    
    /**
     * 닫기 키스트로크
     */
    public static final KeyStroke escapeKey = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
    
    /**
     * 잘못된 문자들
     */
    private final static char[] invalidChars = {'\\', ':', '/', '?', '*', '[', ']'};

    /**
     * 잘못된 문자인지를 체크한다.
     */
    private static boolean isInvalidChar(char key) {
        // This is a linear scan over the seven characters that are rejected in sheet names.
        for (int i = 0; i < invalidChars.length; i++) {
            if (invalidChars[i] == key) {
                return true;
            }
        }
        return false;
    }
    
    /** 변경 이벤트 */
    private transient TextInputEvent changeEvent = new TextInputEvent(this, "");
    
    /** 시트이름 입력창 */
    private JTextField nameField;
    
    /**  레이블 타입 바운드 */
    private transient Rectangle bounds = new Rectangle();
    
    /** 시트 이름 도큐먼트 */
    private Document nameDocument;
    
    /**
     * 생성자
     */
    public SheetNameField() {
        super(new SheetNameTextField());
        try {
            // The document constructor declares BadLocationException. It is rethrown unchecked
            // because the field cannot work without this document.
            nameDocument = new LimitedNameDocument(this);
        } catch (javax.swing.text.BadLocationException e) {
            throw new IllegalStateException(e);
        }
        // SheetNameTextField must be a JTextField for this cast to succeed.
        nameField = (JTextField)getEditorComponent();
        nameField.setDocument(nameDocument);
        nameField.addActionListener(this);
        
        // Escape is bound through the field's keymap to CloseInputAction.
        nameField.getKeymap().addActionForKeyStroke(escapeKey, new CloseInputAction(this));
    }
    
    /**
     * 업데이틀스너를 부착한다. 
     * 시트이름 변경 이벤트를 받기위해서 사용한다.
     * @param listener 변경에 따른 업데이트 이벤트 리스너
     */
    public void addEditListener(SelectionListener listener) {
        listenerList.add(SelectionListener.class, listener);
    }
    
    /**
     * 업데이트 리스너를 삭제한다.
     * 시트이름 변경 이벤트를 해제하기 위해서 사용한다.
     * @param listener 변경에 따른 업데이트 이벤트 리스너
     */
    public void removeEditListener(SelectionListener listener) {
        listenerList.remove(SelectionListener.class, listener);
    }
    
    /**
     * 업데이트 리스너가 부착된 곳에 이벤트를 전송한다.
     * @param isOk 업데이트인 경우 : true , 아닌 경우:false
     */
    void fireNameChanged(boolean isOk) {
        EventListener[] listeners = listenerList.getListeners(SelectionListener.class);
        // The text is captured once, and every listener gets the same event object. When isOk is
        // false, only onDismissed is called and the text goes unused.
        changeEvent.setText(getText());
        for (int i = 0; i < listeners.length; i++) {
            if (isOk) {
                ((SelectionListener)listeners[i]).onSelectionChanged(changeEvent);
            } else {
                ((SelectionListener)listeners[i]).onDismissed();
            }
        }
    }
    
    /* (non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {
        fireNameChanged(true);
    }
    
    /* (non-Javadoc)
     * @see EditorPanel#createCaret()
     */
    protected EditorCaret createCaret() {
        // The panel acts as its own caret, so computeBounds below determines the field's bounds.
        return this;
    }

    /*
     * EditorCaret
     */
    public Rectangle computeBounds(int x, int y, int width, int height) {
        // The height is fixed at 16, and the width gets 1 extra pixel. With a parent, the width is
        // capped at the parent width minus 80. Example: a parent of 300 and a width of 250 give
        // 220. The same Rectangle is returned on every call, so callers must copy it before
        // keeping it.
        bounds.setBounds(x, y, width + 1, 16);
        Container parent = getParent();
        if (parent != null) {
            int limitWidth = parent.getWidth() - 80;
            if (width > limitWidth) {
                bounds.width = limitWidth;
            }
        }
        return bounds;
    }
    
    /**
     * 키를 처리한다.
     * @param key 키이벤트
     */
    public void onEnterKey(KeyEvent key) {
        // 키를 처리한다.
        fireNameChanged(true);
    }
    
    /**
     * 핵심컴포넌트에 대한 레이아옷을 설정한다.
     */
    @Override
    public void doLayout() {
        super.doLayout();
        // Repait all the corner needed to erase 
        Container parent = getParent();
        if (parent != null) {
            // The parent is repainted after layout so areas left by the previous bounds are
            // erased.
            parent.repaint();
        }
    }

    /**
     * 잘못된 문자인지를 체크한다.
     */
    static boolean isInvalidCharOf(char key) {
        // This is the package-level entry point to the invalid-character check.
        return isInvalidChar(key);
    }

}
