// Stand-in for the removed JDK JPEG codec: writes an image as JPEG through javax.imageio.
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

public class JPEGImageEncoder {
    private final OutputStream out;

    JPEGImageEncoder(OutputStream out) {
        this.out = out;
    }

    /** Encodes the image at the quality of param; the stream is flushed but not closed. */
    public void encode(BufferedImage image, JPEGEncodeParam param) throws IOException {
        Iterator<ImageWriter> writers = ImageIO.getImageWritersByFormatName("jpeg");
        if (!writers.hasNext()) {
            throw new IOException("no JPEG writer available");
        }
        ImageWriter writer = writers.next();
        ImageWriteParam writeParam = writer.getDefaultWriteParam();
        writeParam.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
        writeParam.setCompressionQuality(param.getQuality());
        ImageOutputStream ios = ImageIO.createImageOutputStream(out);
        try {
            writer.setOutput(ios);
            writer.write(null, new IIOImage(image, null, null), writeParam);
        } finally {
            writer.dispose();
            ios.close();
        }
        out.flush();
    }
}
