package com.tf.calc.view.filter.html.write;

/**
 * Export of cells to HTML failed.
 */
public class HtmlExportException extends RuntimeException {

    /**
     * Carries the cause of the failure along with the message.
     */
    public HtmlExportException(String p_message, Throwable p_cause) {
	super(p_message, p_cause);
    }
}
