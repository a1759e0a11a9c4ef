package com.tf.calc.view.filter.html.write;

/**
 * Keeps the HTML of a copy in memory; its resources would go under a folder.
 */
public class HtmlResourceWriter {
    private String path;
    /**
     * Null until a sheet writer sets it.
     */
    private String html;

    public HtmlResourceWriter(String path) {
	this.path = path;
    }

    /** Sets the folder of the resources, when one is set; otherwise they stay beside the given path. */
    public void setResourcePath(String resourcePath) {
	// A null keeps the path given at construction.
	if (resourcePath != null) {
	    path = resourcePath;
	}
    }

    void setHtml(String html) {
	this.html = html;
    }

    public String getHtml() {
	return html;
    }
}
