package com.tf.calc.view.event;

import java.util.EventObject;

import javax.swing.text.BadLocationException;
import javax.swing.text.StyledDocument;

/**
 * 입력된 text와 modifier를 전달하기 위한 이벤트 객체
 *
 */
public class TextInputEvent extends EventObject {
    private String text;
    private int modifiers;
    
    private StyledDocument document;
    
    
    /**
     * 이벤트 생성; 
     *  
     * @param p_source 값이 발생한 source
     * @param p_text 값
     */
    public TextInputEvent(Object p_source, String p_text) {
	// modifiers start at 0 and document at null until they are set.
	super(p_source);
	text = p_text;
    }

    /**
     * document -> text string으로 바꾸어서 다시 text를 세팅한다.
     * @param p_document styled document
     */
    public void setDocument(StyledDocument p_document) {
	document = p_document;
	try {
	    // Replaces text with the whole document content; document must not be null, and on
	    // BadLocationException the previous text is kept.
	    text = document.getText(0, document.getLength());
	} catch (BadLocationException e) {
	    e.printStackTrace();
	}	
    }
    
    /**
     * styled document를 반환한다. 설정되어 있지 않을 경우 null 반환
     * @return the document
     */
    public StyledDocument getDocument() {
        return document;
    }
    
    /**
     * '\r'로 시작하는 개행 문자를 처리한다. "\r\n"은 '\n'으로 바뀐다.
     * 
     * @param p_text
     * @return
     */
    private static String normalizeNewlines(String p_text) {
	// Example: "a\r\nb\rc" becomes "a\nb\nc"; a lone '\n' is copied as it is.
	int length = p_text.length();
	char chars[] = p_text.toCharArray();
	
	StringBuffer _buffer = new StringBuffer(length);
	
	for (int i = 0; i < length; i++) {
            char c = chars[i];
            if (c == '\r') {
        	if (i + 1 < length && chars[i + 1] == '\n') {
        	    // Skips the '\n' of a CRLF pair so the pair yields a single newline.
        	    i++;
        	}
        	_buffer.append('\n');
            } else {
        	_buffer.append(c);
            }
	}
	return _buffer.toString();
    }
    
    /**
     * set text
     * 개행 문자는 수정하지 않음
     * 
     * @param p_text
     */
    public final void setText(String p_text) {
	setTextAndNormalize(p_text, false);
    }

    /**
     * set text
     * p_normalize가 true이면 개행 문자를 수정함
     * 
     * @param p_text
     * @param p_normalize
     */
    public final void setTextAndNormalize(String p_text, boolean p_normalize) {
	// p_text must not be null when p_normalize is true.
	if (p_normalize) {
	    p_text = normalizeNewlines(p_text);
	}
	text = p_text;
    }
    
    /**
     * set modifiers
     * 
     * @param p_modifiers
     */
    public final void setModifiers(int p_modifiers) {
	modifiers = p_modifiers;
    }
    
    /**
     * get text
     * 
     * @return text
     */
    public final String getText() {
	return text;
    }
    
    /**
     * shift key의 눌림여부
     * 
     * @return
     */
    public final boolean isShiftDown() {
	// Bit 0 is shift and bit 1 is control; modifiers 3 means both are down.
	return (modifiers & 1) == 1;
    }
    
    /**
     * control key의 눌림여부
     * 
     * @return
     */
    public final boolean isControlDown() {
	return (modifiers & 2) >> 1 == 1;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
	StringBuffer _buffer = new StringBuffer();
	_buffer.append("text=" + text + ", ");
	_buffer.append("isShiftKeyDown=" + isShiftDown() + ", ");
	_buffer.append("isControlKeyDown=" + isControlDown());
	return _buffer.toString();
    }
}
