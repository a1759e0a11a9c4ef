/*
 * Wraps a picture from the clipboard under the image flavour, keeping a BufferedImage as it is and
 * drawing any other image into a new ARGB one.
 */
package com.tf.cvcalc.view.edit;

import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.image.BufferedImage;

/**
 * A picture from the clipboard.
 */
public class ImageTransferData extends EditBase {
    private BufferedImage image;

    public ImageTransferData(Image image) {
	if (image instanceof BufferedImage || image == null) {
	    this.image = (BufferedImage) image;
	} else if (image.getWidth(null) > 0 && image.getHeight(null) > 0) {
	    this.image = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_ARGB);
	    this.image.createGraphics().drawImage(image, 0, 0, null);
	}
    }

    public BufferedImage getImage() {
	return image;
    }

    public DataFlavor getDataFlavor() {
	return ClipboardData.IMAGE_FLAVOR;
    }

    public Object getData() {
	return image;
    }
}
