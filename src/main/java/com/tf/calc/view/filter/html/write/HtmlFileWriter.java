package com.tf.calc.view.filter.html.write;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Writes the HTML of a copy to a file in a folder.
 */
public class HtmlFileWriter {
    private String path;
    /**
     * Set by setFileName, which must be called before write.
     */
    private String fileName;

    /**
     * @param kind what is written (2 a clipboard file)
     * @param options none are read
     */
    public HtmlFileWriter(int kind, String path, Object options) {
	this.path = path;
    }

    public void setFileName(String fileName) {
	this.fileName = fileName;
    }

    void write(String html) throws IOException {
	// Written as UTF-8, the charset named by the HTML's own meta tag; an existing file is
	// replaced.
	Files.write(new File(path, fileName).toPath(), html.getBytes(StandardCharsets.UTF_8));
    }
}
